/*
 * Receives the string result of a JavaScript evaluation in a CustomWebView. If text remains after
 * stripping quotes, it posts a MenuTask carrying that text, the menu and the action mode to the
 * web view's message queue.
 */
package app.browser.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.webkit.ValueCallback;

import app.browser.MenuTask;

public final class SelectedTextCallback implements ValueCallback {

    public final CustomWebView webView;

    public final Menu menu;

    public final ActionMode actionMode;

    public SelectedTextCallback(CustomWebView customWebView, Menu menu, ActionMode actionMode) {
        this.webView = customWebView;
        this.menu = menu;
        this.actionMode = actionMode;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        CustomWebView customWebView = this.webView;
        Menu menu = this.menu;
        ActionMode actionMode = this.actionMode;
        String str = (String) obj;
        // strip the quotes around the JavaScript string result
        String text = kotlin.text.StringsKt.replace(str, "\"", "", false);
        // An empty JavaScript string arrives as "" and strips to length 0, so no menu task is
        // posted. Every double quote is removed, including quotes inside the selected text.
        if (text.length() == 0) {
            return;
        }
        customWebView.post(new MenuTask(menu, customWebView, text, actionMode));
    }
}
