/*
 * Stores and reads UserAgent rows through Room adapters and hand-written queries, and keeps the
 * per-kind selected flag. Writes go through insert, update and delete adapters built once in the
 * constructor. Reads bind the kind as 1 or 0 and map each cursor row to a new UserAgent, setting
 * id after construction. Selection works on positions in the id-ordered list from getAll:
 * getSelectedIndex finds the first flagged position, and setSelected rewrites flags inside an
 * outer transaction by calling update for each row that changes. getSelected and findByUrl each
 * return at most one row, or null.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.dao.SearchEngineDao;
import app.bookmark.model.UserAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Search engines and user agents in table user_agent. Column type holds UserAgent.userAgent:
 * false is a search engine (url is a template with %s for the query), true is a user agent (url
 * is the UA string). One row of each kind is selected. Each write runs in its own transaction and
 * rolls back if it throws.
 */
public final class SearchEngineDaoImpl implements SearchEngineDao {
    /**
     * Database that every query runs on; setSelected also opens its own outer transaction on it.
     */
    public final RoomDatabase __db;

    /**
     * Writes type, title, url, selected and id in that order, turning each boolean into 1 or 0.
     */
    public final EntityInsertionAdapter<UserAgent> __insertionAdapterOfUserAgent;

    /**
     * Binds only the id, so the other fields of the object play no part in which row is deleted.
     */
    public final EntityDeletionOrUpdateAdapter<UserAgent> __deletionAdapterOfUserAgent;

    /**
     * Rewrites all five columns of the row whose id matches; setSelected relies on it to store
     * changed flags.
     */
    public final EntityDeletionOrUpdateAdapter<UserAgent> __updateAdapterOfUserAgent;

