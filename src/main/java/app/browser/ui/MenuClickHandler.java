/*
 * Handles one custom item in a WebView text-selection action mode, chosen by kind. Kind 0 opens
 * the selected text through window.open in the page, and any other kind sets it as the browser's
 * page title. Either way the action mode is finished 300 ms later by a FinishActionModeTask.
 */
package app.browser.ui;

import app.browser.BrowserController;
import app.download.CacheCleaner;

import android.view.ActionMode;
import android.view.MenuItem;

public final class MenuClickHandler implements MenuItem.OnMenuItemClickListener {

    public final int kind;

    public final CustomWebView target;
    /**
     * Selected text the menu item acts on.
     */
    public final String value;
    public final ActionMode actionMode;

    public MenuClickHandler(CustomWebView webView, String text, ActionMode mode, int kind) {
        this.kind = kind;
        this.target = webView;
        this.value = text;
        this.actionMode = mode;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            // 在新页面打开
            case 0:
                // The text is escaped before it goes inside the single-quoted JavaScript string,
                // so quotes in it cannot end the literal.
                target.evaluateJavascript("window.open('" + CacheCleaner.escapeJs(value) + "');", null);
                target.postDelayed((Runnable) (new FinishActionModeTask(actionMode, 2)), 300L);
                return true;

            default:
                BrowserController bctrl = target.getBrowserController();
                // A WebView not attached to a controller skips the title change but still finishes
                // the action mode.
                if (bctrl != null) {
                    bctrl.setPageTitle(value);
                }

                target.postDelayed((Runnable) (new FinishActionModeTask(actionMode, 1)), 300L);
                return true;
        }
    }
}
