/*
 * Generic RecyclerView adapter that inflates one layout per row and hands binding, clicks, long
 * clicks and context menus to functions supplied by the caller. The chainable setters and the
 * alias accessors all write the same fields. onBindViewHolder fills the row through bindAction and
 * attaches a listener only for each action that is non-null at bind time. Each listener reports
 * the holder's adapter position at the moment of the event, not the position it was bound at.
 */
package app.files.ui;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ItemListAdapter<T> extends RecyclerView.Adapter<ItemListAdapter<T>.ItemViewHolder> {
    public Function2<? super View, ? super T, Unit> bindAction;
    public Function2<? super View, ? super Integer, Unit> clickAction;
    public Function2<? super ContextMenu, ? super Integer, Unit> contextMenuAction;
    /**
     * Read directly by getItemCount and onBindViewHolder, so a caller that changes this list must
     * notify the adapter itself.
     */
    public List<T> items = new ArrayList();
    /**
     * Must be set before the first row is created, because onCreateViewHolder unboxes it and
     * throws on null.
     */
    public Integer layoutRes;
    /**
     * Its Boolean result goes back to the long-click listener, where true consumes the event.
     */
    public Function2<? super View, ? super Integer, Boolean> longClickAction;

    public ItemListAdapter() {
    }

    /**
     * Starts with the given list as items (the list itself, not a copy).
     */
    public ItemListAdapter(List<T> items) {
        this.items = items;
    }

    // Chainable setters of the fields above, for callers that build the adapter in one expression.
    public ItemListAdapter<T> setLayout(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public ItemListAdapter<T> setBindAction(Function2<? super View, ? super T, Unit> bindAction) {
        this.bindAction = bindAction;
        return this;
    }

    public ItemListAdapter<T> setClickAction(Function2<? super View, ? super Integer, Unit> clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    public ItemListAdapter<T> setLongClickAction(Function2<? super View, ? super Integer, Boolean> longClickAction) {
        this.longClickAction = longClickAction;
        return this;
    }

    // The same fields under the names the floating player and the bookmark list use: lists =
    // items, itemBind = bindAction, onItemClick and itemClick = clickAction.
    public List<T> getLists() {
        return items;
    }

    public void setLists(List<T> lists) {
        this.items = lists;
    }

    public Function2<? super View, ? super T, Unit> getItemBind() {
        return bindAction;
    }

    public void setItemBind(Function2<? super View, ? super T, Unit> itemBind) {
        this.bindAction = itemBind;
    }

    public Function2<? super View, ? super Integer, Unit> getOnItemClick() {
        return clickAction;
    }

    public void setOnItemClick(Function2<? super View, ? super Integer, Unit> onItemClick) {
        this.clickAction = onItemClick;
    }

    public Function2<? super View, ? super Integer, Unit> getItemClick() {
        return clickAction;
    }

    public void setItemClick(Function2<? super View, ? super Integer, Unit> itemClick) {
        this.clickAction = itemClick;
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the parent supplies the layout
        // params without the view being added yet.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes.intValue(), viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int i) {
        Function2<? super View, ? super T, Unit> function2 = this.bindAction;
        if (function2 != null) {
            View view = itemViewHolder.itemView;
            // Throws if items shrank without the adapter being notified, since the position comes
            // from the adapter's last known count.
            function2.invoke(view, this.items.get(i));
        }
        if (this.clickAction != null) {
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Re-reads the field on each click, so a later replacement takes effect
                    // without a rebind. The position is also looked up at click time, so rows
                    // inserted above are accounted for.
                    Function2 function2 = clickAction;
                    if (function2 != null) {
                        function2.invoke(view2, Integer.valueOf(itemViewHolder.getAdapterPosition()));
                    }
                }
            });
        }
        if (this.longClickAction != null) {
            itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view2) {
                    Function2 function2 = longClickAction;
                    // A null action reports the long click as unhandled.
                    return function2 == null ? false : ((Boolean) function2.invoke(view2, Integer.valueOf(itemViewHolder.getAdapterPosition()))).booleanValue();
                }
            });
        }
        if (this.contextMenuAction != null) {
            // This listener reads contextMenuAction and the holder's position only when the menu
            // opens.
            itemViewHolder.itemView.setOnCreateContextMenuListener(new ContextMenuListener2(this, itemViewHolder));
        }
    }

}
