/*
 * Main-thread handler that forwards a message's data bundle to the owning WebView's browser
 * controller, and drops it when no controller is attached.
 */
package app.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.browser.ui.CustomWebView;

public final class UrlMessageHandler extends Handler {
    public final CustomWebView owner;

    public UrlMessageHandler(CustomWebView owner) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        String url = message.getData().getString("url");
        String src = message.getData().getString("src");
        String title = message.getData().getString("title");
        BrowserController browserController = owner.getBrowserController();
        if (browserController != null) {
            Bundle data = message.getData();
            // The controller receives the whole bundle, including its url, src and title keys.
            browserController.handleUrlMessage(data);
        }

    }
}
