/*
 * Handles taps in the WebDAV file-browser dialog. A tap on a folder extends the shared currentPath
 * and launches a WebDavFolderTask that lists the new folder into list and adapter, with the
 * animator running as a loading indicator. A tap on a file shows a details dialog built from the
 * tapped DavResource. currentPath is a Kotlin Ref that the fragment and the positive-button
 * listener also hold, so a path change made here is seen by all of them.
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

public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final ArrayList list;
    public final ValueAnimator animator;
    /**
     * Mutable holder shared by reference; assigning element here changes the path for every other
     * holder of this same Ref.
     */
    public final Ref.ObjectRef currentPath;
    public final WebDavSettingsFragment fragment;
    public final AlertDialog dialog;
    public final RecordAdapter adapter;

    public FileItemClickListener(ArrayList list, ValueAnimator animator, Ref.ObjectRef currentPath, WebDavSettingsFragment fragment, AlertDialog dialog, RecordAdapter adapter) {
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
        Ref.ObjectRef currentPath = this.currentPath;
        WebDavSettingsFragment fragment = this.fragment;
        AlertDialog dialog = this.dialog;
        RecordAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(currentPath, "$currentPath");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        // Directories are opened, files show their details
        if (((DavResource) list.get(position)).isDirectory()) {
            // The indicator starts before the path changes and the listing launches, so it covers
            // the whole fetch.
            animator.start();
            Object obj = currentPath.element;
            String tmp = ((DavResource) list.get(position)).getName();
            // Example: a path base/ and a folder named docs give base/docs/. The appended slash
            // keeps the next join well formed, so the starting path must also end with one.
            currentPath.element = obj + tmp + "/";
            // The task receives the already-updated Ref, so it lists the folder just opened; it
            // runs on the IO dispatcher in the fragment's lifecycle scope.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new WebDavFolderTask(currentPath, animator, dialog, list, adapter, fragment, null));
            return;
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
            builder.setTitle(fragment.getString(R.string.action_details));
            // trimIndent drops the blank first and last lines and the shared leading spaces. That
            // leaves four key:value lines built from the resource's href path, content type, ETag
            // and status code.
            builder.setMessage(StringsKt.trimIndent("\n                                        path:" + ((DavResource) list.get(position)).getHref().getPath() +
                    "\n                                        contentType:" + ((DavResource) list.get(position)).getContentType() +
                    "\n                                        etag:" + ((DavResource) list.get(position)).getEtag() +
                                    "\n                                        statusCode:"+((DavResource) list.get(position)).getStatusCode() +
                                   "\n                                    "));
            builder.show();
            return;
        }
    }
}
