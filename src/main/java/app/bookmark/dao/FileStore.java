/*
 * Reads and writes speed-dial rows for HomeDao through a Room database. The constructor builds
 * three adapters that turn a SpeedDial into bound INSERT, DELETE and UPDATE statements. Each read
 * method runs its own SQL and rebuilds SpeedDial objects from the cursor column by column. Writes
 * wrap one adapter call in a transaction, and reads run without one. Every method blocks and must
 * not be called from inside a suspending Room transaction. The isFolder flag is stored in the type
 * column as 1 or 0.
 */
package app.bookmark.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.model.SpeedDial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Speed-dial shortcuts and their folders in table speed_dial; a folder's children hold
 * parent = "/" + folder title, and top-level items hold "/". Each write runs in its own
 * transaction and rolls back if it throws.
 */
public final class FileStore implements HomeDao {
    /**
     * The database that every statement runs against; the adapters below are bound to it as well.
     */
    public final RoomDatabase __db;

    /**
     * Builds the INSERT statement; insert and insertAll both use it.
     */
    public final EntityInsertionAdapter<SpeedDial> __insertionAdapterOfSpeedDial;

    /**
     * Deletes by id only; the other fields of the item passed in are ignored.
     */
    public final EntityDeletionOrUpdateAdapter<SpeedDial> __deletionAdapterOfSpeedDial;

    /**
     * Rewrites every column of the row whose id matches the item's id.
     */
    public final EntityDeletionOrUpdateAdapter<SpeedDial> __updateAdapterOfSpeedDial;

