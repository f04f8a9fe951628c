/*
 * Reads and writes browsing-history rows through a Room database. The constructor builds three
 * entity adapters and one shared statement once; together they hold the SQL for insert, delete by
 * id, update by id and clearing the table. Each write method asserts, opens a transaction, runs
 * one of them, marks success and ends the transaction in finally. Each query binds its arguments
 * into a pooled RoomSQLiteQuery, copies every cursor row into a History, and releases the cursor
 * and the query in finally. upsert wraps findByUrl plus insert or update in one outer transaction,
 * and the inner transactions nest inside it.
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

import app.bookmark.dao.HistoryRepository;
import app.bookmark.model.History;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Browsing history in table history: title, url, icon and visit time. Lists come newest first.
 * Each write runs in its own transaction and rolls back if it throws.
 */
public final class DownloadDaoImpl implements HistoryRepository {
    /**
     * The database every statement here runs on. Its begin, success and end calls give each write
     * its all-or-nothing behaviour.
     */
    public final RoomDatabase __db;

    /**
     * Binds all five columns, id included, so a History whose id is set is stored under that id.
     * With ABORT, a clash with an existing row throws instead of replacing it.
     */
    public final EntityInsertionAdapter<History> __insertionAdapterOfHistory;

    /**
     * Matches on id alone. A null id binds NULL, and id = NULL is never true in SQL, so such a
     * delete removes no row and returns 0.
     */
    public final EntityDeletionOrUpdateAdapter<History> __deletionAdapterOfHistory;

    /**
     * Rewrites every column of the row whose id equals the History's id. An id that matches no row
     * changes nothing, and the count is 0.
     */
    public final EntityDeletionOrUpdateAdapter<History> __updateAdapterOfHistory;

