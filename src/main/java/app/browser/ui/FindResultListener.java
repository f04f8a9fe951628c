/*
 * Forwards the web view's find-in-page results to the browser controller attached to the
 * CustomWebView: the active match ordinal, the total match count and whether counting has
 * finished.
 */
package app.browser.ui;

import android.webkit.WebView;

import app.browser.BrowserController;

public final class FindResultListener implements WebView.FindListener {

    public final CustomWebView webView;

    public FindResultListener(CustomWebView customWebView) {
        this.webView = customWebView;
    }

    @Override // android.webkit.WebView.FindListener
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        CustomWebView customWebView = this.webView;
        BrowserController browserController = customWebView.getBrowserController();
        // Results that arrive while no controller is attached are dropped.
        if (browserController != null) {
            browserController.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
        }
    }
}
