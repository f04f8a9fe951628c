/*
 * Builds and shows a popup menu for a search-panel item, called with the row's view holder and
 * position. Which entries appear depends on the item's type and action code. The chosen entry id
 * goes to a ToolbarActionLambda bound to the same fragment and position.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.dalvolor.b2.R;

import app.browser.ui.FileItemPopupMenu;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ItemMenuAction2 extends Lambda implements Function2 {
    public final SearchFragment fragment;

    public ItemMenuAction2(SearchFragment searchFragment) {
        super(2);
        this.fragment = searchFragment;
    }

    @Override
    public Object invoke(Object object, Object object2) {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) object;
        int n6 = ((Number) object2).intValue();
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        ArrayList arrayList = new ArrayList<>();
        // Only type-1 items with action 15 get a delete entry, with id 0.
        if (this.fragment.panelItems.get(n6).type == 1) {
            Integer action = this.fragment.panelItems.get(n6).action;
            // action is a nullable Integer, so it is null-checked before it is unboxed.
            if (action != null && action.intValue() == 15) {
                String string = this.fragment.getString(R.string.action_menu_delete);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.action_menu_delete)");
                arrayList.add(new FileItemPopupMenu.PopupMenuEntry(0, string, false, 4));
            }
        }
        // Every type-1 item gets edit with id 1, whatever its action.
        if (this.fragment.panelItems.get(n6).type == 1) {
            String string = this.fragment.getString(R.string.action_menu_edit);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.action_menu_edit)");
            arrayList.add(new FileItemPopupMenu.PopupMenuEntry(1, string, false, 4));
        }
        if (this.fragment.panelItems.get(n6).type == 0) {
            Integer action = this.fragment.panelItems.get(n6).action;
            // Type-0 items get edit only when their action is 17, and under id 2, which keeps it
            // separate from the type-1 edit.
            if (action != null && action.intValue() == 17) {
                String string = this.fragment.getString(R.string.action_menu_edit);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.action_menu_edit)");
                arrayList.add(new FileItemPopupMenu.PopupMenuEntry(2, string, false, 4));
            }
        }
        Context context = this.fragment.requireContext();
        ToolbarActionLambda toolbarActionLambda = new ToolbarActionLambda(this.fragment, n6);
        // The list can be empty, for example for a type-0 item with any other action, and the
        // popup is still built and shown.
        FileItemPopupMenu fileItemPopupMenu = new FileItemPopupMenu(context, arrayList, false, toolbarActionLambda, 4);
        View view = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        fileItemPopupMenu.show(view);
        // Always returns TRUE.
        return Boolean.TRUE;
    }
}
