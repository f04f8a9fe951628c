/*
 * Wraps a text-selection ActionMode callback for a CustomWebView, passing each callback through to
 * the wrapped one and adding web-view side effects around it. Before the menu is prepared it may
 * inject a selected-text helper and schedule an instant translation, and it detaches the page's
 * copy listener when clipboard writing is enabled. When the mode ends it dismisses the web view's
 * popup and, 150 ms later, reinstalls that copy listener through WebViewActionTask mode 3.
 * Extending Callback2 lets the wrapper supply a content rectangle, delegating when the wrapped
 * callback can.
 */
package app.browser.ui;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import app.download.PrefsKt;

public final class ActionModeCallbackWrapper extends ActionMode.Callback2 {
    /**
     * Constant 0, read into a local by WebViewActionTask mode 3.
     */
    public static final int defaultFlag = 0;

    public final CustomWebView webView;

    public final ActionMode.Callback callback;

    public ActionModeCallbackWrapper(ActionMode.Callback callback, CustomWebView customWebView) {
        this.callback = callback;
        this.webView = customWebView;
    }

    @Override // android.view.ActionMode.Callback
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            return this.callback.onActionItemClicked(actionMode, menuItem);
    }

    @Override // android.view.ActionMode.Callback
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return this.callback.onCreateActionMode(actionMode, menu);
    }

    @Override // android.view.ActionMode.Callback
    public void onDestroyActionMode(ActionMode actionMode) {
        this.callback.onDestroyActionMode(actionMode);
        // The popup is dismissed only after the wrapped callback has run; a null popup is skipped.
        PopupWindow popupWindow = this.webView.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // A nonzero clipboard-write setting means the copy listener removed in onPrepareActionMode
        // is put back 150 ms later, via the web view's message queue.
        if (PrefsKt.getWriteClipboard() != 0) {
            CustomWebView customWebView = this.webView;
            customWebView.postDelayed(new WebViewActionTask(customWebView,3), 150L);
        }
    }

    @Override // android.view.ActionMode.Callback2
    public void onGetContentRect(ActionMode actionMode, View view, Rect rect) {
        ActionMode.Callback callback = this.callback;
        // A plain Callback has no onGetContentRect, so the base Callback2 implementation fills the
        // rectangle from the view's bounds instead.
        if (callback instanceof ActionMode.Callback2) {
            ((ActionMode.Callback2) callback).onGetContentRect(actionMode, view, rect);
        } else {
            super.onGetContentRect(actionMode, view, rect);
        }
    }

    @Override // android.view.ActionMode.Callback
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // The helper must exist in the page before WebViewActionTask mode 0 calls
        // getSelectedText() 300 ms later and hands the result to _obj.instanceTranslate.
        if (PrefsKt.getInstantTranslate()) {
            CustomWebView customWebView = this.webView;
            customWebView.evaluateJavascript("function getSelectedText() {            if (window.getSelection) {                return window.getSelection().toString();            } else if (document.getSelection) {                return document.getSelection();            } else if (document.selection) {                return document.selection.createRange().text;            }        }", null);
            customWebView.postDelayed(new WebViewActionTask(customWebView, 0), 300L);
        }
        if (PrefsKt.getWriteClipboard() != 0) {
            // The copy listener stays detached while the selection menu is up; onDestroyActionMode
            // reinstalls it.
            this.webView.evaluateJavascript("document.removeEventListener('copy', copyListener, true);", null);
        }
        // The wrapped callback's return value decides whether the menu is updated.
        return this.callback.onPrepareActionMode(actionMode, menu);
    }
}
