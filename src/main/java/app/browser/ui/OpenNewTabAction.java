/*
 * No-argument Kotlin lambda that asks the HomeGridLayout's browser controller to show a new
 * ScannerFragment. Without a controller it does nothing, and each call creates a fresh fragment.
 */
package app.browser.ui;

import app.browser.BrowserController;
import app.ui.ScannerFragment;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class OpenNewTabAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final HomeGridLayout layout;

    public OpenNewTabAction(HomeGridLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        BrowserController browserController = this.layout.getBrowserController();
        if (browserController != null) {
            browserController.showFragment(new ScannerFragment());
        }
        return kotlin.Unit.INSTANCE;
    }
}
