/*
 * Orders either files or bookmarks, with the mode fixed per instance by the constructor argument.
 * Mode 0 compares file names, mode 1 compares bookmarks, and any other value compares file
 * modification times. In bookmark mode, folders always come before non-folders. Among bookmarks of
 * the same kind, the order comes from a preference read from PrefsKt on every call. That
 * preference should not change during a sort, or the comparisons stop agreeing with each other.
 */
package app.backup;

import app.bookmark.model.Bookmark;
import app.download.PrefsKt;

import java.io.File;
import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FileSortComparator implements Comparator {

    /**
     * BY_MODIFIED uses mode 2, which has no case of its own and falls through to the default
     * branch of compare.
     */
    public static final FileSortComparator BY_MODIFIED = new FileSortComparator(2);
    public static final FileSortComparator BY_NAME = new FileSortComparator(0);
    public static final FileSortComparator BY_ENTRY = new FileSortComparator(1);
    /**
     * The bookmark comparator under the name the bookmark list uses.
     */
    public static final FileSortComparator INSTANCE = BY_ENTRY;

    // 0 = file name, 1 = bookmark entry, 2 = file modification time
    public final int sortType;

    /**
     * Any int is accepted; every value other than 0 and 1 gives the modification-time order.
     */
    public FileSortComparator(int i) {
        this.sortType = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compareValues;
        int i = this.sortType;
        int i2 = 0;
        // The casts below assume File elements for modes other than 1 and Bookmark elements for
        // mode 1; mixing them throws ClassCastException.
        switch (i) {
            case 0:
                File file = (File) obj;
                File file2 = (File) obj2;
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "first.name");
                String name2 = file2.getName();
                Intrinsics.checkNotNullExpressionValue(name2, "second.name");
                // The true flag ignores case, so "Notes.txt" against "notes.TXT" gives 0.
                compareValues = StringsKt.compareTo(name, name2, true);
                break;
            case 1:
                Bookmark bookmark = (Bookmark) obj;
                Bookmark bookmark2 = (Bookmark) obj2;
                // A folder against a non-folder returns -1 when the folder is the first argument,
                // so folders lead whatever the preference says.
                if (bookmark.isFolder != bookmark2.isFolder) {
                    if (bookmark.isFolder) {
                        compareValues = -1;
                        break;
                    } else {
                        compareValues = 1;
                        break;
                    }
                } else {
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    Integer result = null;
                    switch (PrefsKt.getBookmarkSortBy()) {
                        case 1:
                            // The operands are swapped to give newest first: with times 200 and
                            // 100, 100 < 200 yields -1, so the 200 bookmark goes first. Both times
                            // must be non-null, or checkNotNull throws.
                            Long l3 = bookmark2.time;
                            if (l3 != null) {
                                long longValue3 = l3.longValue();
                                Long l4 = bookmark.time;
                                Intrinsics.checkNotNull(l4);
                                long longValue4 = l4.longValue();
                                i2 = longValue3 < longValue4 ? -1 : longValue3 == longValue4 ? 0 : 1;
                                result = Integer.valueOf(i2);
                            }
                            Intrinsics.checkNotNull(result);
                            compareValues = result;
                            break;
                        case 2:
                            // Oldest first, with the same non-null requirement on both times.
                            Long l = bookmark.time;
                            if (l != null) {
                                long longValue = l.longValue();
                                Long l2 = bookmark2.time;
                                Intrinsics.checkNotNull(l2);
                                long longValue2 = l2.longValue();
                                i2 = longValue < longValue2 ? -1 : longValue == longValue2 ? 0 : 1;
                                result = Integer.valueOf(i2);
                            }
                            Intrinsics.checkNotNull(result);
                            compareValues = result;
                            break;
                        case 3:
                            // String.compareTo is case-sensitive, so uppercase sorts before
                            // lowercase: "Zoo" comes before "apple". Both titles must be non-null.
                            String str = bookmark.title;
                            if (str != null) {
                                String other = bookmark2.title;
                                Intrinsics.checkNotNull(other);
                                result = Integer.valueOf(str.compareTo(other));
                            }
                            Intrinsics.checkNotNull(result);
                            compareValues = result;
                            break;
                        case 4:
                            // The operands are swapped here to reverse the title order.
                            String str2 = bookmark2.title;
                            if (str2 != null) {
                                String other2 = bookmark.title;
                                Intrinsics.checkNotNull(other2);
                                result = Integer.valueOf(str2.compareTo(other2));
                            }
                            Intrinsics.checkNotNull(result);
                            compareValues = result;
                            break;
                        // An unrecognised preference ties every pair, so a stable sort keeps the
                        // existing order.
                        default:
                            compareValues = 0;
                            break;
                    }
                }
                break;
            default:
                File file3 = (File) obj;
                File file4 = (File) obj2;
                // Oldest first: an obj modified at 100 against an obj2 modified at 200 gives -1.
                compareValues = file4.lastModified() == file3.lastModified() ? 0 : file4.lastModified() > file3.lastModified() ? -1 : 1;
                break;
        }
        return compareValues;
    }
}
