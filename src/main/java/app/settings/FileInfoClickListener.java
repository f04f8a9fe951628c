package app.settings;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

import java.io.File;
import java.util.List;

import dialogs.DialogBuilder;
import fileio.CloseHelper;
import runtime.Intrinsics;
import tabs.TabItem;

/**
 * Shows the text of the clicked tab's file in a dialog titled with that tab's title.
 */
public final class FileInfoClickListener implements AdapterView.OnItemClickListener {
    public final /* synthetic */ List listItems;
    public final /* synthetic */ AboutSettingsFragment owner;

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        List listItems = this.listItems;
        androidx.fragment.app.k_2 owner = this.owner;
        int startIndex = AboutSettingsFragment.START_INDEX;
        Intrinsics.checkNotNullParameter(listItems, "$listItems");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // position indexes listItems directly, so the list must match the adapter's rows. A tab
        // with no path fails the null check below before any file is opened.
        String path = ((TabItem) listItems.get(position)).path;
        Intrinsics.checkNotNull(path);
        // The whole file is read before the dialog is built, and its full text becomes the
        // message.
        String readText = CloseHelper.readText$default(new File(path), null, 1);
        Context requireContext = owner.O0();
        androidx.appcompat.app.d_2.a_2 builder = new DialogBuilder(requireContext, 0);
        String title = ((TabItem) listItems.get(position)).title;
        AlertController.b_2 params = builder.a;
        params.d = title;
        params.f = readText;
        builder.h();
    }

    public FileInfoClickListener(List listItems, AboutSettingsFragment owner) {
        this.listItems = listItems;
        this.owner = owner;
    }
}
