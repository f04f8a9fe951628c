package app.bookmark.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.bookmark.model.Bookmark;

/**
 * Every write here runs between database.c() and database.f(), and calls j() only after the write
 * returns. So f() runs on every path, and j() is skipped when the write throws.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
    public final j1.g_2 database;
    public final j1.b_2<Bookmark> deleteAdapter;
    public final j1.c_2<Bookmark> insertAdapter;
    public final j1.l_2 clearStatement;
    public final j1.b_2<Bookmark> updateAdapter;

    public BookmarkDaoImpl(j1.g_2 database) {
        this.database = database;
        // Binding order must match the column list in the SQL, so parameter n fills the nth
        // column; nulls are bound explicitly, not skipped.
        this.insertAdapter = new j1.c_2<Bookmark>(database) {
            @Override
            public String c() {
                // OR ABORT means a constraint conflict aborts this statement and raises an error
                // rather than replacing or ignoring the row.
                return "INSERT OR ABORT INTO `bookmark` (`title`,`url`,`icon`,`time`,`type`,`parent`,`ordinal`,`id`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(o1.f_2 statement, Bookmark bookmark) {
                String str = bookmark.title;
                if (str == null) {
                    statement.a.bindNull(1);
                } else {
                    statement.a.bindString(1, str);
                }
                String str2 = bookmark.url;
                if (str2 == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, str2);
                }
                String str3 = bookmark.icon;
                if (str3 == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, str3);
                }
                Long l = bookmark.time;
                if (l == null) {
                    statement.a.bindNull(4);
                } else {
                    statement.a.bindLong(4, l.longValue());
                }
                // The `type` column stores isFolder as 1 or 0.
                statement.a.bindLong(5, bookmark.isFolder ? 1L : 0L);
                String str4 = bookmark.parent;
                if (str4 == null) {
                    statement.a.bindNull(6);
                } else {
                    statement.a.bindString(6, str4);
                }
                Integer num = bookmark.ordinal;
                if (num == null) {
                    statement.a.bindNull(7);
                } else {
                    statement.a.bindLong(7, num.longValue());
                }
                Long l2 = bookmark.id;
                if (l2 == null) {
                    statement.a.bindNull(8);
                } else {
                    statement.a.bindLong(8, l2.longValue());
                }
                // The `isSelected` column stores the deleted flag as 1 or 0.
                statement.a.bindLong(9, bookmark.deleted ? 1L : 0L);
            }
        };
        new AtomicBoolean(false);
        this.deleteAdapter = new j1.b_2<Bookmark>(database) {
            @Override
            public String c() {
                return "DELETE FROM `bookmark` WHERE `id` = ?";
            }

            @Override
            public void e(o1.f_2 statement, Bookmark bookmark) {
                // Only id is bound; every other field of the passed bookmark is ignored.
                Long l = bookmark.id;
                // A null id binds NULL, and `id = NULL` is never true in SQL, so nothing is
                // deleted.
                if (l == null) {
                    statement.a.bindNull(1);
                } else {
                    statement.a.bindLong(1, l.longValue());
                }
            }
        };
        this.updateAdapter = new j1.b_2<Bookmark>(database) {
            @Override
            public String c() {
                // `id` is both set and matched, so the same value goes to parameters 8 and 10 and
                // the id stays unchanged. A null id matches no row.
                return "UPDATE OR ABORT `bookmark` SET `title` = ?,`url` = ?,`icon` = ?,`time` = ?,`type` = ?,`parent` = ?,`ordinal` = ?,`id` = ?,`isSelected` = ? WHERE `id` = ?";
            }

            @Override
            public void e(o1.f_2 statement, Bookmark bookmark) {
                String str = bookmark.title;
                if (str == null) {
                    statement.a.bindNull(1);
                } else {
                    statement.a.bindString(1, str);
                }
                String str2 = bookmark.url;
                if (str2 == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, str2);
                }
                String str3 = bookmark.icon;
                if (str3 == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, str3);
                }
                Long l = bookmark.time;
                if (l == null) {
                    statement.a.bindNull(4);
                } else {
                    statement.a.bindLong(4, l.longValue());
                }
                statement.a.bindLong(5, bookmark.isFolder ? 1L : 0L);
                String str4 = bookmark.parent;
                if (str4 == null) {
                    statement.a.bindNull(6);
                } else {
                    statement.a.bindString(6, str4);
                }
                Integer num = bookmark.ordinal;
                if (num == null) {
                    statement.a.bindNull(7);
                } else {
                    statement.a.bindLong(7, num.longValue());
                }
                Long l2 = bookmark.id;
                if (l2 == null) {
                    statement.a.bindNull(8);
                } else {
                    statement.a.bindLong(8, l2.longValue());
                }
                statement.a.bindLong(9, bookmark.deleted ? 1L : 0L);
                // The id is bound a second time for the WHERE clause.
                Long l3 = bookmark.id;
                if (l3 == null) {
                    statement.a.bindNull(10);
                } else {
                    statement.a.bindLong(10, l3.longValue());
                }
            }
        };
        new AtomicBoolean(false);
        this.clearStatement = new j1.l_2(database) {
            @Override
            public String c() {
                return "DELETE FROM bookmark";
            }
        };
    }

    /**
     * Clears the whole table with one statement. A throw from the statement skips j() and is
     * rethrown unchanged after f() and the hand-back to clearStatement.
     */
    public void deleteAll() {
        this.database.b();
        o1.f_2 acquire = this.clearStatement.a();
        this.database.c();
        try {
            acquire.b();
            this.database.j();
        } catch (Throwable throwable) {
            this.database.f();
            this.clearStatement.d(acquire);
            throw throwable;
        }
        this.database.f();
        j1.l_2 sharedSQLiteStatement = this.clearStatement;
        // This is an identity check on the instance, not equals, so the reset applies only when
        // acquire is clearStatement.c.
        if (acquire == sharedSQLiteStatement.c) {
            sharedSQLiteStatement.a.set(false);
        }
    }

    @Override
    public int delete(Bookmark bookmark) {
        this.database.b();
        this.database.c();
        try {
            // The adapter's result is returned only after j(); if the adapter throws, f() still
            // runs and nothing is returned.
            int handle = this.deleteAdapter.f(bookmark) + 0;
            this.database.j();
            return handle;
        } finally {
            this.database.f();
        }
    }

    @Override
    public int update(Bookmark bookmark) {
        this.database.b();
        this.database.c();
        try {
            // Same bracket as delete: a throw from the adapter skips j() but not f().
            int handle = this.updateAdapter.f(bookmark) + 0;
            this.database.j();
            return handle;
        } finally {
            this.database.f();
        }
    }

    @Override
    public long insert(Bookmark bookmark) {
        this.database.b();
        this.database.c();
        try {
            // Returns the adapter's long result unchanged; a conflict raised by the OR ABORT
            // insert skips j().
            long insertAndReturnId = this.insertAdapter.f(bookmark);
            this.database.j();
            return insertAndReturnId;
        } finally {
            this.database.f();
        }
    }

    @Override
    public void insertAll(Collection<? extends Bookmark> bookmarks) {
        this.database.b();
        this.database.c();
        try {
            // All inserts share one c()/j()/f() bracket, so if any insert throws, j() is skipped
            // for the whole batch. An empty collection inserts nothing and still calls j().
            for (Bookmark bookmark : bookmarks) {
                this.insertAdapter.f(bookmark);
            }
            this.database.j();
        } finally {
            this.database.f();
        }
    }

    /**
     * Runs the folder-title check inside the same c()/j()/f() bracket the writes use.
     */
    public boolean hasChildWithTitle(String currentParent, String title) {
        this.database.c();
        try {
            boolean hasChildWithTitle = BookmarkDao.BookmarkQueries.hasChildWithTitle(this, currentParent, title);
            this.database.j();
            return hasChildWithTitle;
        } finally {
            this.database.f();
        }
    }

    /**
     * Returns the first matching row, or null. A null url binds NULL, which `url = NULL` never
     * matches, so the result is null. With no ORDER BY, which of several rows sharing a url is
     * returned is not fixed.
     */
    public Bookmark findByUrl(String url) {
        Bookmark bookmark;
        j1.j_2 query = j1.j_2.d("SELECT `bookmark`.`title` AS `title`, `bookmark`.`url` AS `url`, `bookmark`.`icon` AS `icon`, `bookmark`.`time` AS `time`, `bookmark`.`type` AS `type`, `bookmark`.`parent` AS `parent`, `bookmark`.`ordinal` AS `ordinal`, `bookmark`.`id` AS `id`, `bookmark`.`isSelected` AS `isSelected` FROM bookmark WHERE url = ? LIMIT 1", 1);
        if (url == null) {
            query.k(1);
        } else {
            query.l(1, url);
        }
        this.database.b();
        Cursor cursor = l1.b_2.a(this.database, query, false, null);
        try {
            int columnIndexOrThrow = h.a_2.i(cursor, "title");
            int columnIndexOrThrow2 = h.a_2.i(cursor, "url");
            int columnIndexOrThrow3 = h.a_2.i(cursor, "icon");
            int columnIndexOrThrow4 = h.a_2.i(cursor, "time");
            int columnIndexOrThrow5 = h.a_2.i(cursor, "type");
            int columnIndexOrThrow6 = h.a_2.i(cursor, "parent");
            int columnIndexOrThrow7 = h.a_2.i(cursor, "ordinal");
            int columnIndexOrThrow8 = h.a_2.i(cursor, "id");
            int columnIndexOrThrow9 = h.a_2.i(cursor, "isSelected");
            // moveToFirst is false on an empty result, which gives null.
            if (cursor.moveToFirst()) {
                Bookmark result = new Bookmark(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4)), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7)));
                result.id = cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8));
                result.deleted = cursor.getInt(columnIndexOrThrow9) != 0;
                bookmark = result;
            } else {
                bookmark = null;
            }
            return bookmark;
        } finally {
            cursor.close();
            query.p();
        }
    }

    /**
     * Unlike searchPaged, text is bound without escaping, so % and _ in it act as LIKE wildcards.
     * A null text yields no rows. With no ORDER BY, row order is not fixed.
     */
    public List<Bookmark> searchByText(String text) {
        ArrayList arrayList;
        j1.j_2 query = j1.j_2.d("SELECT `bookmark`.`title` AS `title`, `bookmark`.`url` AS `url`, `bookmark`.`icon` AS `icon`, `bookmark`.`time` AS `time`, `bookmark`.`type` AS `type`, `bookmark`.`parent` AS `parent`, `bookmark`.`ordinal` AS `ordinal`, `bookmark`.`id` AS `id`, `bookmark`.`isSelected` AS `isSelected` FROM bookmark WHERE title LIKE '%' || ? || '%' OR url LIKE '%' || ? || '%' ESCAPE '$'", 2);
        if (text == null) {
            query.k(1);
        } else {
            query.l(1, text);
        }
        if (text == null) {
            query.k(2);
        } else {
            query.l(2, text);
        }
        this.database.b();
        Cursor cursor = l1.b_2.a(this.database, query, false, null);
        try {
            int columnIndexOrThrow = h.a_2.i(cursor, "title");
            int columnIndexOrThrow2 = h.a_2.i(cursor, "url");
            int columnIndexOrThrow3 = h.a_2.i(cursor, "icon");
            int columnIndexOrThrow4 = h.a_2.i(cursor, "time");
            int columnIndexOrThrow5 = h.a_2.i(cursor, "type");
            int columnIndexOrThrow6 = h.a_2.i(cursor, "parent");
            int columnIndexOrThrow7 = h.a_2.i(cursor, "ordinal");
            int columnIndexOrThrow8 = h.a_2.i(cursor, "id");
            int columnIndexOrThrow9 = h.a_2.i(cursor, "isSelected");
            // Capacity comes from getCount, so the list does not regrow while rows are read.
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4)), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7)));
                bookmark.id = cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8));
                bookmark.deleted = cursor.getInt(columnIndexOrThrow9) != 0;
                arrayList.add(bookmark);
            }
        } finally {
            cursor.close();
            query.p();
        }
        return arrayList;
    }

    /**
     * Rows come back sorted by ordinal, and rows with a null ordinal sort first because SQLite
     * treats NULL as smallest. A null parent matches no row, not even rows whose parent is null.
     */
    public List<Bookmark> getChildren(String parent) {
        ArrayList arrayList;
        j1.j_2 query = j1.j_2.d("SELECT `bookmark`.`title` AS `title`, `bookmark`.`url` AS `url`, `bookmark`.`icon` AS `icon`, `bookmark`.`time` AS `time`, `bookmark`.`type` AS `type`, `bookmark`.`parent` AS `parent`, `bookmark`.`ordinal` AS `ordinal`, `bookmark`.`id` AS `id`, `bookmark`.`isSelected` AS `isSelected` FROM bookmark WHERE parent = ? ORDER BY ordinal", 1);
        if (parent == null) {
            query.k(1);
        } else {
            query.l(1, parent);
        }
        this.database.b();
        Cursor cursor = l1.b_2.a(this.database, query, false, null);
        try {
            int columnIndexOrThrow = h.a_2.i(cursor, "title");
            int columnIndexOrThrow2 = h.a_2.i(cursor, "url");
            int columnIndexOrThrow3 = h.a_2.i(cursor, "icon");
            int columnIndexOrThrow4 = h.a_2.i(cursor, "time");
            int columnIndexOrThrow5 = h.a_2.i(cursor, "type");
            int columnIndexOrThrow6 = h.a_2.i(cursor, "parent");
            int columnIndexOrThrow7 = h.a_2.i(cursor, "ordinal");
            int columnIndexOrThrow8 = h.a_2.i(cursor, "id");
            int columnIndexOrThrow9 = h.a_2.i(cursor, "isSelected");
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4)), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7)));
                bookmark.id = cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8));
                bookmark.deleted = cursor.getInt(columnIndexOrThrow9) != 0;
                arrayList.add(bookmark);
            }
        } finally {
            cursor.close();
            query.p();
        }
        return arrayList;
    }
}
