/*
 * Opens a dialog when a list row is tapped. The row position indexes listItems, and the TabItem at
 * that position supplies a file path. The whole file is read as UTF-8 text and shown as the
 * message, with the item's title as the dialog title. The owner fragment supplies the context.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;


import java.io.File;
import java.util.List;

import app.model.TabItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class FileInfoClickListener implements AdapterView.OnItemClickListener {
    public final /* synthetic */ List listItems;
    public final /* synthetic */ AboutSettingsFragment owner;

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        List listItems = this.listItems;
        androidx.fragment.app.Fragment owner = this.owner;
        Intrinsics.checkNotNullParameter(listItems, "$listItems");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // listItems must hold TabItem objects in the same order as the list rows. A null path
        // fails the check. The file is read on the calling thread, and a missing file throws
        // there.
        String path = ((TabItem) listItems.get(position)).path;
        Intrinsics.checkNotNull(path);
        String readText = FilesKt.readText(new File(path), Charsets.UTF_8);
        Context requireContext = owner.requireContext();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext, 0);
        String title = ((TabItem) listItems.get(position)).title;
        builder.setTitle(title);
        builder.setMessage(readText);
        builder.show();
    }

    public FileInfoClickListener(List listItems, AboutSettingsFragment owner) {
        this.listItems = listItems;
        this.owner = owner;
    }
}
