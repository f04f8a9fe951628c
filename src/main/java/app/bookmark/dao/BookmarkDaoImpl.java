/*
 * Implements BookmarkDao with hand-written SQL over the bookmark table of one Room database. The
 * constructor builds three statement adapters and one shared DELETE statement, all bound to that
 * database. Each write method opens a transaction, runs an adapter, marks success and ends the
 * transaction in finally, so an exception rolls the write back. Each read acquires a
 * RoomSQLiteQuery, binds its arguments, runs it through DBUtil, maps every row to a Bookmark by
 * column name, and closes the cursor and releases the query in finally. The type column holds
 * isFolder as 1 or 0.
 */
package app.bookmark.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.model.Bookmark;

public final class BookmarkDaoImpl implements BookmarkDao {
    /**
     * The database every adapter, statement and query here runs on; all transactions in the write
     * methods are opened and ended through it.
     */
    public final RoomDatabase database;
    /**
     * Deletes by id alone; no other field of the passed Bookmark is read.
     */
    public final EntityDeletionOrUpdateAdapter<Bookmark> deleteAdapter;
    /**
     * Writes all nine columns, id and isSelected included, from the Bookmark's fields.
     */
    public final EntityInsertionAdapter<Bookmark> insertAdapter;
    /**
     * One compiled DELETE of every row, borrowed with acquire and handed back with release in
     * deleteAll.
     */
    public final SharedSQLiteStatement clearStatement;
    /**
     * Rewrites all nine columns of the row whose id matches the Bookmark's id.
     */
    public final EntityDeletionOrUpdateAdapter<Bookmark> updateAdapter;

