/*
 * Runnable that ends the given ActionMode when run. The mode passed to the constructor picks a
 * switch branch, and every branch calls finish() in the same way, so any int value works.
 */
package app.browser.ui;

import android.view.ActionMode;

public final class FinishActionModeTask implements Runnable {

    public final int mode;

    public final ActionMode actionMode;

    public FinishActionModeTask(ActionMode actionMode, int n) {
        this.mode =n;
        this.actionMode = actionMode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.actionMode.finish();
                return;
            case 1:
                this.actionMode.finish();
                return;
            default:
                this.actionMode.finish();
                return;
        }
    }
}
