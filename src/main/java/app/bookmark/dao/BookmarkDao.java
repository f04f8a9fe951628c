/*
 * Declares bookmark reads and clears on top of the generic EntityDao writes, plus default methods
 * that forward to other members under second names. BookmarkQueries holds static helpers that take
 * the DAO as their first argument and cast it to BookmarkDaoImpl, reaching its getChildren and its
 * database field directly. BookmarkDaoImpl.hasChildWithTitle calls the folder-title helper inside
 * a transaction. searchPaged runs its own escaped and paged LIKE query and maps rows to Bookmark
 * the same way the implementation's list queries do.
 */
package app.bookmark.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.bookmark.model.Bookmark;
import kotlin.jvm.internal.Intrinsics;

public interface BookmarkDao extends EntityDao<Bookmark> {

    /**
     * Direct children of parent, ordered by ordinal; BookmarkQueries.hasChildWithTitle builds its
     * check on this list.
     */
    List<Bookmark> getChildren(String parent);

    /**
     * One bookmark whose url equals the argument exactly, or null when there is none.
     */
    Bookmark findByUrl(String url);

    List<Bookmark> searchByText(String text);

    /**
     * Bookmarks whose title or url contains text; the same query as searchByText.
     */
    default List<Bookmark> search(String text) {
        return searchByText(text);
    }

    List<Bookmark> getAll();

    /**
     * Removes every row, folders and bookmarks alike, in one transaction.
     */
    void deleteAll();

    /**
     * True when some folder directly under currentParent has exactly this title; plain bookmarks
     * with the same title do not count.
     */
    boolean hasChildWithTitle(String currentParent, String title);

    /**
     * The name BackupManager uses for hasChildWithTitle.
     */
    default boolean folderExists(String currentParent, String title) {
        return hasChildWithTitle(currentParent, title);
    }

    /**
     * Static helpers that take the DAO as an explicit first argument and cast it to
     * BookmarkDaoImpl, so passing any other BookmarkDao throws ClassCastException.
     */
    public static final class BookmarkQueries {
        public static boolean hasChildWithTitle(BookmarkDao bookmarkDao, String currentParent, String title) {
            // A null parent or title throws here, before any query runs.
            Intrinsics.checkNotNullParameter(currentParent, "currentParent");
            Intrinsics.checkNotNullParameter(title, "title");
            List<Bookmark> children = ((BookmarkDaoImpl) bookmarkDao).getChildren(currentParent);
            // Keeps only folders, so a plain bookmark titled Work under the same parent does not
            // make the check true.
            ArrayList arrayList = new ArrayList();
            for (Object obj : children) {
                if (((Bookmark) obj).isFolder) {
                    arrayList.add(obj);
                }
            }
            // The loop visits every folder without stopping at the first match; found only ever
            // changes from false to true. The comparison is String equality, so Work and work
            // differ.
            boolean found = false;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (Intrinsics.areEqual(title, ((Bookmark) it.next()).title)) {
                    found = true;
                }
            }
            return found;
        }

        /**
         * Pages through rows whose title or url contains text as a literal substring, ordered by
         * ordinal. offset rows are skipped and at most limit rows are returned: offset 20 and
         * limit 10 give rows 21 to 30 of the ordered result.
         */
        public static List<Bookmark> searchPaged(BookmarkDao bookmarkDao, String text, int offset, Integer limit) {
            String escaped;
            // With a null text both patterns become NULL, because '%' || NULL || '%' is NULL in
            // SQLite, so no row matches and the list is empty.
            if (text == null) {
                escaped = null;
            } else {
                // Each % and _ gets a $ in front, and ESCAPE '$' in both LIKE clauses makes them
                // match themselves: 50%_off becomes 50$%$_off and matches only that exact
                // substring.
                escaped = text.replace("%", "$%").replace("_", "$_");
            }
            BookmarkDaoImpl dao = (BookmarkDaoImpl) bookmarkDao;
            ArrayList arrayList;
            // LIMIT ?, ? is SQLite's offset-then-count form, so placeholder 3 carries the offset
            // and placeholder 4 the count.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n            SELECT `bookmark`.`title` AS `title`, `bookmark`.`url` AS `url`, `bookmark`.`icon` AS `icon`, `bookmark`.`time` AS `time`, `bookmark`.`type` AS `type`, `bookmark`.`parent` AS `parent`, `bookmark`.`ordinal` AS `ordinal`, `bookmark`.`id` AS `id`, `bookmark`.`isSelected` AS `isSelected` FROM bookmark WHERE\n            title LIKE '%' || ? || '%' ESCAPE '$' OR\n            url LIKE '%' || ? || '%' ESCAPE '$'\n            ORDER BY ordinal\n            LIMIT ?, ?\n    ", 4);
            if (escaped == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, escaped);
            }
            if (escaped == null) {
                query.bindNull(2);
            } else {
                query.bindString(2, escaped);
            }
            query.bindLong(3, offset);
            if (limit == null) {
                query.bindNull(4);
            } else {
                query.bindLong(4, limit.intValue());
            }
            // Same check and query path as BookmarkDaoImpl's own reads, run on the cast DAO's
            // database field.
            dao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(dao.database, query, false, null);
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
                // Sized to the row count up front; each row becomes a Bookmark built from seven
                // columns, with id and isSelected set on it afterwards.
                arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    Bookmark bookmark = new Bookmark(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4)), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7)));
                    bookmark.id = cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8));
                    bookmark.selected = cursor.getInt(columnIndexOrThrow9) != 0;
                    arrayList.add(bookmark);
                }
            } finally {
                // The cursor is closed and the query released even when mapping a row throws.
                cursor.close();
                query.release();
            }
            return arrayList;
        }
    }
}
