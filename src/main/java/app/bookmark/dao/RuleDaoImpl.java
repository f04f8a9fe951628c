/*
 * Keeps user filter rules through Room; each rule is a text in the url column plus a checked flag.
 * The constructor builds insert, delete and update adapters and a shared delete-all statement.
 * insert, insertAll, update, delete and deleteAll each run one of these in a transaction, which
 * commits only if setTransactionSuccessful is reached before endTransaction. The three reads
 * acquire a pooled RoomSQLiteQuery, turn cursor rows into FilterRule objects or strings, and close
 * the cursor and release the query in finally. checked is written as 1 or 0 and read back with
 * nonzero meaning true.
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

import app.bookmark.model.FilterRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * User filter rules in table filter_rule: a rule text (url) and whether it is on. Each write runs
 * in its own transaction and rolls back if it throws.
 */
public final class RuleDaoImpl implements RuleDao {
    /**
     * Shared by every adapter and query here; beginTransaction calls on it nest.
     */
    public final RoomDatabase __db;

    /**
     * Binds url, checked and id in that order, matching the column list of its INSERT.
     */
    public final EntityInsertionAdapter<FilterRule> __insertionAdapterOfFilterRule;

    /**
     * Deletes by id alone; the url and checked values of the passed rule are ignored.
     */
    public final EntityDeletionOrUpdateAdapter<FilterRule> __deletionAdapterOfFilterRule;

    /**
     * A rule whose id is null matches no row, because id = NULL is never true, so handle returns 0
     * and nothing changes.
     */
    public final EntityDeletionOrUpdateAdapter<FilterRule> __updateAdapterOfFilterRule;

    /**
     * Compiled once and reused through acquire and release across deleteAll calls.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public RuleDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFilterRule = new EntityInsertionAdapter<FilterRule>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: a conflicting insert, such as one with a duplicate id, throws and
                // undoes the statement rather than overwriting the old row.
                return "INSERT OR ABORT INTO `filter_rule` (`url`,`checked`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FilterRule value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0; getAll and
                // findByUrl read any nonzero value back as true.
                final int _tmpChecked = value.checked ? 1 : 0;
                statement.bindLong(2, _tmpChecked);
                // A null id is bound as NULL instead of being left unbound, so all three
                // placeholders are always set.
                if (value.id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.id);
                }
            }
        };
        this.__deletionAdapterOfFilterRule = new EntityDeletionOrUpdateAdapter<FilterRule>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `filter_rule` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FilterRule value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        this.__updateAdapterOfFilterRule = new EntityDeletionOrUpdateAdapter<FilterRule>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `filter_rule` SET `url` = ?,`checked` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FilterRule value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                final int _tmpChecked = value.checked ? 1 : 0;
                statement.bindLong(2, _tmpChecked);
                if (value.id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.id);
                }
                // The same id goes to the WHERE clause, so the row keeps its id.
                if (value.id == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.id);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM filter_rule";
            }
        };
    }

    @Override
    public long insert(final FilterRule obj) {
        // Room checks that the caller is not inside a suspending transaction's coroutine context
        // before this blocking transaction is opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id; if the insert throws, the transaction is not marked
            // successful and endTransaction rolls it back.
            final long _result = __insertionAdapterOfFilterRule.insertAndReturnId(obj);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final Collection<? extends FilterRule> objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All elements share one transaction, so a single failing insert leaves none of them
            // stored.
            __insertionAdapterOfFilterRule.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final FilterRule obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Returns the number of rows changed: 1 when a rule with this id exists, and 0
            // otherwise.
            _total += __updateAdapterOfFilterRule.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final FilterRule obj) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Same count rule as update: a null or unknown id removes nothing and returns 0.
            _total += __deletionAdapterOfFilterRule.handle(obj);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every rule.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Released in finally after the transaction ends, so the shared statement is returned for
        // reuse even when the delete throws.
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
     * Every rule, in table order.
     */
    @Override
    public List<FilterRule> getAll() {
        // The query has no ORDER BY, so rows come in whatever order SQLite returns them.
        final String _sql = "SELECT `filter_rule`.`url` AS `url`, `filter_rule`.`checked` AS `checked`, `filter_rule`.`id` AS `id` FROM filter_rule";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // getCount presizes the list; an empty table gives an empty list, never null.
            final List<FilterRule> _result = new ArrayList<FilterRule>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                // Any nonzero value counts as on: a stored 2 reads as true, and 0 reads as false.
                final boolean _tmpChecked = _cursor.getInt(_cursorIndexOfChecked) != 0;
                final FilterRule _item = new FilterRule(_tmpUrl, _tmpChecked);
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
     * The rule whose text is url, or null; a null url matches no row.
     */
    @Override
    public FilterRule findByUrl(final String url) {
        // LIMIT 1 returns a single rule even if several rows share the same text.
        final String _sql = "SELECT `filter_rule`.`url` AS `url`, `filter_rule`.`checked` AS `checked`, `filter_rule`.`id` AS `id` FROM filter_rule WHERE url = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so the aliases in the SELECT must stay url, checked and
            // id; a missing one throws IllegalArgumentException.
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            FilterRule _result = null;
            // With no matching row, moveToFirst is false and the method returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpChecked = _cursor.getInt(_cursorIndexOfChecked) != 0;
                _result = new FilterRule(_tmpUrl, _tmpChecked);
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
     * Only the rule texts, in table order.
     */
    @Override
    public List<String> getAllUrls() {
        final String _sql = "SELECT url FROM filter_rule";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Reads column 0 directly, since the query selects only url; a NULL url becomes a null
            // element.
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
}
