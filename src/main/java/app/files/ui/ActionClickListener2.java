/*
 * Handles a click by choosing, from a fixed index, one of four no-argument callbacks stored on a
 * FileActionHost and invoking it. The callback is read from the host at click time, so setting or
 * replacing it after this listener is attached still takes effect, and an unset callback makes the
 * click do nothing.
 */
package app.files.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Runs one of the host's four logo-row actions (most starred, clear tabs, dismiss tab, new tab),
// chosen by actionIndex.
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Values 0, 1 and 2 pick fixed callbacks; every other value, negatives included, falls to the
     * default branch and runs openNewTabAction.
     */
    public final int actionIndex;
    public final FileActionHost host;

    public ActionClickListener2(FileActionHost fileActionHost, int i) {
        this.actionIndex = i;
        this.host = fileActionHost;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each branch returns right after its callback, so at most one callback runs per click.
        switch (this.actionIndex) {
            case 0:
                FileActionHost fileActionHost = this.host;
                // Throws if the host given at construction was null, before any callback is read;
                // every branch repeats this check.
                Intrinsics.checkNotNullParameter(fileActionHost, "this$0");
                Function0 action = fileActionHost.mostStarredListener;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            case 1:
                FileActionHost fileActionHost2 = this.host;
                Intrinsics.checkNotNullParameter(fileActionHost2, "this$0");
                Function0 action2 = fileActionHost2.clearTabAction;
                if (action2 != null) {
                    action2.invoke();
                    return;
                }
                return;
            case 2:
                FileActionHost fileActionHost3 = this.host;
                Intrinsics.checkNotNullParameter(fileActionHost3, "this$0");
                Function0 action3 = fileActionHost3.dismissTabAction;
                if (action3 != null) {
                    action3.invoke();
                    return;
                }
                return;
            default:
                FileActionHost fileActionHost4 = this.host;
                Intrinsics.checkNotNullParameter(fileActionHost4, "this$0");
                Function0 action4 = fileActionHost4.openNewTabAction;
                if (action4 != null) {
                    action4.invoke();
                    return;
                }
                return;
        }
    }
}
