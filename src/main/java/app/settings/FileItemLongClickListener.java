package app.settings;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.dalvolor.b2.R;

/**
 * Long-press handler of the file browser. Only files, never folders, can be deleted.
 */
public final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ArrayList list;
    public final WebDavSettingsFragment fragment;
    public final ValueAnimator animator;
    public final androidx.appcompat.app.d_2 dialog;
    public final RecordAdapter adapter;

    public FileItemLongClickListener(ArrayList list, WebDavSettingsFragment fragment, ValueAnimator animator, androidx.appcompat.app.d_2 dialog, RecordAdapter adapter) {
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
        androidx.appcompat.app.d_2 dialog = this.dialog;
        RecordAdapter adapter = this.adapter;
        z.d_2.k(list, "$list");
        z.d_2.k(fragment, "this$0");
        z.d_2.k(dialog, "$dialog");
        z.d_2.k(adapter, "$adapter");
        // A folder is ignored, yet the press is still consumed, so no click follows it.
        if (!((r5.a_2) list.get(position)).b()) {
            x3.b_2 builder = new x3.b_2(fragment.O0(), 0);
            builder.a.f = fragment.e0(R.string.action_menu_delete);
            // Deletion waits for OK. Closing the dialog any other way deletes nothing.
            builder.n(android.R.string.ok, new DeleteFileClickListener(animator, fragment, list, position,
                    dialog, adapter));
            builder.a().show();
            return true;
        }
        return true;
    }
}
