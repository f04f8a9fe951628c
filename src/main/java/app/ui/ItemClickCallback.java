/*
 * Handles a tap on a menu grid item at a given position. An "img" item is rebound in place, and
 * any other item triggers a click on the fragment's root view. In both cases the fragment's
 * menuFocusListener, if set, then receives the item string.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.files.ui.MenuAdapter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ItemClickCallback extends Lambda implements Function2 {
    /**
     * This ObjectRef is the same one the long-press callback reads, so taps and long presses index
     * the same page list.
     */
    public final ObjectRef<List<String>> items;
    public final MenuAdapter adapter;
    public final MenuFragment2 fragment;

    public ItemClickCallback(ObjectRef<List<String>> itemsRef, MenuAdapter adapter, MenuFragment2 fragment) {
        super(2);
        this.items = itemsRef;
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) obj;
        int intValue = ((Number) obj2).intValue();
        Intrinsics.checkNotNullParameter(holder, "$noName_0");
        if (Intrinsics.areEqual(items.element.get(intValue), "img")) {
            adapter.notifyItemRangeChanged(intValue, 1, null);
        } else {
            View view = fragment.getView();
            if (view != null) {
                view.performClick();
            }
        }
        Function1<? super String, Unit> function1 = fragment.menuFocusListener;
        if (function1 != null) {
            function1.invoke(items.element.get(intValue));
        }
        return Unit.INSTANCE;
    }
}
