/*
 * Two-argument Kotlin lambda that handles taps on the home grid's RecyclerView, receiving the
 * tapped view holder and its adapter position. It reads and rewrites HomeGridLayout's shared state
 * (currentPath, the items list and the adapter's selected map) and then notifies the adapter.
 * Depending on the holder's view type and on whether a selection is active, a tap toggles
 * selection, opens a folder, returns to the root, opens the edit dialog or passes the item's url
 * to handleJsCommand.
 */
package app.browser.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.model.SpeedDial;
import app.download.PrefsKt;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class HomeGridItemClick extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final HomeGridLayout layout;

    public HomeGridItemClick(HomeGridLayout layout) {
        super(2);
        this.layout = layout;
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object o, Object o1) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) o;
        // The position arrives boxed as a Number and indexes both items and the selected map.
        int intValue = ((Number) o1).intValue();
        if (holder.getItemViewType() == 2) {
            // Tapping the edit-dialog tile drops any selection before the dialog opens.
            this.layout.adapter.clearSelection();
        }
        // view type 0 is a grid entry, 1 goes back to the root folder, 2 opens the edit dialog
        int viewType = holder.getItemViewType();
        if (viewType != 0) {
            if (viewType != 1) {
                if (viewType == 2) {
                    HomeGridLayout homeGridLayout = this.layout;
                    homeGridLayout.showEditDialog(homeGridLayout.shortcutDao, homeGridLayout.items, homeGridLayout.adapter, -1);
                }
            } else {
                HomeGridLayout homeGridLayout2 = this.layout;
                // Returning to the root rebuilds the list from scratch: a leading logo entry
                // unless the simple-homepage setting is on, then the root's children. The
                // selection is cleared so that stale positions are not kept.
                homeGridLayout2.currentPath = "/";
                homeGridLayout2.items.clear();
                if (!PrefsKt.getSimpleHomepage()) {
                    this.layout.items.add(new SpeedDial(null, (String) null, "logo", (Integer) 0));
                }
                HomeGridLayout homeGridLayout3 = this.layout;
                homeGridLayout3.items.addAll(homeGridLayout3.shortcutDao.getChildren(this.layout.currentPath));
                this.layout.adapter.selected.clear();
                this.layout.adapter.notifyDataSetChanged();
            }
        } else if (this.layout.adapter.selected.size() > 0) {
            if (this.layout.adapter.selected.containsKey(intValue)) {
                this.layout.adapter.selected.remove(Integer.valueOf(intValue));
            } else {
                this.layout.adapter.selected.put(intValue, this.layout.items.get(intValue));
            }
            this.layout.adapter.notifyItemRangeChanged(intValue, 1, null);
        } else if (this.layout.items.get(intValue).isFolder) {
            HomeGridLayout homeGridLayout4 = this.layout;
            // The path is one level deep, "/" plus the folder title; a folder titled News gives
            // "/News".
            homeGridLayout4.currentPath = "/" + homeGridLayout4.items.get(intValue).title;
            this.layout.items.clear();
            if (!PrefsKt.getSimpleHomepage()) {
                this.layout.items.add(new SpeedDial(null, (String) null, "logo", (Integer) 0));
            }
            // Inside a folder a header entry follows the optional logo, so with the logo the
            // children start at position 2 and without it at position 1.
            this.layout.items.add(new SpeedDial(null, (String) null, "header", (Integer) 0));
            HomeGridLayout homeGridLayout5 = this.layout;
            homeGridLayout5.items.addAll(homeGridLayout5.shortcutDao.getChildren(this.layout.currentPath));
            this.layout.adapter.notifyDataSetChanged();
        } else {
            // A non-folder entry with a null url does nothing.
            String url = this.layout.items.get(intValue).url;
            if (url != null) {
                HomeGridLayout.handleJsCommand(this.layout, url);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
