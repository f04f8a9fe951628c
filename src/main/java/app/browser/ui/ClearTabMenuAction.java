/*
 * No-argument Kotlin lambda bound to a HomeGridLayout: when invoked it reaches the BrowserFragment
 * through the layout's browser controller and getWebView(), then calls clearTab(null) on it.
 */
package app.browser.ui;

import app.browser.BrowserController;
import app.ui.BrowserFragment;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class ClearTabMenuAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final HomeGridLayout layout;

    public ClearTabMenuAction(HomeGridLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        BrowserFragment fragment;
        BrowserController browserController = this.layout.getBrowserController();
        // If either lookup is null nothing happens, and Unit is still returned.
        if (browserController != null && (fragment = browserController.getWebView()) != null) {
            fragment.clearTab(null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