    public BookmarkDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Bookmark>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement with an exception
                // instead of replacing or skipping the row; the enclosing transaction in insert or
                // insertAll is then rolled back.
                return "INSERT OR ABORT INTO `bookmark` (`title`,`url`,`icon`,`time`,`type`,`parent`,`ordinal`,`id`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bookmark bookmark) {
                String str = bookmark.title;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                String str2 = bookmark.url;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
                String str3 = bookmark.icon;
                if (str3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str3);
                }
                Long l = bookmark.time;
                if (l == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, l.longValue());
                }
                // A folder is stored with type 1 and a plain bookmark with type 0; the readers
                // turn any nonzero type back into true.
                statement.bindLong(5, bookmark.isFolder ? 1L : 0L);
                String str4 = bookmark.parent;
                if (str4 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, str4);
                }
                Integer num = bookmark.ordinal;
                if (num == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, num.longValue());
                }
                Long l2 = bookmark.id;
                if (l2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, l2.longValue());
                }
                statement.bindLong(9, bookmark.selected ? 1L : 0L);
            }
        };
        new AtomicBoolean(false);
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
            @Override
            public String createQuery() {
                // A Bookmark whose id is null binds NULL, and id = NULL is never true in SQL, so
                // nothing is deleted and delete returns 0.
                return "DELETE FROM `bookmark` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bookmark bookmark) {
                Long l = bookmark.id;
                if (l == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, l.longValue());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
            @Override
            public String createQuery() {
                // id appears both in SET and in WHERE and both take bookmark.id, so the row keeps
                // its id and only the other columns change. A null id matches no row and update
                // returns 0.
                return "UPDATE OR ABORT `bookmark` SET `title` = ?,`url` = ?,`icon` = ?,`time` = ?,`type` = ?,`parent` = ?,`ordinal` = ?,`id` = ?,`isSelected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bookmark bookmark) {
                String str = bookmark.title;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                String str2 = bookmark.url;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
                String str3 = bookmark.icon;
                if (str3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str3);
                }
                Long l = bookmark.time;
                if (l == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, l.longValue());
                }
                statement.bindLong(5, bookmark.isFolder ? 1L : 0L);
                String str4 = bookmark.parent;
                if (str4 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, str4);
                }
                Integer num = bookmark.ordinal;
                if (num == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, num.longValue());
                }
                Long l2 = bookmark.id;
                if (l2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, l2.longValue());
                }
                statement.bindLong(9, bookmark.selected ? 1L : 0L);
                // The id is bound a second time for the WHERE clause.
                Long l3 = bookmark.id;
                if (l3 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, l3.longValue());
                }
            }
        };
        new AtomicBoolean(false);
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no placeholders, so the same compiled statement can be reused across
                // deleteAll calls with nothing to rebind.
                return "DELETE FROM bookmark";
            }
        };
    }

    /**
     * Removes every row in one transaction. The shared statement is released on both the success
     * and the failure path so that the next deleteAll can acquire it again.
     */
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if the DELETE returns, so a failure leaves
            // the transaction unmarked.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable throwable) {
            // Ending an unmarked transaction rolls it back; the statement is released before the
            // original throwable is rethrown unchanged.
            this.database.endTransaction();
            this.clearStatement.release(acquire);
            throw throwable;
        }
        // On success, ending the marked transaction commits the deletion.
        this.database.endTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.clearStatement;
        sharedSQLiteStatement.release(acquire);
    }

    @Override
    public int delete(Bookmark bookmark) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int handle = this.deleteAdapter.handle(bookmark) + 0;
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(Bookmark bookmark) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int handle = this.updateAdapter.handle(bookmark) + 0;
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insert(Bookmark bookmark) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(bookmark);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(Collection<? extends Bookmark> bookmarks) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            for (Bookmark bookmark : bookmarks) {
                this.insertAdapter.insertAndReturnId(bookmark);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs the folder-title check from BookmarkQueries inside a transaction, so its getChildren
     * read happens within it. This method has no suspending-transaction check of its own; the one
     * inside getChildren applies.
     */
    public boolean hasChildWithTitle(String currentParent, String title) {
        this.database.beginTransaction();
        try {
            boolean hasChildWithTitle = BookmarkDao.BookmarkQueries.hasChildWithTitle(this, currentParent, title);
            this.database.setTransactionSuccessful();
            return hasChildWithTitle;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the first row whose url equals the argument exactly, or null when none does. With no
     * ORDER BY, which row comes first when several share a url is not fixed by the query. A null
     * url binds NULL, which never matches, so the result is null.
     */
    public Bookmark findByUrl(String url) {
        Bookmark bookmark;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `bookmark`.`title` AS `title`, `bookmark`.`url` AS `url`, `bookmark`.`icon` AS `icon`, `bookmark`.`time` AS `time`, `bookmark`.`type` AS `type`, `bookmark`.`parent` AS `parent`, `bookmark`.`ordinal` AS `ordinal`, `bookmark`.`id` AS `id`, `bookmark`.`isSelected` AS `isSelected` FROM bookmark WHERE url = ? LIMIT 1", 1);
        if (url == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, url);
        }
        // Every read here calls this before DBUtil.query; Room throws from it when the current
        // thread is inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Indices are looked up by name, and the SELECT aliases each column to its plain name
            // so the lookups match; a missing column throws IllegalArgumentException before any
            // row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "parent");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "ordinal");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            // moveToFirst is false on an empty result, which gives null.
            if (cursor.moveToFirst()) {
                // Seven columns go through the constructor, with type turned into a boolean that
                // is true for any nonzero value; id and isSelected are set on the new object
                // afterwards. NULL time, ordinal and id become null rather than 0.
                Bookmark result = new Bookmark(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4)), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7)));
                result.id = cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8));
                result.selected = cursor.getInt(columnIndexOrThrow9) != 0;
                bookmark = result;
            } else {
                bookmark = null;
            }
            return bookmark;
        } finally {
            // Closing the cursor and releasing the query happen on every path, including the
            // return inside try; once released, the RoomSQLiteQuery goes back to Room's shared
            // pool and must not be used again.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns rows whose title or url contains text anywhere, in no order set by the query. text
     * is bound as given, so % and _ inside it act as LIKE wildcards: a_c matches a title abc.
     * SQLite's LIKE ignores ASCII case by default, so News matches news. A null text makes both
     * patterns NULL and the result empty.
     */
    public List<Bookmark> searchByText(String text) {
        ArrayList arrayList;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `bookmark`.`title` AS `title`, `bookmark`.`url` AS `url`, `bookmark`.`icon` AS `icon`, `bookmark`.`time` AS `time`, `bookmark`.`type` AS `type`, `bookmark`.`parent` AS `parent`, `bookmark`.`ordinal` AS `ordinal`, `bookmark`.`id` AS `id`, `bookmark`.`isSelected` AS `isSelected` FROM bookmark WHERE title LIKE '%' || ? || '%' OR url LIKE '%' || ? || '%' ESCAPE '$'", 2);
        if (text == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, text);
        }
        if (text == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, text);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "parent");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "ordinal");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            // Sized to the row count up front, so adding the mapped rows never grows the list.
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4)), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7)));
                bookmark.id = cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8));
                bookmark.selected = cursor.getInt(columnIndexOrThrow9) != 0;
                arrayList.add(bookmark);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    /**
     * Returns the direct children of one parent, ordered by ordinal; deeper descendants are not
     * included. A null parent binds NULL, and parent = NULL never matches, so the list is then
     * empty even for rows that have no parent.
     */
    public List<Bookmark> getChildren(String parent) {
        ArrayList arrayList;
        // Ascending ORDER BY puts rows with a NULL ordinal first, since SQLite sorts NULL before
        // any number; rows with equal ordinals come in an order the query does not fix.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `bookmark`.`title` AS `title`, `bookmark`.`url` AS `url`, `bookmark`.`icon` AS `icon`, `bookmark`.`time` AS `time`, `bookmark`.`type` AS `type`, `bookmark`.`parent` AS `parent`, `bookmark`.`ordinal` AS `ordinal`, `bookmark`.`id` AS `id`, `bookmark`.`isSelected` AS `isSelected` FROM bookmark WHERE parent = ? ORDER BY ordinal", 1);
        if (parent == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, parent);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "parent");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "ordinal");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4)), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7)));
                bookmark.id = cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8));
                bookmark.selected = cursor.getInt(columnIndexOrThrow9) != 0;
                arrayList.add(bookmark);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    /**
     * Every bookmark and folder, in the same column order as getChildren, sorted by ordinal.
     */
    public List<Bookmark> getAll() {
        ArrayList arrayList;
        // No placeholders, so nothing is bound; the whole table is read into one list in memory.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `bookmark`.`title` AS `title`, `bookmark`.`url` AS `url`, `bookmark`.`icon` AS `icon`, `bookmark`.`time` AS `time`, `bookmark`.`type` AS `type`, `bookmark`.`parent` AS `parent`, `bookmark`.`ordinal` AS `ordinal`, `bookmark`.`id` AS `id`, `bookmark`.`isSelected` AS `isSelected` FROM bookmark ORDER BY ordinal", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "parent");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "ordinal");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4)), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7)));
                bookmark.id = cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8));
                bookmark.selected = cursor.getInt(columnIndexOrThrow9) != 0;
                arrayList.add(bookmark);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }
}
