/*
 * Stores and reads search-box queries through Room. The constructor builds one adapter per write
 * kind plus a shared DELETE statement. insert, insertAll, update, delete and deleteAll each wrap
 * one of these in a transaction, which commits only when setTransactionSuccessful runs before
 * endTransaction. Reads acquire a pooled RoomSQLiteQuery, run it through DBUtil.query, and close
 * the cursor and release the query in finally. record combines find, delete and insert inside an
 * outer transaction, so removing older copies and adding the new row commit or roll back together.
 */
package app.bookmark.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.model.Searches;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Search-box history in table searches: one row per query text. Lists come newest first. Each write
 * runs in its own transaction and rolls back if it throws.
 */
public final class HistoryDao implements KeywordDao {
    /**
     * The database that every adapter, statement and query here runs against; its transactions
     * nest, which record relies on.
     */
    public final RoomDatabase __db;

    /**
     * Binds title, then id; a null field is bound as SQL NULL rather than skipped, so both
     * placeholders are always filled.
     */
    public final EntityInsertionAdapter<Searches> __insertionAdapterOfSearches;

    /**
     * Matches by id only, so the title of the passed object plays no part in a delete.
     */
    public final EntityDeletionOrUpdateAdapter<Searches> __deletionAdapterOfSearches;

    public final EntityDeletionOrUpdateAdapter<Searches> __updateAdapterOfSearches;

    /**
     * Compiled once and reused through acquire and release, so repeated deleteAll calls do not
     * recompile the DELETE.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public HistoryDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearches = new EntityInsertionAdapter<Searches>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict, such as an id already in use, throw and
                // undo the statement instead of replacing the old row.
                return "INSERT OR ABORT INTO `searches` (`title`,`id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Searches value) {
                if (value.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.title);
                }
                if (value.id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.id);
                }
            }
        };
        this.__deletionAdapterOfSearches = new EntityDeletionOrUpdateAdapter<Searches>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `searches` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Searches value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfSearches = new EntityDeletionOrUpdateAdapter<Searches>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `searches` SET `title` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Searches value) {
                if (value.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.title);
                }
                if (value.id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.id);
                }
                // The same id goes to the WHERE clause, so the row keeps its id.
                if (value.id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.id);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM searches";
            }
        };
    }

    @Override
    public long insert(final Searches obj) {
        // Room checks that this thread is not inside a suspending transaction's coroutine context
        // before a blocking transaction is opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id from SQLite; if the insert throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back.
            final long _result = __insertionAdapterOfSearches.insertAndReturnId(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final Collection<? extends Searches> objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction covers the whole collection, so a conflict on any element leaves
            // none of them stored.
            __insertionAdapterOfSearches.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Searches obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when a row with that id exists, and 0
            // when none does or the id is null, since id = NULL is never true.
            _total += __updateAdapterOfSearches.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final Searches obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Same count rule as update: a null or unknown id deletes nothing and returns 0.
            _total += __deletionAdapterOfSearches.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the whole search history.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * The query texts, newest first.
     */
    @Override
    public List<String> getAll() {
        final String _sql = "SELECT title FROM searches ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getCount presizes the list; a title stored as NULL comes back as a null element, and
            // an empty table gives an empty list.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The row of title, or null.
     */
    @Override
    public Searches find(final String title) {
        final String _sql = "SELECT `searches`.`title` AS `title`, `searches`.`id` AS `id` FROM searches WHERE title = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // SQL NULL never equals anything, so a null title finds no row; record(null) therefore
        // deletes nothing before it inserts.
        if (title == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, title);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the aliases in the SELECT must stay title and id;
            // a missing column throws IllegalArgumentException.
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            Searches _result = null;
            // LIMIT 1 together with moveToFirst reads at most one row; with no match the method
            // returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result = new Searches(_tmpTitle);
                // isNull first, because getLong on a NULL column does not yield null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Number of stored queries.
     */
    @Override
    public long count() {
        final String _sql = "SELECT COUNT(*) FROM searches";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            long _result = 0;
            // COUNT(*) yields one row even on an empty table, so an empty table gives 0 from the
            // query itself; the guard only keeps the 0 default otherwise.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Stores query as the newest entry: an older row with the same text is removed first, so each
     * text is kept once. Both steps share one transaction.
     */
    @Override
    public void record(final String query) {
        // Each nested call opens its own nested transaction and makes its own
        // suspending-transaction check; if any inner step fails, the outer endTransaction rolls
        // back every step.
        __db.beginTransaction();
        try {
            Searches existing = find(query);
            // Loops until find returns null, so several stored copies of the same text are all
            // removed. Example: with rows (3, "cats") and (5, "dogs"), record("cats") deletes id
            // 3, find then returns null, and a new "cats" row is inserted. getAll sorts by id
            // descending, so that row is listed first when its id is above 5.
            while (existing != null) {
                delete(existing);
                existing = find(query);
            }
            insert(new Searches(query));
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
