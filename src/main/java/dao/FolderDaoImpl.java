/*
 * Maps Download objects to rows of download2 and back. The constructor builds three Room adapters
 * and one shared statement over the same database. insert, insertAll, update and delete each hand
 * their argument to one adapter, while deleteAll runs the shared statement. Binding writes the
 * fields in a fixed column order, with null fields stored as SQL NULL. getAll reverses this by
 * reading columns by name into new Download objects, filling in id after construction because the
 * constructor does not take it.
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

import app.bookmark.dao.FolderDao;
import app.bookmark.model.Download;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Download records in table download2: url, file name, saved path and time. Each write runs in its
 * own transaction and rolls back if it throws.
 */
public final class FolderDaoImpl implements FolderDao {
    /**
     * Database that every adapter and query runs on; the write methods open and close their
     * transactions on it.
     */
    public final RoomDatabase __db;

    /**
     * Writes all five columns with id last; used by insert and insertAll.
     */
    public final EntityInsertionAdapter<Download> __insertionAdapterOfDownload;

    /**
     * Binds only the id, so a delete matches on id and ignores the other fields of the object.
     */
    public final EntityDeletionOrUpdateAdapter<Download> __deletionAdapterOfDownload;

    /**
     * Rewrites every column of the row whose id equals the object's id; used by update.
     */
    public final EntityDeletionOrUpdateAdapter<Download> __updateAdapterOfDownload;

    /**
     * One compiled DELETE reused across deleteAll calls; each use must acquire it and hand it back
     * with release.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public FolderDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownload = new EntityInsertionAdapter<Download>(__db) {
            @Override
            public String createQuery() {
                // Under OR ABORT a constraint conflict aborts this statement and throws, so the
                // surrounding transaction is never marked successful.
                return "INSERT OR ABORT INTO `download2` (`url`,`filename`,`path`,`time`,`id`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Download value) {
                // Positions 1 to 5 follow the column list in the query. A null field is bound as
                // SQL NULL rather than skipped, so every placeholder gets a value.
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                if (value.filename == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.filename);
                }
                if (value.path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.path);
                }
                if (value.time == null) {
                    statement.bindNull(4);
                } else {
                    // time is a boxed Long, so the null check has to come before bindLong unboxes
                    // it.
                    statement.bindLong(4, value.time);
                }
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id);
                }
            }
        };
        this.__deletionAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `download2` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Download value) {
                // A null id binds NULL, and id = NULL is never true in SQL, so such a delete
                // removes no row and returns 0.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `download2` SET `url` = ?,`filename` = ?,`path` = ?,`time` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Download value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                if (value.filename == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.filename);
                }
                if (value.path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.path);
                }
                if (value.time == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.time);
                }
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id);
                }
                // The same id goes to the WHERE clause, so the row keeps its id.
                if (value.id == null) {
                    // With a null id the WHERE clause reads id = NULL, which matches nothing, so
                    // update returns 0 and changes no row.
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.id);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM download2";
            }
        };
    }

    @Override
    public long insert(final Download obj) {
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it runs before any transaction is opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id SQLite assigns to the new row.
            final long _result = __insertionAdapterOfDownload.insertAndReturnId(obj);
            // This call must be reached before endTransaction runs in finally, or the insert is
            // discarded even though _result was already computed.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final Collection<? extends Download> objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All elements share this one transaction, so one failing row discards the whole
            // batch. An empty collection inserts nothing and commits an empty transaction.
            __insertionAdapterOfDownload.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Download obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed, which is 0 when no row has
            // that id.
            _total += __updateAdapterOfDownload.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final Download obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Rows removed are counted the same way as in update, giving 0 when no row has that
            // id.
            _total += __deletionAdapterOfDownload.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every download record; the files themselves stay.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens and released in finally, so the
        // shared statement is handed back even when the delete throws.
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
     * Every download record, in table order; an empty table gives an empty list.
     */
    @Override
    public List<Download> getAll() {
        final String _sql = "SELECT `download2`.`url` AS `url`, `download2`.`filename` AS `filename`, `download2`.`path` AS `path`, `download2`.`time` AS `time`, `download2`.`id` AS `id` FROM download2";
        // The query has zero placeholders, so the pooled query needs no bindings.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal. This read opens no transaction of its own.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is looked up by alias name once, before the loop. A missing column throws
            // instead of letting the loop read the wrong one.
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Presized to the cursor's row count, which is 0 for an empty table.
            final List<Download> _result = new ArrayList<Download>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // getString yields null for a NULL column, so the string fields need no isNull
                // check.
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                final String _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final Long _tmpTime = _cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getLong(_cursorIndexOfTime);
                // The constructor takes no id, so id is filled in on the next lines.
                final Download _item = new Download(_tmpUrl, _tmpFilename, _tmpPath, _tmpTime);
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
            // Closing the cursor and releasing the pooled query in finally keeps both from leaking
            // when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