    public FileStore(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSpeedDial = new EntityInsertionAdapter<SpeedDial>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict, such as a duplicate key, fail the
                // statement with an exception instead of replacing the row; the surrounding
                // transaction then rolls back.
                return "INSERT OR ABORT INTO `speed_dial` (`title`,`url`,`icon`,`ordinal`,`type`,`parent`,`id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SpeedDial value) {
                if (value.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.url);
                }
                if (value.icon == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.icon);
                }
                if (value.ordinal == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.ordinal);
                }
                // The boolean becomes 1 for a folder and 0 for a shortcut in column type; reads
                // turn any nonzero value back into true.
                final int _tmpIsFolder = value.isFolder ? 1 : 0;
                statement.bindLong(5, _tmpIsFolder);
                if (value.parent == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.parent);
                }
                // A null id is bound as NULL; insertAndReturnId then returns the row id that the
                // new row ends up with.
                if (value.id == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.id);
                }
            }
        };
        this.__deletionAdapterOfSpeedDial = new EntityDeletionOrUpdateAdapter<SpeedDial>(__db) {
            @Override
            public String createQuery() {
                // A null id binds NULL, and id = NULL matches no row, so deleting an unsaved item
                // removes nothing and returns 0.
                return "DELETE FROM `speed_dial` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SpeedDial value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfSpeedDial = new EntityDeletionOrUpdateAdapter<SpeedDial>(__db) {
            @Override
            public String createQuery() {
                // Setting id to itself keeps the column list the same as the insert's, so the
                // first seven binds mirror the insertion adapter.
                return "UPDATE OR ABORT `speed_dial` SET `title` = ?,`url` = ?,`icon` = ?,`ordinal` = ?,`type` = ?,`parent` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SpeedDial value) {
                if (value.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.url);
                }
                if (value.icon == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.icon);
                }
                if (value.ordinal == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.ordinal);
                }
                final int _tmpIsFolder = value.isFolder ? 1 : 0;
                statement.bindLong(5, _tmpIsFolder);
                if (value.parent == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.parent);
                }
                if (value.id == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.id);
                }
                // The same id goes to the WHERE clause, so the row keeps its id.
                if (value.id == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.id);
                }
            }
        };
    }

    @Override
    public long insert(final SpeedDial obj) {
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // throws if it is.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row's id; on a conflict it throws instead of returning.
            final long _result = __insertionAdapterOfSpeedDial.insertAndReturnId(obj);
            // endTransaction commits only if success was marked first; if the insert throws, this
            // line is skipped and the transaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final Collection<? extends SpeedDial> objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows go in one transaction: if any row conflicts, the exception skips the commit
            // and none of the rows are kept. An empty collection commits nothing.
            __insertionAdapterOfSpeedDial.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final SpeedDial obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns how many rows the statement changed: 1 when a row has the item's id,
            // and 0 when none does, which includes a null id.
            _total += __updateAdapterOfSpeedDial.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final SpeedDial obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // The same count as in update: 0 when no row has this id.
            _total += __deletionAdapterOfSpeedDial.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The items under parent, by ordinal; a null parent matches no row.
     */
    @Override
    public List<SpeedDial> getChildren(final String parent) {
        // Rows with a NULL ordinal sort first in SQLite's ascending order, and rows with equal
        // ordinals come in no defined order. Example: the children of a folder titled News come
        // from getChildren("/News"), and top-level items come from getChildren("/").
        final String _sql = "SELECT `speed_dial`.`title` AS `title`, `speed_dial`.`url` AS `url`, `speed_dial`.`icon` AS `icon`, `speed_dial`.`ordinal` AS `ordinal`, `speed_dial`.`type` AS `type`, `speed_dial`.`parent` AS `parent`, `speed_dial`.`id` AS `id` FROM speed_dial WHERE parent = ? ORDER BY ordinal";
        // A pooled query with one argument slot; it is released in the finally block so it goes
        // back to the pool even when reading fails.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (parent == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parent);
        }
        __db.assertNotSuspendingTransaction();
        // Runs outside any transaction, with no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by alias; a missing column throws here rather
            // than being misread later.
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Sized by the row count, so no matching rows give an empty list, never null.
            final List<SpeedDial> _result = new ArrayList<SpeedDial>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                // isNull is checked first so that a NULL ordinal stays null instead of reading as
                // 0.
                final Integer _tmpOrdinal = _cursor.isNull(_cursorIndexOfOrdinal) ? null : _cursor.getInt(_cursorIndexOfOrdinal);
                // A row counts as a folder whenever type is not 0.
                final boolean _tmpIsFolder = _cursor.getInt(_cursorIndexOfType) != 0;
                final String _tmpParent = _cursor.getString(_cursorIndexOfParent);
                // The constructor takes no id, so it is set on the item afterwards.
                final SpeedDial _item = new SpeedDial(_tmpTitle, _tmpUrl, _tmpIcon, _tmpOrdinal, _tmpIsFolder, _tmpParent);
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
            // The cursor is closed before the query is released, on success and on exceptions
            // alike.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The item with url, or null.
     */
    @Override
    public SpeedDial findByUrl(final String url) {
        // LIMIT 1 keeps only the first match, and if several items share a url the query does not
        // say which one comes back. A null url matches no row.
        final String _sql = "SELECT `speed_dial`.`title` AS `title`, `speed_dial`.`url` AS `url`, `speed_dial`.`icon` AS `icon`, `speed_dial`.`ordinal` AS `ordinal`, `speed_dial`.`type` AS `type`, `speed_dial`.`parent` AS `parent`, `speed_dial`.`id` AS `id` FROM speed_dial WHERE url = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            SpeedDial _result = null;
            // If no row matches, _result stays null and the caller gets null.
            if (_cursor.moveToFirst()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final Integer _tmpOrdinal = _cursor.isNull(_cursorIndexOfOrdinal) ? null : _cursor.getInt(_cursorIndexOfOrdinal);
                final boolean _tmpIsFolder = _cursor.getInt(_cursorIndexOfType) != 0;
                final String _tmpParent = _cursor.getString(_cursorIndexOfParent);
                _result = new SpeedDial(_tmpTitle, _tmpUrl, _tmpIcon, _tmpOrdinal, _tmpIsFolder, _tmpParent);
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
     * The item with title, or null.
     */
    @Override
    public SpeedDial findByTitle(final String title) {
        // Same shape as findByUrl but matched on title; folders carry titles too, so the match may
        // be a folder or a shortcut.
        final String _sql = "SELECT `speed_dial`.`title` AS `title`, `speed_dial`.`url` AS `url`, `speed_dial`.`icon` AS `icon`, `speed_dial`.`ordinal` AS `ordinal`, `speed_dial`.`type` AS `type`, `speed_dial`.`parent` AS `parent`, `speed_dial`.`id` AS `id` FROM speed_dial WHERE title = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (title == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, title);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            SpeedDial _result = null;
            if (_cursor.moveToFirst()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final Integer _tmpOrdinal = _cursor.isNull(_cursorIndexOfOrdinal) ? null : _cursor.getInt(_cursorIndexOfOrdinal);
                final boolean _tmpIsFolder = _cursor.getInt(_cursorIndexOfType) != 0;
                final String _tmpParent = _cursor.getString(_cursorIndexOfParent);
                _result = new SpeedDial(_tmpTitle, _tmpUrl, _tmpIcon, _tmpOrdinal, _tmpIsFolder, _tmpParent);
                // isNull first, because getLong on a NULL column does not yield null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
            }
            // Null when no item has that title, including a null title.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every item and folder, by ordinal.
     */
    @Override
    public List<SpeedDial> getAll() {
        // No WHERE clause, so folders and their children come mixed in one list ordered only by
        // ordinal; the parent field tells them apart.
        final String _sql = "SELECT `speed_dial`.`title` AS `title`, `speed_dial`.`url` AS `url`, `speed_dial`.`icon` AS `icon`, `speed_dial`.`ordinal` AS `ordinal`, `speed_dial`.`type` AS `type`, `speed_dial`.`parent` AS `parent`, `speed_dial`.`id` AS `id` FROM speed_dial ORDER BY ordinal";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // An empty table gives an empty list.
            final List<SpeedDial> _result = new ArrayList<SpeedDial>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final Integer _tmpOrdinal = _cursor.isNull(_cursorIndexOfOrdinal) ? null : _cursor.getInt(_cursorIndexOfOrdinal);
                final boolean _tmpIsFolder = _cursor.getInt(_cursorIndexOfType) != 0;
                final String _tmpParent = _cursor.getString(_cursorIndexOfParent);
                final SpeedDial _item = new SpeedDial(_tmpTitle, _tmpUrl, _tmpIcon, _tmpOrdinal, _tmpIsFolder, _tmpParent);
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
     * Number of items and folders.
     */
    @Override
    public long count() {
        // COUNT(*) yields one row even for an empty table, giving 0.
        final String _sql = "SELECT COUNT(*) FROM speed_dial";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            long _result = 0;
            // The guard leaves the result at 0 if no row comes back.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