    public SearchEngineDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserAgent = new EntityInsertionAdapter<UserAgent>(__db) {
            @Override
            public String createQuery() {
                // Under OR ABORT a constraint conflict aborts the statement and throws, which
                // rolls back the calling method's transaction.
                return "INSERT OR ABORT INTO `user_agent` (`type`,`title`,`url`,`selected`,`id`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserAgent value) {
                // SQLite has no boolean type, so userAgent is stored as 1 for a user agent and 0
                // for a search engine. getAll and findSelected bind the same encoding when they
                // filter on type.
                final int _tmpUserAgent = value.userAgent ? 1 : 0;
                statement.bindLong(1, _tmpUserAgent);
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }
                // selected uses the same 1/0 encoding that findSelected compares against.
                final int _tmpSelected = value.selected ? 1 : 0;
                statement.bindLong(4, _tmpSelected);
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id);
                }
            }
        };
        this.__deletionAdapterOfUserAgent = new EntityDeletionOrUpdateAdapter<UserAgent>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `user_agent` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserAgent value) {
                // A null id binds NULL, and id = NULL never matches, so nothing is deleted and
                // delete returns 0.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfUserAgent = new EntityDeletionOrUpdateAdapter<UserAgent>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `user_agent` SET `type` = ?,`title` = ?,`url` = ?,`selected` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserAgent value) {
                final int _tmpUserAgent = value.userAgent ? 1 : 0;
                statement.bindLong(1, _tmpUserAgent);
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }
                final int _tmpSelected = value.selected ? 1 : 0;
                statement.bindLong(4, _tmpSelected);
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id);
                }
                // The same id goes to the WHERE clause, so the row keeps its id.
                if (value.id == null) {
                    // A null id here makes the WHERE clause match nothing, so update returns 0.
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.id);
                }
            }
        };
    }

    @Override
    public long insert(final UserAgent obj) {
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it runs before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id SQLite gives the new row; under OR ABORT a conflict throws
            // instead.
            final long _result = __insertionAdapterOfUserAgent.insertAndReturnId(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final Collection<? extends UserAgent> objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The batch runs in one transaction, so a failing row also discards the rows inserted
            // before it in the same call. An empty collection inserts nothing.
            __insertionAdapterOfUserAgent.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final UserAgent obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Counts the rows the UPDATE changed, which is 0 when no row has that id; setSelected
            // ignores this count.
            _total += __updateAdapterOfUserAgent.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final UserAgent obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Counts the rows removed, which is 0 when no row has that id.
            _total += __deletionAdapterOfUserAgent.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The rows of one kind, in insertion order; list indexes below refer to this list.
     */
    @Override
    public List<UserAgent> getAll(final boolean userAgent) {
        // ORDER BY id fixes the list order. An index from getSelectedIndex therefore names the
        // same row when it is passed back to setSelected, as long as no row was added or removed
        // in between.
        final String _sql = "SELECT `user_agent`.`type` AS `type`, `user_agent`.`title` AS `title`, `user_agent`.`url` AS `url`, `user_agent`.`selected` AS `selected`, `user_agent`.`id` AS `id` FROM user_agent WHERE type = ? ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Filters on kind using the same 1/0 encoding the adapters bind for type.
        _statement.bindLong(1, userAgent ? 1 : 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<UserAgent> _result = new ArrayList<UserAgent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Any nonzero stored value reads back as true.
                final boolean _tmpUserAgent = _cursor.getInt(_cursorIndexOfType) != 0;
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpSelected = _cursor.getInt(_cursorIndexOfSelected) != 0;
                // id is not a constructor argument and is set on the lines that follow.
                final UserAgent _item = new UserAgent(_tmpUserAgent, _tmpTitle, _tmpUrl, _tmpSelected);
                // isNull first, because getLong on a NULL column does not yield null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                _result.add(_item);
            }
            // The list is empty when no row of that kind exists, which makes getSelectedIndex
            // return -1.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The first row of one kind whose selected flag equals selected, or null.
     */
    private UserAgent findSelected(final boolean userAgent, final boolean selected) {
        // There is no ORDER BY, so when several rows match, LIMIT 1 returns whichever one SQLite
        // reaches first.
        final String _sql = "SELECT `user_agent`.`type` AS `type`, `user_agent`.`title` AS `title`, `user_agent`.`url` AS `url`, `user_agent`.`selected` AS `selected`, `user_agent`.`id` AS `id` FROM user_agent WHERE type = ? AND selected = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, userAgent ? 1 : 0);
        // getSelected is the only caller and always passes true here.
        _statement.bindLong(2, selected ? 1 : 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            UserAgent _result = null;
            // moveToFirst is false on an empty result, which leaves _result null.
            if (_cursor.moveToFirst()) {
                final boolean _tmpUserAgent = _cursor.getInt(_cursorIndexOfType) != 0;
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpSelected = _cursor.getInt(_cursorIndexOfSelected) != 0;
                _result = new UserAgent(_tmpUserAgent, _tmpTitle, _tmpUrl, _tmpSelected);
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
     * The row with url, or null.
     */
    @Override
    public UserAgent findByUrl(final String url) {
        // Matches the exact stored string; if several rows share a url, LIMIT 1 returns only one
        // of them.
        final String _sql = "SELECT `user_agent`.`type` AS `type`, `user_agent`.`title` AS `title`, `user_agent`.`url` AS `url`, `user_agent`.`selected` AS `selected`, `user_agent`.`id` AS `id` FROM user_agent WHERE url = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (url == null) {
            // A null url binds NULL, and url = NULL is never true in SQL, so findByUrl(null)
            // returns null even when some row has a NULL url.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            UserAgent _result = null;
            if (_cursor.moveToFirst()) {
                final boolean _tmpUserAgent = _cursor.getInt(_cursorIndexOfType) != 0;
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpSelected = _cursor.getInt(_cursorIndexOfSelected) != 0;
                _result = new UserAgent(_tmpUserAgent, _tmpTitle, _tmpUrl, _tmpSelected);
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
     * The selected row of one kind, or null when none is selected.
     */
    @Override
    public UserAgent getSelected(final boolean userAgent) {
        // Delegates with selected true, so it reads the flag that setSelected writes.
        return findSelected(userAgent, true);
    }

    /**
     * Index of the selected row in getAll(userAgent), or -1 when none is selected.
     */
    @Override
    public int getSelectedIndex(final boolean userAgent) {
        // Reads the whole kind in id order and returns the first flagged position. For example,
        // flags false, true, false give 1. If several rows are flagged, the lowest position wins.
        List<UserAgent> all = getAll(userAgent);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the row at index of getAll(userAgent) and clears the flag of every other row of that
     * kind, in one transaction. An index outside the list leaves none of that kind selected.
     */
    @Override
    public void setSelected(final boolean userAgent, final int index) {
        // getAll and update both run inside this transaction. The begin and end calls in update
        // nest within it, so every flag change commits together only when this outer transaction
        // ends successfully.
        __db.beginTransaction();
        try {
            // Positions come from this fresh read inside the transaction, so index is matched
            // against the rows as they are now.
            List<UserAgent> all = getAll(userAgent);
            for (int i = 0; i < all.size(); i++) {
                UserAgent item = all.get(i);
                // Only rows whose flag must change are written. For example, with flags false,
                // true, false, false and index 2, position 1 turns false and position 2 turns
                // true, which makes two updates. Index -1 or 4 clears position 1 only.
                if (item.selected != (i == index)) {
                    item.selected = i == index;
                    // If one update throws, the loop exits before setTransactionSuccessful, and
                    // every change from this call is rolled back.
                    update(item);
                }
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
