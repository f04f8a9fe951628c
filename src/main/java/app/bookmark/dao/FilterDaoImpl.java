/*
 * Reads and writes filter-list subscriptions for FilterDao through Room. The constructor builds
 * insertion, deletion and update adapters that bind a FilterSubscribe's fields to SQL
 * placeholders. Each write runs one adapter call in a transaction, while getAll and findByUrl
 * rebuild FilterSubscribe objects from cursor columns. Every method blocks and must not be called
 * inside a suspending Room transaction. FilterDao's findByPath reaches findByUrl here.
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

import app.bookmark.model.FilterSubscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filter-list subscriptions in table filter_subscribe: title, list url and whether it is on. Each
 * write runs in its own transaction and rolls back if it throws.
 */
public final class FilterDaoImpl implements FilterDao {
    /**
     * The database that all statements run on; the three adapters are tied to it in the
     * constructor.
     */
    public final RoomDatabase __db;

    /**
     * Used by both insert and insertAll.
     */
    public final EntityInsertionAdapter<FilterSubscribe> __insertionAdapterOfFilterSubscribe;

    /**
     * Matches on id alone; title, url and enabled of the item passed in do not matter.
     */
    public final EntityDeletionOrUpdateAdapter<FilterSubscribe> __deletionAdapterOfFilterSubscribe;

    /**
     * Overwrites all four columns of the row whose id equals the item's id.
     */
    public final EntityDeletionOrUpdateAdapter<FilterSubscribe> __updateAdapterOfFilterSubscribe;

    public FilterDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFilterSubscribe = new EntityInsertionAdapter<FilterSubscribe>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT turns a constraint conflict into an exception, so an existing row is
                // never silently replaced.
                return "INSERT OR ABORT INTO `filter_subscribe` (`title`,`url`,`enabled`,`id`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FilterSubscribe value) {
                // Indexes 1 to 4 must follow the column list in createQuery: title, url, enabled,
                // id.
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
                // The flag is stored as 1 or 0; reads treat any nonzero value as enabled.
                final int _tmpEnabled = value.enabled ? 1 : 0;
                statement.bindLong(3, _tmpEnabled);
                // A null id is bound as NULL; insertAndReturnId reports the row id the new row
                // receives.
                if (value.id == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.id);
                }
            }
        };
        this.__deletionAdapterOfFilterSubscribe = new EntityDeletionOrUpdateAdapter<FilterSubscribe>(__db) {
            @Override
            public String createQuery() {
                // With a null id the WHERE clause matches nothing, so delete returns 0.
                return "DELETE FROM `filter_subscribe` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FilterSubscribe value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfFilterSubscribe = new EntityDeletionOrUpdateAdapter<FilterSubscribe>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 4 set the columns and placeholder 5 picks the row, so an
                // update cannot move a subscription to a different id.
                return "UPDATE OR ABORT `filter_subscribe` SET `title` = ?,`url` = ?,`enabled` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FilterSubscribe value) {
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
                final int _tmpEnabled = value.enabled ? 1 : 0;
                statement.bindLong(3, _tmpEnabled);
                if (value.id == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.id);
                }
                // The same id goes to the WHERE clause, so the row keeps its id.
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id);
                }
            }
        };
    }

    @Override
    public long insert(final FilterSubscribe obj) {
        // Throws if called from within a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfFilterSubscribe.insertAndReturnId(obj);
            // Without this mark endTransaction rolls back, which is what happens when the insert
            // throws.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final Collection<? extends FilterSubscribe> objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction for the whole collection: a conflict in any row discards every row.
            // An empty collection writes nothing.
            __insertionAdapterOfFilterSubscribe.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final FilterSubscribe obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Adds the changed-row count from handle: 1 for a matching id, 0 for none or a null
            // id.
            _total += __updateAdapterOfFilterSubscribe.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final FilterSubscribe obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Returns 0 when no row had this id.
            _total += __deletionAdapterOfFilterSubscribe.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Every subscription, in table order.
     */
    @Override
    public List<FilterSubscribe> getAll() {
        // No ORDER BY, so rows come in whatever order SQLite returns them; callers needing a
        // stable order must sort.
        final String _sql = "SELECT `filter_subscribe`.`title` AS `title`, `filter_subscribe`.`url` AS `url`, `filter_subscribe`.`enabled` AS `enabled`, `filter_subscribe`.`id` AS `id` FROM filter_subscribe";
        // Pooled statement with no arguments, released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // An empty table yields an empty list, not null.
            final List<FilterSubscribe> _result = new ArrayList<FilterSubscribe>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                // Reads enabled as true for any nonzero value.
                final boolean _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                // The id is not a constructor argument and is filled in after the item is built.
                final FilterSubscribe _item = new FilterSubscribe(_tmpTitle, _tmpUrl, _tmpEnabled);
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
     * The subscription of url, or null.
     */
    @Override
    public FilterSubscribe findByUrl(final String url) {
        // LIMIT 1 returns only one row even if several subscriptions share a url, and a null url
        // matches none.
        final String _sql = "SELECT `filter_subscribe`.`title` AS `title`, `filter_subscribe`.`url` AS `url`, `filter_subscribe`.`enabled` AS `enabled`, `filter_subscribe`.`id` AS `id` FROM filter_subscribe WHERE url = ? LIMIT 1";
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
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            FilterSubscribe _result = null;
            // With no matching row the method returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _result = new FilterSubscribe(_tmpTitle, _tmpUrl, _tmpEnabled);
                // isNull first, because getLong on a NULL column does not yield null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
            }
            return _result;
        } finally {
            // Closes the cursor and returns the statement to the pool whether or not reading
            // succeeded.
            _cursor.close();
            _statement.release();
        }
    }
}
