/*
 * Sorts file items with directories first, then by name ignoring case, through one shared instance
 * that holds no state.
 */
package app.ui;

import java.util.Comparator;

import kotlin.text.StringsKt;
import app.files.model.FileItem;

import kotlin.jvm.internal.Intrinsics;

public final class TitleComparator implements Comparator {
    public static final TitleComparator INSTANCE = new TitleComparator();
    /** INSTANCE for FileItem lists, the name FileManagerFragment calls it by. */
    public static final Comparator<FileItem> instance = INSTANCE;

    @Override
    public final int compare(Object object, Object object2) {
        FileItem fileItem = (FileItem) object;
        FileItem fileItem2 = (FileItem) object2;
        boolean bl = fileItem.isDirectory;
        boolean bl2 = fileItem2.isDirectory;
        // Starts at 1, so a file compared with a directory sorts after it; only a leading
        // directory switches it to -1.
        int n6 = 1;
        if (bl != bl2) {
            if (bl) {
                n6 = -1;
            }
        } else {
            String string = fileItem.name;
            Intrinsics.checkNotNull(string);
            String string2 = fileItem2.name;
            Intrinsics.checkNotNull(string2);
            // The comparison ignores case, so "abc" and "ABC" compare equal (0); a null name fails
            // the checks above before this point.
            n6 = StringsKt.compareTo(string, string2, true);
        }
        return n6;
    }
}
