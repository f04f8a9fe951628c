package app.settings;

import android.animation.ValueAnimator;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * OK handler of the delete confirmation for one remote file in the browsing dialog.
 */
public final class DeleteFileClickListener implements DialogInterface.OnClickListener {
    public final ValueAnimator animator;
    public final WebDavSettingsFragment fragment;
    public final ArrayList list;
    public final int position;
    public final androidx.appcompat.app.d_2 dialog;
    public final RecordAdapter adapter;

    public DeleteFileClickListener(ValueAnimator animator, WebDavSettingsFragment fragment, ArrayList list, int position, androidx.appcompat.app.d_2 dialog, RecordAdapter adapter) {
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
        androidx.appcompat.app.d_2 dialog = this.dialog;
        RecordAdapter adapter = this.adapter;
        z.d_2.k(fragment, "this$0");
        z.d_2.k(list, "$list");
        z.d_2.k(dialog, "$dialog");
        z.d_2.k(adapter, "$adapter");
        // The indicator starts before the task, so it shows while the deletion runs. The position
        // is the one captured at long-press time.
        animator.start();
        x6.d_2.t(h.a_2.j(fragment), y6.z_2.b, 0, new WebDavDeleteTask(list, position, animator, dialog, adapter, null), 2, null);
    }
}
