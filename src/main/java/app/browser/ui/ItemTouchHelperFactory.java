package app.browser.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.bookmark.model.SpeedDial;

import org.dalvolor.b2.widget.HomeGridLayout;

/**
 * Drag to reorder the home grid's shortcuts: a dragged item takes the place of each it passes, and
 * the new order is written to the speed-dial table when the drag ends. Swiping does nothing.
 */
public final class ItemTouchHelperFactory extends ItemTouchHelper.Callback {
    public final HomeGridLayout layout;

    public ItemTouchHelperFactory(HomeGridLayout layout) {
        this.layout = layout;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    /**
     * Long press starts a drag only through ItemMenuBinder, which calls startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        List<SpeedDial> items = layout.items;
        int fromPos = from.getAdapterPosition();
        int toPos = to.getAdapterPosition();
        if (fromPos < 0 || toPos < 0 || fromPos >= items.size() || toPos >= items.size()) {
            return false;
        }
        items.add(toPos, items.remove(fromPos));
        layout.adapter.notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        List<SpeedDial> items = layout.items;
        for (int i = 0; i < items.size(); i++) {
            SpeedDial item = items.get(i);
            if (item.ordinal == null || item.ordinal != i) {
                item.ordinal = i;
                layout.shortcutDao.update(item);
            }
        }
    }
}
