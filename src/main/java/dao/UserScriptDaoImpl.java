/*
 * Stores and reads Script rows in table javascript2 through one RoomDatabase. The constructor
 * builds a statement source for each kind of write: an insertion adapter, a delete adapter and an
 * update adapter that bind a Script's fields to numbered parameters, and a shared statement that
 * empties the table. Every write method first checks it is not inside a suspending transaction,
 * then wraps its adapter call in a transaction that ends in finally. The two reads take a pooled
 * query, map cursor columns by name onto new Script objects, then close the cursor and release the
 * query.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.dao.UserScriptDao;
import app.bookmark.model.Script;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * User scripts in table javascript2: title, domain, code and whether it is on. Each write runs in
 * its own transaction and rolls back if it throws.
 */
public final class UserScriptDaoImpl implements UserScriptDao {
    /**
     * The database that every adapter and query runs against; all transactions here begin and end
     * on it.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Script> __insertionAdapterOfScript;

    public final EntityDeletionOrUpdateAdapter<Script> __deletionAdapterOfScript;

    public final EntityDeletionOrUpdateAdapter<Script> __updateAdapterOfScript;

    /**
     * Compiled once and reused between calls through acquire and release, so each use must be
     * released.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public UserScriptDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfScript = new EntityInsertionAdapter<Script>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indices: title 1, domain 2, code 3, enabled
                // 4, id 5. With OR ABORT, a constraint violation aborts the statement and the
                // insert throws instead of skipping the row.
                return "INSERT OR ABORT INTO `javascript2` (`title`,`domain`,`code`,`enabled`,`id`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Script value) {
                // Each nullable field is bound as SQL NULL when it is null and as its value
                // otherwise, so the stored row keeps the null.
                if (value.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.title);
                }
                if (value.domain == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.domain);
                }
                if (value.code == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.code);
                }
                // The boolean is stored as an integer, 1 for true and 0 for false; the reads turn
                // any non-zero value back into true.
                final int _tmpEnabled = value.enabled ? 1 : 0;
                statement.bindLong(4, _tmpEnabled);
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id);
                }
            }
        };
        this.__deletionAdapterOfScript = new EntityDeletionOrUpdateAdapter<Script>(__db) {
            @Override
            public String createQuery() {
                // Only the id picks the row; the other fields of the passed Script play no part.
                return "DELETE FROM `javascript2` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Script value) {
                // A null id binds NULL, and `id` = NULL is never true in SQL, so such a Script
                // deletes nothing.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfScript = new EntityDeletionOrUpdateAdapter<Script>(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 5 are the new values and 6 is the key, so the adapter binds id
                // twice.
                return "UPDATE OR ABORT `javascript2` SET `title` = ?,`domain` = ?,`code` = ?,`enabled` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Script value) {
                if (value.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.title);
                }
                if (value.domain == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.domain);
                }
                if (value.code == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.code);
                }
                final int _tmpEnabled = value.enabled ? 1 : 0;
                statement.bindLong(4, _tmpEnabled);
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id);
                }
                // The same id goes to the WHERE clause, so the row keeps its id.
                if (value.id == null) {
                    // As in delete, a null id makes the WHERE clause match no row, so nothing
                    // changes.
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.id);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row goes.
                return "DELETE FROM javascript2";
            }
        };
    }

    @Override
    public long insert(final Script obj) {
        // Room throws here when the call is made inside a suspending transaction, instead of
        // blocking inside it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id SQLite gave the new row.
            final long _result = __insertionAdapterOfScript.insertAndReturnId(obj);
            // endTransaction commits only a transaction marked successful, and this line is
            // reached only when the insert did not throw.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final Collection<? extends Script> objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows go in within one transaction. If the second of three Scripts violates a
            // constraint, the throw skips setTransactionSuccessful and the first row is rolled
            // back too, so none of the three stay.
            __insertionAdapterOfScript.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Script obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when a row with obj.id exists, 0 when
            // none does or the id is null.
            _total += __updateAdapterOfScript.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final Script obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // The same count as in update: 1 when a row with obj.id was removed, 0 otherwise.
            _total += __deletionAdapterOfScript.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every script.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after it ends, in finally, so the shared
        // statement is freed even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows is not passed back to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Every script, in table order.
     */
    @Override
    public List<Script> getAll() {
        // Each column is aliased to its own name so that the index lookups below find it by name.
        final String _sql = "SELECT `javascript2`.`title` AS `title`, `javascript2`.`domain` AS `domain`, `javascript2`.`code` AS `code`, `javascript2`.`enabled` AS `enabled`, `javascript2`.`id` AS `id` FROM javascript2";
        // Taken from Room's query pool with no bind arguments; the release in finally returns it
        // to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // No cursor copy and no cancellation signal are used, so the cursor reads straight from
        // the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are looked up once before the loop; a missing column throws rather than
            // reading the wrong one.
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Sized to the row count; an empty table gives an empty list, never null.
            final List<Script> _result = new ArrayList<Script>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                final String _tmpCode = _cursor.getString(_cursorIndexOfCode);
                // Any non-zero integer reads as true: 1 gives true and 0 gives false.
                final boolean _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                // The constructor takes four fields; the id is set after it.
                final Script _item = new Script(_tmpTitle, _tmpDomain, _tmpCode, _tmpEnabled);
                // isNull first, because getLong on a NULL column does not yield null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The script whose code is code, or null.
     */
    @Override
    public Script findByCode(final String code) {
        // LIMIT 1 returns at most one row; with no ORDER BY, which of several rows sharing the
        // same code comes back is not fixed.
        final String _sql = "SELECT `javascript2`.`title` AS `title`, `javascript2`.`domain` AS `domain`, `javascript2`.`code` AS `code`, `javascript2`.`enabled` AS `enabled`, `javascript2`.`id` AS `id` FROM javascript2 WHERE code = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Binding NULL makes the comparison code = NULL, which never matches, so a null argument
        // returns null even when a row's code is null.
        if (code == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, code);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            Script _result = null;
            // On an empty result moveToFirst is false, and the method returns the initial null.
            if (_cursor.moveToFirst()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                final String _tmpCode = _cursor.getString(_cursorIndexOfCode);
                final boolean _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _result = new Script(_tmpTitle, _tmpDomain, _tmpCode, _tmpEnabled);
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
}
