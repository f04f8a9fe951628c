/*
 * No-argument Kotlin lambda that, when invoked, starts speech recognition on the SpeechInput of
 * the BrowserFragment reached through the HomeGridLayout's browser controller.
 */
package app.browser.ui;

import app.browser.BrowserController;
import app.download.SpeechInput;
import app.ui.BrowserFragment;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class DismissTabAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final HomeGridLayout layout;

    public DismissTabAction(HomeGridLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        BrowserFragment fragment;
        BrowserController browserController = this.layout.getBrowserController();
        // The controller, the fragment and its speechInput are each null-checked, and any missing
        // link turns the call into a no-op that returns Unit.
        if (browserController != null && (fragment = browserController.getWebView()) != null) {
            SpeechInput speechInput = fragment.speechInput;
            if (speechInput != null) {
                speechInput.startListening();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
