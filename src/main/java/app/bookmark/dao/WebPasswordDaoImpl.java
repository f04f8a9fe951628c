/*
 * Stores and loads web_password rows (url, username, password, id) through Room. The constructor
 * builds one adapter each for insert, update and delete, plus a shared statement that deletes
 * every row. Each single-object write runs its adapter in a transaction of its own, while
 * insertAll runs the insert adapter over a whole collection in one transaction. findByUrl and
 * getAll map cursor rows into WebPassword objects by column alias. Null Strings and a null Long id
 * are bound as SQL NULL.
 */
package app.bookmark.dao;

import android.database.Cursor;

import app.bookmark.model.WebPassword;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import java.util.ArrayList;
import java.util.List;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WebPasswordDaoImpl implements WebPasswordDao {
    public final  RoomDatabase __db;

    public final  EntityInsertionAdapter<WebPassword> __insertionAdapterOfWebPassword;

    public final  EntityDeletionOrUpdateAdapter<WebPassword> __updateAdapterOfWebPassword;

    public final  EntityDeletionOrUpdateAdapter<WebPassword> __deletionAdapterOfWebPassword;

    public final  SharedSQLiteStatement clearAllStatement;
    public WebPasswordDaoImpl(final  RoomDatabase __db) {
        this.__db = __db;
        // Placeholders follow the column list url, username, password, id. Each field that is null
        // is bound as SQL NULL instead of going through bindString or bindLong.
        this.__insertionAdapterOfWebPassword = new EntityInsertionAdapter<WebPassword>(__db) {
            @Override
            public  String createQuery() {
                return "INSERT OR ABORT INTO `web_password` (`url`,`username`,`password`,`id`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind( SupportSQLiteStatement statement,  WebPassword value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                if (value.username == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.username);
                }
                if (value.password == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.password);
                }
                // With a null id, insertAndReturnId reports the row id that SQLite gave the new
                // row.
                if (value.id == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.id);
                }
            }
        };
        // Deletes by id only; none of the object's other fields is bound.
        this.__deletionAdapterOfWebPassword = new EntityDeletionOrUpdateAdapter<WebPassword>(__db) {
            @Override
            public  String createQuery() {
                return "DELETE FROM `web_password` WHERE `id` = ?";
            }

            @Override
            public void bind( SupportSQLiteStatement statement,  WebPassword value) {
                // A null id turns the clause into id = NULL, which matches no row, so delete
                // returns 0.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        // Five placeholders: the four columns to SET, then the id again for the WHERE clause.
        this.__updateAdapterOfWebPassword = new EntityDeletionOrUpdateAdapter<WebPassword>(__db) {
            @Override
            public  String createQuery() {
                return "UPDATE OR ABORT `web_password` SET `url` = ?,`username` = ?,`password` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind( SupportSQLiteStatement statement,  WebPassword value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                if (value.username == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.username);
                }
                if (value.password == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.password);
                }
                if (value.id == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.id);
                }
                // Placeholder 5 is bound from the same id as placeholder 4, so the row is found by
                // its id and that id is written back unchanged.
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id);
                }
            }
        };
        // A SharedSQLiteStatement lets clearAll reuse one compiled DELETE FROM web_password across
        // calls instead of compiling it every time.
        this.clearAllStatement =
                new SharedSQLiteStatement(__db) {
                    @Override
                    public  String createQuery() {
                        final  String _query = "DELETE FROM web_password";
                        return _query;
                    }
                };
    }

    @Override
    public long insert( final WebPassword obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is never reached and endTransaction
            // rolls the row back.
            final long _result = __insertionAdapterOfWebPassword.insertAndReturnId(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update( final WebPassword obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // The count of rows the UPDATE changed, which is 0 when no row has obj.id or when the
            // id is null.
            _total += __updateAdapterOfWebPassword.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete( final WebPassword obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // The number of rows the DELETE removed.
            _total += __deletionAdapterOfWebPassword.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public  WebPassword findByUrl( final String url) {
        final String _sql = "SELECT `web_password`.`url` AS `url`, `web_password`.`username` AS `username`, `web_password`.`password` AS `password`, `web_password`.`id` AS `id` FROM web_password WHERE url = ? LIMIT 1";
        final  RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL gives url = NULL, which is never true, so findByUrl(null) returns null.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        __db.assertNotSuspendingTransaction();
        final  Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
             WebPassword _result = null;
            if(_cursor.moveToFirst()) {
                final  String useDatabase;
                useDatabase = _cursor.getString(_cursorIndexOfUrl);
                final  String usePassword;
                usePassword = _cursor.getString(_cursorIndexOfUsername);
                final  String useAutoMergeIfQueryNotSupported;
                useAutoMergeIfQueryNotSupported = _cursor.getString(_cursorIndexOfPassword);
                // The constructor takes url, username and password in that order. id is assigned
                // afterwards from the cursor, and a NULL id becomes a null Long.
                _result = new WebPassword(useDatabase,usePassword,useAutoMergeIfQueryNotSupported);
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

    @Override
    public List<WebPassword> getAll() {
        // No WHERE or ORDER BY: every row comes back, in whatever order SQLite returns them.
        final String _sql = "SELECT `web_password`.`url` AS `url`, `web_password`.`username` AS `username`, `web_password`.`password` AS `password`, `web_password`.`id` AS `id` FROM web_password";
        final  RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final  Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
             // Sized from getCount. An empty table gives an empty list, never null.
             List<WebPassword> _result = new ArrayList<WebPassword>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final  WebPassword _item;
                final  String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final  String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                final  String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                _item = new WebPassword(_tmpUrl,_tmpUsername,_tmpPassword);
                final  Long _tmpId;
                // A NULL id column becomes a null Long rather than 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.id = _tmpId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(final java.util.Collection<? extends WebPassword> objs) {
        __db.assertNotSuspendingTransaction();
        // One transaction for the whole batch: if any insert throws, none of them is kept.
        __db.beginTransaction();
        try {
            // The adapter binds and runs the compiled insert once per element. An empty collection
            // writes nothing, and the transaction commits with no change.
            __insertionAdapterOfWebPassword.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement is handed back even when the delete throws.
        final  SupportSQLiteStatement _stmt = clearAllStatement.acquire();
        __db.beginTransaction();
        try {
            // The number of deleted rows is discarded; on an empty table this deletes 0 rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            clearAllStatement.release(_stmt);
        }
    }
}
