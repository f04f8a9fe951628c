package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.checks.Intrinsics;
import app.core.Unit;
import app.files.ui.MenuAdapter;
import app.functions.Function1;
import app.functions.Function2;
import arrays.Lambda;
import app.lambdas.ObjectRef;

/**
 * Tap handler for menu grid items. "img" only redraws its own cell; any other item clicks J when
 * it is non-null. onItemSelected then receives the item in both cases.
 */
public final class ItemClickCallback extends Lambda implements Function2 {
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
        Intrinsics.k(holder, "$noName_0");
        if (Intrinsics.g(items.element.get(intValue), "img")) {
            // Rebinds just this position, with no payload.
            adapter.mObservable.notifyItemRangeChanged(intValue, 1, null);
        } else {
            View view = fragment.J;
            if (view != null) {
                view.performClick();
            }
        }
        Function1<? super String, Unit> function1 = fragment.onItemSelected;
        if (function1 != null) {
            function1.invoke(items.element.get(intValue));
        }
        return Unit.INSTANCE;
    }
}
