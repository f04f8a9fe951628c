/*
 * Builds the long-press menu for an offline-record row. Four entries, ids 0 to 3 (delete, clear,
 * rename, copy path), are routed to a FileActionHandler that receives the file, the shared list,
 * the position and the adapter. The popup is stored in the fragment's popupMenu field, where
 * onDestroyView dismisses it.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.browser.ui.FileItemPopupMenu;
import app.files.ui.ItemListAdapter;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.dalvolor.b2.R;

/* Popup menu for an offline record */
public final class RecordLongClickListener extends Lambda implements Function2 {
    public final List<File> items;
    public final DownloadManagerFragment.OfflineRecordFragment fragment;
    public final ItemListAdapter<File> itemListAdapter;

    @Override
    public Object invoke(Object view, Object positionValue) {
        View v = (View) view;
        int position = ((Number) positionValue).intValue();
        // The file is taken from the list at press time, and the handler receives it along with
        // the position.
        File file = items.get(position);
        ArrayList<FileItemPopupMenu.PopupMenuEntry> entries = new ArrayList<>();
        entries.add(new FileItemPopupMenu.PopupMenuEntry(0, fragment.getString(R.string.action_menu_delete), false, 4));
        entries.add(new FileItemPopupMenu.PopupMenuEntry(1, fragment.getString(R.string.action_menu_clear), false, 4));
        entries.add(new FileItemPopupMenu.PopupMenuEntry(2, fragment.getString(R.string.action_menu_rename), false, 4));
        entries.add(new FileItemPopupMenu.PopupMenuEntry(3, fragment.getString(R.string.action_menu_copy_path), false, 4));
        Context context = fragment.requireContext();
        FileActionHandler handler = new FileActionHandler(file, items, position, itemListAdapter, fragment);
        fragment.popupMenu = new FileItemPopupMenu(context, entries, false, handler);
        FileItemPopupMenu popupMenu = fragment.popupMenu;
        if (popupMenu != null) {
            popupMenu.show(v);
        }
        // Returns TRUE after the popup is built and shown.
        return Boolean.TRUE;
    }

    public RecordLongClickListener(List<File> items, DownloadManagerFragment.OfflineRecordFragment fragment,
                                   ItemListAdapter<File> itemListAdapter) {
        super(2);
        this.items = items;
        this.fragment = fragment;
        this.itemListAdapter = itemListAdapter;
    }
}
