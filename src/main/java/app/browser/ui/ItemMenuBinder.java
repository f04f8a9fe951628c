/*
 * Handles a held grid item by starting a drag on it and building a popup menu of actions that
 * depend on the selection state and the folder being shown. Each menu entry's id is one of the
 * action codes that GridActionHandler handles. The menu is stored on the layout and anchored to
 * the item's view. Returns TRUE when the menu was built and FALSE for view types it ignores.
 */
package app.browser.ui;

import app.bookmark.model.SpeedDial;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class ItemMenuBinder extends Lambda implements Function2 {

    /**
     * Despite its name this is the grid's ItemTouchHelper, used only to begin dragging the held
     * item.
     */
    public final androidx.recyclerview.widget.ItemTouchHelper adapter;

    public final HomeGridLayout gridLayout;

    public ItemMenuBinder(androidx.recyclerview.widget.ItemTouchHelper adapter, HomeGridLayout gridLayout) {
        super(2);
        this.adapter = adapter;
        this.gridLayout = gridLayout;
    }

    @Override
    public Object invoke(Object holderArg, Object positionArg) {

        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) holderArg;
        // Position of the held item; it is passed on to GridActionHandler for the single-item
        // actions.
        int adapterPosition = (int) ((Number) positionArg).intValue();

        // 视图类型不为 0 的条目不弹出菜单
        if (holder.getItemViewType() != 0) {
            return Boolean.FALSE;
        } else {
            // The drag starts before the menu is shown, so holding an item both lifts it and opens
            // the menu.
            adapter.startDrag(holder);

            List<FileItemPopupMenu.PopupMenuEntry> entries = new ArrayList<>();

            // Editing is offered only when nothing is multi-selected, since it works on one item.
            if (gridLayout.adapter.multiSelectList.isEmpty()) {
                String edit = gridLayout.getContext().getString(R.string.action_menu_edit);
                FileItemPopupMenu.PopupMenuEntry item = new FileItemPopupMenu.PopupMenuEntry(0, edit, false, 4);
                entries.add(item);
            }

            // 多选状态，是否存在文件夹
            List<SpeedDial> folders = gridLayout.adapter.multiSelectList.entrySet()
                    .stream().map(Map.Entry::getValue)
                    .filter(e -> e.isFolder)
                    .collect(Collectors.toList());
            // Delete is hidden once any selected item is a folder; with no selection the list is
            // empty, so delete is offered even when the held item is a folder.
            if (folders.isEmpty()) {
                String del = gridLayout.getContext().getString(R.string.action_menu_delete);
                FileItemPopupMenu.PopupMenuEntry item3 = new FileItemPopupMenu.PopupMenuEntry(1, del, false, 4);
                entries.add(item3);
            }


            String mulSelTitle = gridLayout.adapter.multiSelectList.size() > 0 ? "取消选中" : "多选";
            final FileItemPopupMenu.PopupMenuEntry mulSelEntry = new FileItemPopupMenu.PopupMenuEntry(2, mulSelTitle, false, 4);
            entries.add(mulSelEntry);

            // Grouping needs at least two selected items and is offered only at the root path "/".
            if ("/".equals(gridLayout.currentPath) && gridLayout.adapter.multiSelectList.size() > 1) {
                FileItemPopupMenu.PopupMenuEntry combine = new FileItemPopupMenu.PopupMenuEntry(3, "成组", false, 4);
                entries.add(combine);
            }

            // Inside a folder, items can be moved back to the root.
            if (!"/".equals(gridLayout.currentPath)) {
                FileItemPopupMenu.PopupMenuEntry reset = new FileItemPopupMenu.PopupMenuEntry(4, "放回主页", false, 4);
                entries.add(reset);
            }

            // Kept on the layout so it remains reachable after this call returns.
            gridLayout.navigationListener = new FileItemPopupMenu(
                    gridLayout.getContext(),
                    entries,
                    false,
                    new GridActionHandler(gridLayout, adapterPosition),
                    4
            );

            FileItemPopupMenu popupMenu = gridLayout.navigationListener;
            if (popupMenu != null) {
                popupMenu.show(holder.itemView);
            }
            return Boolean.TRUE;
        }
    }
}