    /**
     * One compiled statement that every deleteAll call borrows through acquire and returns through
     * release.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public DownloadDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
            @Override
            public String createQuery() {
                // Placeholders are numbered in this column order (title 1, url 2, icon 3, time 4,
                // id 5), and bind must follow the same order.
                return "INSERT OR ABORT INTO `history` (`title`,`url`,`icon`,`time`,`id`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, History value) {
                // Each nullable field is bound as NULL when it is null, because bindString cannot
                // take null and unboxing a null Long for bindLong would throw.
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
            }
        };
        this.__deletionAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
            @Override
            public String createQuery() {
                // The single placeholder is the id that bind supplies below.
                return "DELETE FROM `history` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, History value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 5 are the new values, in the same order as the insert. Parameter
                // 6 is the id in the WHERE clause.
                return "UPDATE OR ABORT `history` SET `title` = ?,`url` = ?,`icon` = ?,`time` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, History value) {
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
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.id);
                }
            }
        };
        // No bind step is needed, because the statement takes no parameters.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM history";
            }
        };
    }

    @Override
    public long insert(final History obj) {
        // Fails at once if this blocking call is made inside a suspending Room transaction. Every
        // read and write here checks this before touching the database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid that SQLite reports for the newly inserted row.
            final long _result = __insertionAdapterOfHistory.insertAndReturnId(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final Collection<? extends History> objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows share one transaction, so an ABORT on any one of them leaves none of the
            // collection stored. An empty collection commits an empty transaction.
            __insertionAdapterOfHistory.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final History obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed. With one call, _total is that
            // count: 0 when no row has the id.
            _total += __updateAdapterOfHistory.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final History obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // As in update, the returned total is the count of rows removed, 0 when the id matches
            // nothing.
            _total += __deletionAdapterOfHistory.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the whole history.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back for reuse even when the delete throws.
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
     * One page of history, newest first: limit rows after skipping offset rows.
     */
    @Override
    public List<History> getRecords(final int offset, final int limit) {
        // In SQLite, LIMIT a, b means offset a and count b. Offset 20 with limit 10 therefore
        // returns the 21st to 30th newest rows, and a negative limit returns every row after the
        // offset. SQLite orders NULL below any number, so rows with a NULL time come last.
        final String _sql = "SELECT `history`.`title` AS `title`, `history`.`url` AS `url`, `history`.`icon` AS `icon`, `history`.`time` AS `time`, `history`.`id` AS `id` FROM history ORDER BY time DESC LIMIT ?, ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, offset);
        _statement.bindLong(2, limit);
        __db.assertNotSuspendingTransaction();
        // Runs on the calling thread, with no cursor copy and no cancellation signal. The cursor
        // stays open until the finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up once, before the loop, and the lookup throws if the
            // result lacks that column.
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // getCount sizes the list up front, so it does not grow while it is filled.
            final List<History> _result = new ArrayList<History>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                // time is read the same null-aware way as id below, so a NULL time stays null in
                // the History.
                final Long _tmpTime = _cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getLong(_cursorIndexOfTime);
                // The constructor takes four fields; id is set afterwards.
                final History _item = new History(_tmpTitle, _tmpUrl, _tmpIcon, _tmpTime);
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
            // release returns the query object to Room's pool, so _statement must not be used
            // after this point.
            _statement.release();
        }
    }

    /**
     * One page of the rows whose title or url contains text, newest first. The text is bound as a
     * parameter, so % and _ in it act as LIKE wildcards; a null text matches no row.
     */
    @Override
    public List<History> searchRecords(final String text, final int offset, final int limit) {
        // The same text fills both placeholders. For example, "news" matches a title "Daily news"
        // or a url ending in "/news/1". By default SQLite's LIKE ignores case for ASCII letters,
        // so "News" matches too.
        final String _sql = "SELECT `history`.`title` AS `title`, `history`.`url` AS `url`, `history`.`icon` AS `icon`, `history`.`time` AS `time`, `history`.`id` AS `id` FROM history WHERE title LIKE '%' || ? || '%' OR url LIKE '%' || ? || '%' ORDER BY time DESC LIMIT ?, ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        if (text == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, text);
        }
        if (text == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, text);
        }
        // Offset and count as in getRecords: offset 0 with limit 20 gives the 20 newest matches.
        _statement.bindLong(3, offset);
        _statement.bindLong(4, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<History> _result = new ArrayList<History>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final Long _tmpTime = _cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getLong(_cursorIndexOfTime);
                final History _item = new History(_tmpTitle, _tmpUrl, _tmpIcon, _tmpTime);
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
     * Every history row, newest first.
     */
    @Override
    public List<History> getAll() {
        // There is no LIMIT, so the whole table is read into one list in memory.
        final String _sql = "SELECT `history`.`title` AS `title`, `history`.`url` AS `url`, `history`.`icon` AS `icon`, `history`.`time` AS `time`, `history`.`id` AS `id` FROM history ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<History> _result = new ArrayList<History>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final Long _tmpTime = _cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getLong(_cursorIndexOfTime);
                final History _item = new History(_tmpTitle, _tmpUrl, _tmpIcon, _tmpTime);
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
     * The row of url, or null; a null url matches no row.
     */
    @Override
    public History findByUrl(final String url) {
        // There is no ORDER BY, so when several rows share the url, the query does not fix which
        // one comes back.
        final String _sql = "SELECT `history`.`title` AS `title`, `history`.`url` AS `url`, `history`.`icon` AS `icon`, `history`.`time` AS `time`, `history`.`id` AS `id` FROM history WHERE url = ? LIMIT 1";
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
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            History _result = null;
            // An empty result leaves _result null, which is how a missing url reaches the caller.
            if (_cursor.moveToFirst()) {
                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final Long _tmpTime = _cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getLong(_cursorIndexOfTime);
                _result = new History(_tmpTitle, _tmpUrl, _tmpIcon, _tmpTime);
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
     * Number of history rows.
     */
    @Override
    public long count() {
        // COUNT(*) always yields exactly one row, so the 0 default only stands if the cursor
        // unexpectedly comes back empty.
        final String _sql = "SELECT COUNT(*) FROM history";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            long _result = 0;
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
     * Records a visit: the row already holding url takes the title and time of history (and keeps
     * its id and icon); without such a row, history is inserted. Both steps share one transaction.
     */
    @Override
    public void upsert(final String url, final History history) {
        // The begin and end pairs inside insert and update nest in this transaction, and nothing
        // is committed until this endTransaction follows setTransactionSuccessful. The lookup uses
        // url, while insert stores history exactly as given, so a later upsert finds the row only
        // when history.url equals url.
        __db.beginTransaction();
        try {
            History existing = findByUrl(url);
            if (existing == null) {
                insert(history);
            } else {
                // Example: a row with title "Old", time 1000 and id 7, upserted with title "New"
                // and time 2000, ends with title "New", time 2000 and id 7.
                existing.title = history.title;
                existing.time = history.time;
                // update matches on the id that findByUrl read back, so the same row is rewritten
                // in place.
                update(existing);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
