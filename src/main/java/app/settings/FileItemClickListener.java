package app.settings;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.dalvolor.b2.R;

/**
 * Row click handler of the remote file browsing dialog.
 */
public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final ArrayList list;
    public final ValueAnimator animator;
    public final p6.s_2 currentPath;
    public final WebDavSettingsFragment fragment;
    public final androidx.appcompat.app.d_2 dialog;
    public final RecordAdapter adapter;

    public FileItemClickListener(ArrayList list, ValueAnimator animator, p6.s_2 currentPath, WebDavSettingsFragment fragment, androidx.appcompat.app.d_2 dialog, RecordAdapter adapter) {
        this.list = list;
        this.animator = animator;
        this.currentPath = currentPath;
        this.fragment = fragment;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
        ArrayList list = this.list;
        ValueAnimator animator = this.animator;
        p6.s_2 currentPath = this.currentPath;
        WebDavSettingsFragment fragment = this.fragment;
        androidx.appcompat.app.d_2 dialog = this.dialog;
        RecordAdapter adapter = this.adapter;
        z.d_2.k(list, "$list");
        z.d_2.k(currentPath, "$currentPath");
        z.d_2.k(fragment, "this$0");
        z.d_2.k(dialog, "$dialog");
        z.d_2.k(adapter, "$adapter");
        // Directories are opened, files show their details
        if (((r5.a_2) list.get(position)).b()) {
            // The indicator starts before the folder reload, so it shows until the new listing
            // arrives.
            animator.start();
            Object obj = currentPath.a;
            String tmp = ((r5.a_2) list.get(position)).a();
            // The path grows by the folder name plus a slash. For example, ".../dav/" with
            // "photos" becomes ".../dav/photos/".
            currentPath.a = obj + tmp + "/";
            // The same list and adapter are reused, so the dialog shows the new folder's entries
            // in place.
            x6.d_2.t(h.a_2.j(fragment), y6.z_2.b, 0, new WebDavFolderTask(currentPath, animator, dialog, list, adapter, fragment, null), 2, null);
            return;
        } else {
            androidx.appcompat.app.d_2.a_2 builder = new x3.b_2(fragment.O0(), 0);
            builder.a.d = fragment.e0(R.string.action_details);
            // The details show the path, content type, etag and status code of the clicked file.
            builder.a.f = x6.e_2.K("\n                                        path:" + ((r5.a_2) list.get(position)).a.getPath() +
                    "\n                                        contentType:" + ((r5.a_2) list.get(position)).c.b +
                    "\n                                        etag:" + ((r5.a_2) list.get(position)).c.c +
                                    "\n                                        statusCode:"+((r5.a_2) list.get(position)).b +
                                   "\n                                    ");
            builder.h();
            return;
        }
    }
}
