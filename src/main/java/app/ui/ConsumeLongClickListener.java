/*
 * Shared long-click listener that returns true, so it consumes every long press and no default
 * long-click handling follows.
 */
package app.ui;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    public static final ConsumeLongClickListener INSTANCE = new ConsumeLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        int i = SearchFragment.MSG_SUGGEST;
        return true;
    }
}
