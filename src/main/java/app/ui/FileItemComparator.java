/*
 * Orders file items for the file manager, with $kind choosing the key: 0 sorts by last-modified
 * time, 1 by size, and any other value by name using a Chinese-locale Collator. In every case
 * directories sort before files. Among items of the same type, the fragment's sortOrder sets the
 * direction of the key comparison.
 */
package app.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.files.model.FileItem;

import kotlin.jvm.internal.Intrinsics;

public final class FileItemComparator implements Comparator<FileItem> {
    public final FileManagerFragment fragment;
    public final int $kind;

    public FileItemComparator(FileManagerFragment fileManagerFragment, int n6) {
        this.$kind = n6;
        this.fragment = fileManagerFragment;
    }

    @Override
    public final int compare(FileItem object, FileItem object2) {
        // Starts at -1, so the directory-first branch only needs to set 1 when the first item is a
        // file.
        int n6 = -1;
        switch (this.$kind) {
            case 0: {
                FileManagerFragment fileManagerFragment = this.fragment;
                FileItem fileItem = (FileItem) object;
                FileItem fileItem2 = (FileItem) object2;
                Intrinsics.checkNotNullParameter(fileManagerFragment, "this$0");
                boolean bl = fileItem.isDirectory;
                if (bl != fileItem2.isDirectory) {
                    if (!bl) {
                        n6 = 1;
                    }
                } else {
                    long l = fileItem2.lastModified;
                    long l2 = fileItem.lastModified;
                    if (l == l2) {
                        n6 = 0;
                    } else {
                        // l is the second item's time. With item1 at 100, item2 at 200 and
                        // sortOrder 1, l > l2 gives -1, so the older item comes first; sortOrder
                        // -1 puts the newest first.
                        n6 = l > l2 ? fileManagerFragment.sortOrder * -1 : fileManagerFragment.sortOrder * 1;
                    }
                }
                return n6;
            }
            case 1: {
                FileManagerFragment fileManagerFragment = this.fragment;
                FileItem fileItem = (FileItem) object;
                FileItem fileItem2 = (FileItem) object2;
                Intrinsics.checkNotNullParameter(fileManagerFragment, "this$0");
                boolean bl = fileItem.isDirectory;
                if (bl != fileItem2.isDirectory) {
                    if (!bl) {
                        n6 = 1;
                    }
                } else {
                    long l = fileItem2.size;
                    long l2 = fileItem.size;
                    if (l == l2) {
                        n6 = 0;
                    } else {
                        // This follows the same rule as the time case: sizes 10 and 20 with
                        // sortOrder 1 give -1, so the smaller item comes first; sortOrder -1
                        // reverses this.
                        n6 = l > l2 ? fileManagerFragment.sortOrder * -1 : fileManagerFragment.sortOrder * 1;
                    }
                }
                return n6;
            }
            default: {
                FileManagerFragment fileManagerFragment = this.fragment;
                FileItem fileItem = (FileItem) object;
                FileItem fileItem2 = (FileItem) object2;
                Intrinsics.checkNotNullParameter(fileManagerFragment, "this$0");
                boolean bl = fileItem.isDirectory;
                if (bl != fileItem2.isDirectory) {
                    if (!bl) {
                        n6 = 1;
                    }
                } else {
                    // A Collator compares by the locale's ordering rules rather than by raw char
                    // values.
                    Collator collator = Collator.getInstance(Locale.CHINA);
                    // sortOrder 1 compares the names in ascending order; any other value swaps the
                    // arguments to reverse it.
                    n6 = fileManagerFragment.sortOrder == 1 ? collator.compare(fileItem.name, fileItem2.name) : collator.compare(fileItem2.name, fileItem.name);
                }
                return n6;
            }
        }
    }
}
