/*
 * Routes a click to the hosting tab list fragment's clear listener, picking the clear-one or
 * clear-all callback by a kind code fixed at construction, then forwards a click to a stored view.
 */
package app.ui;

import android.view.View;

public final class ClickCallbackListener implements View.OnClickListener {

    /**
     * Selects the action: 0 calls clearHistory, and any other value calls clearAllHistory.
     */
    public final int kind;

    public final TabListFragment host;
    public final View view;

    public ClickCallbackListener(TabListFragment historyFragment, View view, int i) {
        this.kind = i;
        this.host = historyFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        TabListFragment host = this.host;
        View view2 = this.view;
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "$view");
                // The listener is optional, so a null listener skips the clear. The stored view
                // still gets its performClick in both branches, so its own click handling runs
                // either way.
                TabListFragment.OnClearListener onClearListener = host.listener;
                if (onClearListener != null) {
                    onClearListener.clearHistory();
                }
                view2.performClick();
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "$view");
                TabListFragment.OnClearListener onClearListener2 = host.listener;
                if (onClearListener2 != null) {
                    onClearListener2.clearAllHistory();
                }
                view2.performClick();
                return;
        }
    }
}
