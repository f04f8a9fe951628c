/*
 * Adapts an ItemTouchHelper to a one-argument Kotlin function. Invoking it with a context menu row
 * holder starts a manual drag of that row and returns Unit.
 */
package app.ui;

import androidx.recyclerview.widget.ItemTouchHelper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class StartDragCallback extends Lambda implements Function1 {
    public final ItemTouchHelper itemTouchHelper;

    @Override
    public Object invoke(Object o1) {
        AppLayoutFragment.ContextMenuAdapter.ViewHolder holder = (AppLayoutFragment.ContextMenuAdapter.ViewHolder) o1;
        Intrinsics.checkNotNullParameter(holder, "holder");
        itemTouchHelper.startDrag(holder);
        return Unit.INSTANCE;
    }

    /**
     * super(1) records the lambda's arity of one argument.
     */
    public StartDragCallback(ItemTouchHelper helper) {
        super(1);
        itemTouchHelper = helper;
    }
}
