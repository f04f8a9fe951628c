/*
 * Handles a chosen menu action for one download row, identified by its position in the owner's
 * task list. Action 0 deletes that download through the owner. Action 1 shows a dialog with its
 * URL, file path, size and time. Action 2 marks the row selected in the adapter and starts the
 * toolbar action mode.
 */
package app.ui;

import android.text.format.Formatter;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.bookmark.model.Download;
import app.files.ui.DownloadAdapter;
import org.dalvolor.b2.widget.ToolbarActionMode;

public final class DownloadActionHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public final DownloadManagerFragment.DownloadingFragment owner;

    public final int position;

    public final ToolbarActionMode actionMode;

    public DownloadActionHandler(DownloadManagerFragment.DownloadingFragment downloadingFragment, int position,
            ToolbarActionMode actionMode) {
        super(1);
        this.owner = downloadingFragment;
        this.position = position;
        this.actionMode = actionMode;
    }

    @Override
    public Object invoke(Object o) {
        // The argument is the action index boxed as a Number. Values other than 0, 1 and 2 do
        // nothing and still return Unit.
        int itemId = ((Number) o).intValue();
        if (itemId != 0) {
            if (itemId != 1) {
                if (itemId == 2) {
                    DownloadAdapter adapter = owner.adapter;
                    if (adapter == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // Selection is keyed by row position. The row is redrawn with
                    // notifyItemChanged before the action mode starts, so the selected state
                    // shows.
                    adapter.selectedItems.put(position, owner.tasks.get(position));
                    RecyclerView.Adapter adapter2 = owner.adapter;
                    if (adapter2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    adapter2.notifyItemChanged(position);
                    actionMode.startActionMode(owner.actionModeCallback);
                }
            } else {
                Download task = owner.tasks.get(position);
                // Missing data falls back to defaults: a file that does not exist shows an empty
                // path and a size of 0, and a null time formats as the epoch start.
                File file = new File(task.path);

                androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(owner.requireContext(), 0);

                // trimIndent drops the blank first and last lines and the common 24-space indent,
                // leaving four labelled lines.
                String message = kotlin.text.StringsKt.trimIndent(
                    "\n" +
                    "                        链接：" + task.url + "\n              " +
                    "          路径：" + (file.exists() ? file.getAbsolutePath() : "") + "\n                 " +
                    "       大小：" + Formatter.formatFileSize(owner.getContext(), file.exists() ? file.length() : 0) + "\n          " +
                    "              时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(task.time != null ? task.time : 0)) + "\n                    "
                );

                builder.setMessage(message);
                builder.show();
            }
        } else {
            // Wraps the single download in a one-element list for the owner's list-based delete,
            // with null as the second argument.
            owner.deleteSelected(kotlin.collections.CollectionsKt.listOf(new Download[]{owner.tasks.get(position)}), null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
