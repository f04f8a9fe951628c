package app.recycler;

import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.files.ui.ContextMenuListener2;
import kotlin.jvm.functions.Function2;

/**
 * Gives each row of a RecyclerView, as it is attached, a context menu that buildMenu(menu,
 * position) fills (ContextMenuListener2 kind 1): a long press on the row opens it.
 */
public final class LongPressTouchListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final Function2<? super ContextMenu, ? super Integer, ?> buildMenu;
    public final RecyclerView recyclerView;

    public LongPressTouchListener(Function2<? super ContextMenu, ? super Integer, ?> buildMenu, RecyclerView recyclerView) {
        this.buildMenu = buildMenu;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnCreateContextMenuListener(new ContextMenuListener2(recyclerView, buildMenu));
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
