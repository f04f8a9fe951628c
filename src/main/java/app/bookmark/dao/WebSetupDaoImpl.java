/*
 * Persists per-site settings in the web_setup2 table (url, javascript, cookies, image, uaChoice,
 * popup, id) through Room. The constructor builds the insert, update and delete adapters and a
 * shared delete-all statement once. Each write method wraps its adapter or statement in a
 * transaction. findByUrl and getAll map cursor rows back to WebSetup objects, and getAllUrls maps
 * them to bare url strings. The boolean popup is stored as 1 or 0 and read back as true for any
 * non-zero value. The default methods getDomains, getByUrl, getByHost and deleteAll in WebSetupDao
 * end up in getAllUrls, findByUrl and clearAll here.
 */
package app.bookmark.dao;

import android.database.Cursor;

import app.bookmark.model.WebSetup;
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

public final class WebSetupDaoImpl implements WebSetupDao {

    public final  RoomDatabase __db;

    public final  EntityInsertionAdapter<WebSetup> __insertionAdapterOfWebSetup;

    public final  EntityDeletionOrUpdateAdapter<WebSetup> __deletionAdapterOfWebSetup;

    public final  EntityDeletionOrUpdateAdapter<WebSetup> __updateAdapterOfWebSetup;

    public final  SharedSQLiteStatement clearAllStatement;

