/*
 * Reacts to a swipe on a draggable layout by asking the action bar sort fragment to show its
 * gesture dialog for the left or the right drag key.
 */
package app.ui;

import org.dalvolor.b2.widget.VDHLayout;

public final class DragDirectionListener implements VDHLayout.OnChangedListener {

    /**
     * Both kind values run identical branches, so the value does not change behaviour.
     */
    public final int kind;

    public final AppLayoutFragment.ActionBarSortFragment owner;

    public DragDirectionListener(AppLayoutFragment.ActionBarSortFragment actionBarSortFragment, int i) {
        this.kind = i;
        this.owner = actionBarSortFragment;
    }

    @Override
    public final void onSwiped(boolean swipedRight) {
        AppLayoutFragment.ActionBarSortFragment actionBarSortFragment = this.owner;
        switch (kind) {
            case 0:
                int i = AppLayoutFragment.ActionBarSortFragment.DEFAULT_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionBarSortFragment, "this$0");
                // A false flag maps to the key "drag_left" and true maps to "drag_right"; only the
                // key passed to showGestureDialog differs.
                if (!swipedRight) {
                    actionBarSortFragment.showGestureDialog("drag_left");
                    return;
                } else {
                    actionBarSortFragment.showGestureDialog("drag_right");
                    return;
                }
            default:
                int i2 = AppLayoutFragment.ActionBarSortFragment.DEFAULT_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionBarSortFragment, "this$0");
                if (!swipedRight) {
                    actionBarSortFragment.showGestureDialog("drag_left");
                    return;
                } else {
                    actionBarSortFragment.showGestureDialog("drag_right");
                    return;
                }
        }
    }
}
