/*
 * Handles long presses in the WebDAV file-browser dialog. On a file it asks for confirmation and
 * hands the delete to DeleteFileClickListener; on a folder it does nothing. The captured list,
 * fragment, animator, dialog and adapter are passed through unchanged.
 */
package app.settings;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.thegrizzlylabs.sardineandroid.DavResource;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.dalvolor.b2.R;

public final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ArrayList list;
    public final WebDavSettingsFragment fragment;
    public final ValueAnimator animator;
    public final AlertDialog dialog;
    public final RecordAdapter adapter;

    public FileItemLongClickListener(ArrayList list, WebDavSettingsFragment fragment, ValueAnimator animator, AlertDialog dialog, RecordAdapter adapter) {
        this.list = list;
        this.fragment = fragment;
        this.animator = animator;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long l) {
        ArrayList list = this.list;
        WebDavSettingsFragment fragment = this.fragment;
        ValueAnimator animator = this.animator;
        AlertDialog dialog = this.dialog;
        RecordAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        // Folders are never offered for deletion; only non-directory entries reach the
        // confirmation dialog.
        if (!((DavResource) list.get(position)).isDirectory()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
            builder.setMessage(fragment.getString(R.string.action_menu_delete));
            // Only a positive button is set, so closing the confirmation any other way deletes
            // nothing.
            builder.setPositiveButton(android.R.string.ok, new DeleteFileClickListener(animator, fragment, list, position,
                    dialog, adapter));
            builder.create().show();
            return true;
        }
        // Returning true in both branches consumes the long press, so AdapterView does not also
        // fire the item click, which would otherwise open the folder.
        return true;
    }
}