    public WebSetupDaoImpl(final  RoomDatabase __db) {
        this.__db = __db;
        // Seven placeholders in column order. The four int settings are bound with bindLong, popup
        // as 1 or 0, and a null url or id as SQL NULL.
        this.__insertionAdapterOfWebSetup = new EntityInsertionAdapter<WebSetup>(__db) {
            @Override
            public  String createQuery() {
                return "INSERT OR ABORT INTO `web_setup2` (`url`,`javascript`,`cookies`,`image`,`uaChoice`,`popup`,`id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind( SupportSQLiteStatement statement,  WebSetup value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                statement.bindLong(2, value.javascript);
                statement.bindLong(3, value.cookies);
                statement.bindLong(4, value.image);
                statement.bindLong(5, value.uaChoice);
                // SQLite has no separate boolean type, so popup is written as 1 for true and 0 for
                // false. getAll and findByUrl reverse this with != 0.
                final int _tmp = value.popup ? 1 : 0;
                statement.bindLong(6, _tmp);
                if (value.id == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.id);
                }
            }
        };
        // Binds only id, so a WebSetup whose id is null deletes nothing: id = NULL is never true.
        this.__deletionAdapterOfWebSetup = new EntityDeletionOrUpdateAdapter<WebSetup>(__db) {
            @Override
            public  String createQuery() {
                return "DELETE FROM `web_setup2` WHERE `id` = ?";
            }

            @Override
            public void bind( SupportSQLiteStatement statement,  WebSetup value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        // Rewrites the url and all five settings of the row whose id matches, so a changed url is
        // saved under the same id.
        this.__updateAdapterOfWebSetup = new EntityDeletionOrUpdateAdapter<WebSetup>(__db) {
            @Override
            public  String createQuery() {
                return "UPDATE OR ABORT `web_setup2` SET `url` = ?,`javascript` = ?,`cookies` = ?,`image` = ?,`uaChoice` = ?,`popup` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind( SupportSQLiteStatement statement,  WebSetup value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                statement.bindLong(2, value.javascript);
                statement.bindLong(3, value.cookies);
                statement.bindLong(4, value.image);
                statement.bindLong(5, value.uaChoice);
                final int _tmp = value.popup ? 1 : 0;
                statement.bindLong(6, _tmp);
                if (value.id == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.id);
                }
                // Placeholder 8 is the WHERE id, bound from the same field as placeholder 7, so
                // the id itself is written back unchanged.
                if (value.id == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.id);
                }
            }
        };
        // clearAll reuses this single compiled DELETE FROM web_setup2 instead of preparing the
        // statement again on each call.
        this.clearAllStatement =
                new SharedSQLiteStatement(__db) {
                    @Override
                    public  String createQuery() {
                        final  String _query = "DELETE FROM web_setup2";
                        return _query;
                    }
                };
    }

    @Override
    public long insert( final WebSetup obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row's id. A conflict under OR ABORT throws before
            // setTransactionSuccessful, and the insert is rolled back.
            final long _result = __insertionAdapterOfWebSetup.insertAndReturnId(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update( final WebSetup obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // 0 means no row had obj.id, which includes the case of a null id.
            _total += __updateAdapterOfWebSetup.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete( final WebSetup obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // The number of rows removed, which is 0 when no row has obj.id.
            _total += __deletionAdapterOfWebSetup.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired outside the try and released after endTransaction in finally, so the shared
        // statement is given back on success and on failure.
        final  SupportSQLiteStatement _stmt = clearAllStatement.acquire();
        __db.beginTransaction();
        try {
            // Removes every row. The affected count is dropped, so callers cannot tell how many
            // settings were cleared.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            clearAllStatement.release(_stmt);
        }
    }

    @Override
    public List<WebSetup> getAll() {
        // All rows with no ORDER BY, so the list order is whatever SQLite yields.
        final String _sql = "SELECT `web_setup2`.`url` AS `url`, `web_setup2`.`javascript` AS `javascript`, `web_setup2`.`cookies` AS `cookies`, `web_setup2`.`image` AS `image`, `web_setup2`.`uaChoice` AS `uaChoice`, `web_setup2`.`popup` AS `popup`, `web_setup2`.`id` AS `id` FROM web_setup2";
        final  RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final  Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfJavascript = CursorUtil.getColumnIndexOrThrow(_cursor, "javascript");
            final int _cursorIndexOfCookies = CursorUtil.getColumnIndexOrThrow(_cursor, "cookies");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfUaChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "uaChoice");
            final int _cursorIndexOfPopup = CursorUtil.getColumnIndexOrThrow(_cursor, "popup");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
             // On an empty table the loop never runs and an empty list, not null, is returned.
             List<WebSetup> _result = new ArrayList<WebSetup>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final  WebSetup _item;
                final  String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final  int _tmpJavascript;
                _tmpJavascript = _cursor.getInt(_cursorIndexOfJavascript);
                final  int _tmpCookies;
                _tmpCookies = _cursor.getInt(_cursorIndexOfCookies);
                final  int _tmpImage;
                _tmpImage = _cursor.getInt(_cursorIndexOfImage);
                final  int _tmpUaChoice;
                _tmpUaChoice = _cursor.getInt(_cursorIndexOfUaChoice);
                final  boolean _tmpPopup;
                final int _tmp;
                // Example: a stored popup of 1 reads as true and 0 as false, and any other
                // non-zero integer such as 2 also reads as true.
                _tmp = _cursor.getInt(_cursorIndexOfPopup);
                _tmpPopup = _tmp != 0;
                // The constructor receives every selected column except id, in SELECT order. id is
                // assigned afterwards because it may be NULL.
                _item = new WebSetup(_tmpUrl,_tmpJavascript,_tmpCookies,_tmpImage,_tmpUaChoice,_tmpPopup);
                final  Long _tmpId;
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
    public List<String> getAllUrls() {
        // Only one column is selected, so it is read at index 0 rather than looked up by name.
        final String _sql = "SELECT url FROM web_setup2";
        final  RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final  Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
             // One string per row, with duplicates kept since there is no DISTINCT. An empty table
             // gives an empty list.
             List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final  String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WebSetup findByUrl( final String url) {
        // LIMIT 1 without ORDER BY: if two rows share a url, which one comes back is not fixed.
        final String _sql = "SELECT `web_setup2`.`url` AS `url`, `web_setup2`.`javascript` AS `javascript`, `web_setup2`.`cookies` AS `cookies`, `web_setup2`.`image` AS `image`, `web_setup2`.`uaChoice` AS `uaChoice`, `web_setup2`.`popup` AS `popup`, `web_setup2`.`id` AS `id` FROM web_setup2 WHERE url = ? LIMIT 1";
        final  RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null url binds NULL, and url = NULL matches nothing, so findByUrl(null) returns null,
        // as do getByUrl(null) and getByHost(null) in WebSetupDao.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied and has no cancellation signal. It stays open until the finally
        // below closes it.
        final  Cursor _cursor = DBUtil.query(__db, _statement, false, null );
        try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfJavascript = CursorUtil.getColumnIndexOrThrow(_cursor, "javascript");
            final int _cursorIndexOfCookies = CursorUtil.getColumnIndexOrThrow(_cursor, "cookies");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfUaChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "uaChoice");
            final int _cursorIndexOfPopup = CursorUtil.getColumnIndexOrThrow(_cursor, "popup");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
             WebSetup _result = null;
            // With no matching row, _result stays null and that is what the caller gets.
            if(_cursor.moveToFirst()) {
                final  String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final  int _tmpJavascript;
                _tmpJavascript = _cursor.getInt(_cursorIndexOfJavascript);
                final  int _tmpCookies;
                _tmpCookies = _cursor.getInt(_cursorIndexOfCookies);
                final  int _tmpImage;
                _tmpImage = _cursor.getInt(_cursorIndexOfImage);
                final  int _tmpUaChoice;
                _tmpUaChoice = _cursor.getInt(_cursorIndexOfUaChoice);
                final  boolean _tmpPopup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPopup);
                // Decodes popup the same way as getAll: any non-zero value is true.
                _tmpPopup = _tmp != 0;
                _result = new WebSetup(_tmpUrl,_tmpJavascript,_tmpCookies,_tmpImage,_tmpUaChoice,_tmpPopup);
                final  Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.id = _tmpId;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(final java.util.Collection<? extends WebSetup> objs) {
        __db.assertNotSuspendingTransaction();
        // One transaction for the whole batch: if any insert throws, none of them is kept.
        __db.beginTransaction();
        try {
            // Each element is bound and run with the compiled insert. An empty collection inserts
            // nothing, and the transaction commits with no change.
            __insertionAdapterOfWebSetup.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
