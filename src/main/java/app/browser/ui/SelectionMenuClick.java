/*
 * Click listener for the web view's selection popup, with its behaviour chosen by the mode given
 * at construction. Mode 0 defines a getSelectedText helper in the page and, 300 ms later, runs
 * WebViewActionTask mode 0 to pass the selection to the page's instant-translate bridge. Any other
 * mode dismisses the web view's popup if one exists.
 */
package app.browser.ui;

import android.view.View;
import android.widget.PopupWindow;

public final class SelectionMenuClick implements View.OnClickListener {

    public final int mode;

    public final CustomWebView webView;

    public SelectionMenuClick(CustomWebView webView, int n) {
        this.mode =n;
        this.webView = webView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
switch(this.mode)   {
    case 0:
        CustomWebView customWebView = webView;
        customWebView.evaluateJavascript("function getSelectedText() {            if (window.getSelection) {                return window.getSelection().toString();            } else if (document.getSelection) {                return document.getSelection();            } else if (document.selection) {                return document.selection.createRange().text;            }        }", null);
        // The posted task calls the helper defined on the line above, so it is scheduled 300 ms
        // after that evaluation was requested.
        customWebView.postDelayed(new WebViewActionTask(customWebView, 0), 300L);
        break;
    default:
        CustomWebView customWebView2 = webView;
        PopupWindow popupWindow = customWebView2.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        break;
}
    }
}
