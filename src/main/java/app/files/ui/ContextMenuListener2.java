/*
 * Builds a row's context menu by passing the menu and the row's current adapter position to a
 * two-argument callback. The constructor picks one of two setups: an ItemListAdapter with one of
 * its holders, or a RecyclerView with a callback, where the row is looked up from the pressed
 * view.
 */
package app.files.ui;

import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;

public final class ContextMenuListener2 implements View.OnCreateContextMenuListener {
    public final Object owner;
    public final Object callback;
    // 0: owner is an ItemListAdapter and callback its holder; 1: owner is a RecyclerView and callback the menu action
    public final int kind;

    /**
     * Kind 1: the listener can be set on any child of recyclerView, because the row is resolved
     * only when the menu opens.
     */
    public ContextMenuListener2(RecyclerView recyclerView, Function2 function2) {
        this.kind = 1;
        this.owner = recyclerView;
        this.callback = function2;
    }

    public ContextMenuListener2(ItemListAdapter itemListAdapter, ItemListAdapter.ItemViewHolder itemViewHolder) {
        this.kind = 0;
        this.owner = itemListAdapter;
        this.callback = itemViewHolder;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        switch (this.kind) {
            case 0: {
                ItemListAdapter adapter = (ItemListAdapter) this.owner;
                ItemListAdapter.ItemViewHolder itemViewHolder = (ItemListAdapter.ItemViewHolder) this.callback;

                // Read when the menu opens, not when the row was bound, so an action cleared after
                // binding leaves the menu untouched.
                Function2 function2 = adapter.contextMenuAction;
                if (function2 != null) {
                    function2.invoke(contextMenu, itemViewHolder.getAdapterPosition());
                    return;
                }
                return;
            }
            default: {
                RecyclerView recyclerView = (RecyclerView) this.owner;
                Function2 callback = (Function2) this.callback;

                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                callback.invoke(contextMenu, viewHolder.getAdapterPosition());
                return;
            }
        }
    }
}
