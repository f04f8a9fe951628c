/*
 * Applies a file manager sort choice in one of two directions picked by type. Both directions
 * store the chosen sort key from the shared IntRef and a direction flag in preferences. They also
 * set the sign of the fragment's sortOrder to match and reload the current path.
 */
package app.ui;

import android.content.DialogInterface;

import app.download.PrefsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SortOrderClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final FileManagerFragment owner;
    public final kotlin.jvm.internal.Ref.IntRef choice;

    /**
     * The last argument becomes type: 0 gives ascending in onClick, and any other value gives
     * descending.
     */
    public SortOrderClickListener(FileManagerFragment fileManagerFragment, kotlin.jvm.internal.Ref.IntRef choiceRef, int i2) {
        this.type = i2;
        this.owner = fileManagerFragment;
        this.choice = choiceRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        switch (type) {
            case 0:
                FileManagerFragment fragment = owner;
                // choice is an IntRef read at click time, so it holds whatever selection was last
                // written into it, not the value at construction.
                kotlin.jvm.internal.Ref.IntRef choiceRef = choice;
                int i3 = FileManagerFragment.DEFAULT_SORT;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(choiceRef, "$choice");
                // sortOrder keeps its magnitude and takes a positive sign for ascending order,
                // whatever its sign was before the click.
                fragment.sortOrder = Math.abs(fragment.sortOrder);
                PrefsKt prefsKt = PrefsKt.INSTANCE;
                PrefsKt.put("sp_file_manager_sort_by", choiceRef.element);
                PrefsKt.put("sp_file_manager_sort_by_asc", true);
                // Reloading currentPath redraws the same folder rather than moving to another one.
                fragment.loadData(fragment.currentPath);
                return;
            default:
                FileManagerFragment fragment2 = owner;
                kotlin.jvm.internal.Ref.IntRef choiceRef2 = choice;
                int i4 = FileManagerFragment.DEFAULT_SORT;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Intrinsics.checkNotNullParameter(choiceRef2, "$choice");

                // Descending gives sortOrder a negative sign and keeps its magnitude, e.g. 3 and
                // -3 both become -3. A sortOrder of 0 stays 0 in either direction.
                fragment2.sortOrder = -Math.abs(fragment2.sortOrder);
                PrefsKt prefsKt2 = PrefsKt.INSTANCE;
                PrefsKt.put("sp_file_manager_sort_by", choiceRef2.element);

                PrefsKt.put("sp_file_manager_sort_by_asc", false);
                fragment2.loadData(fragment2.currentPath);
        }
    }
}
