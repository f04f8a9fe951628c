/*
 * Confirms deletion of one WebDAV file from the browsing dialog. When the confirmation's OK button
 * is pressed, it starts the shared loading animator and launches a WebDavDeleteTask with the
 * captured list, index, dialog and adapter. All of these are captured at construction by the
 * long-press handler and never reassigned.
 */
package app.settings;

import android.animation.ValueAnimator;
import android.content.DialogInterface;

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

public final class DeleteFileClickListener implements DialogInterface.OnClickListener {
    public final ValueAnimator animator;
    public final WebDavSettingsFragment fragment;
    public final ArrayList list;
    /**
     * Index into list of the entry picked by the long press; it is passed to the delete task
     * unchanged.
     */
    public final int position;
    public final AlertDialog dialog;
    public final RecordAdapter adapter;

    public DeleteFileClickListener(ValueAnimator animator, WebDavSettingsFragment fragment, ArrayList list, int position, AlertDialog dialog, RecordAdapter adapter) {
        this.animator = animator;
        this.fragment = fragment;
        this.list = list;
        this.position = position;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ValueAnimator animator = this.animator;
        WebDavSettingsFragment fragment = this.fragment;
        ArrayList list = this.list;
        int position = this.position;
        AlertDialog dialog = this.dialog;
        RecordAdapter adapter = this.adapter;
        // Fragment, list, dialog and adapter are each checked; a null one throws before the
        // animator starts or any task launches.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        // The indicator starts on the main thread before the task is launched, so it is already
        // running while the delete works; the dialog's dismiss listener set in
        // WebDavSettingsFragment also cancels it.
        animator.start();
        // The task runs on Dispatchers.IO inside the fragment's lifecycle scope, so it is
        // cancelled along with that scope when the lifecycle is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new WebDavDeleteTask(list, position, animator, dialog, adapter, null));
    }
}
