/*
 * Runnable that runs one of several scripted actions on a CustomWebView, chosen by the int given
 * at construction; callers post it with a delay. Mode 0 calls the page bridge
 * _obj.instanceTranslate with the selected text, and mode 1 calls setRefreshing(true) on the
 * browser controller. Mode 2 rewrites links, injects a synthetic touch-up and sends the selection
 * to _obj.copyVerify. Mode 3 and every other value remove and re-add the page's copy listener.
 */
package app.browser.ui;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.browser.BrowserController;

public final class WebViewActionTask implements Runnable {

    public final int mode;

    public final CustomWebView webView;

    public WebViewActionTask(CustomWebView customWebView, int n) {
        this.mode =n;
        this.webView = customWebView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                CustomWebView customWebView = this.webView;
                // getSelectedText must already be defined in the page, as
                // ActionModeCallbackWrapper and SelectionMenuClick do before posting this task.
                customWebView.evaluateJavascript("javascript:_obj.instanceTranslate(getSelectedText());", null);
                return;
            case 1:
                CustomWebView customWebView2 = this.webView;
                BrowserController browserController = customWebView2.getBrowserController();
                // Without a controller nothing happens.
                if (browserController != null) {
                    browserController.setRefreshing(true);
                    return;
                }
                return;
            case 2:
                CustomWebView customWebView3 = this.webView;
                // Every anchor that has a rel attribute gets its href replaced by the rel value.
                customWebView3.evaluateJavascript("var arr=document.getElementsByTagName('a');for(var i=0;i <arr.length;i++){ if (arr[i].rel) arr[i].setAttribute('href',arr[i].rel);}", null);
                // Action 1 is ACTION_UP, placed at the web view's last touch-down point with down
                // time and event time both set to now and no meta state.
                MotionEvent obtain = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, customWebView3.getTouchDownPoint().x, customWebView3.getTouchDownPoint().y, 0);
                customWebView3.onTouchEvent(obtain);
                // MotionEvent.obtain draws from a shared pool, so the event is recycled once it
                // has been dispatched.
                obtain.recycle();
                // The helper is defined again here because the copyVerify call on the next line
                // depends on it.
                customWebView3.evaluateJavascript("function getSelectedText() {            if (window.getSelection) {                return window.getSelection().toString();            } else if (document.getSelection) {                return document.getSelection();            } else if (document.selection) {                return document.selection.createRange().text;            }        }", null);
                customWebView3.evaluateJavascript("javascript:_obj.copyVerify(getSelectedText())", null);
                return;
            case 3:
                // case 3 and the default both reinstall the page's copy listener
                CustomWebView customWebView5 = this.webView;
                int flag = ActionModeCallbackWrapper.defaultFlag;
                // Removal runs before copyListener is redefined, so it targets the function added
                // last time; without it, the old listener would stay attached next to the new one.
                customWebView5.evaluateJavascript("document.removeEventListener('copy', copyListener, true);", null);
                // On each copy the listener asks the bridge for the clipboard mode. Mode 1 shows a
                // confirm with the first 50 characters of the selection and cancels the copy if
                // declined, mode 2 always cancels, and any other value lets the copy through.
                customWebView5.evaluateJavascript("var selection;\nif(window.getSelection(0).toString().length>50){\nselection=window.getSelection(0).toString().substring(0,50)+'...';\n}else{\nselection=window.getSelection(0).toString();\n}\nvar copyListener = function(e) {\nvar mode = window._obj.writeClipboardMode();\nif (mode == 1) {\nif (confirm('是否允许网页复制  '+window.getSelection(0).toString().substring(0,50)+'...') || e.preventDefault()) {\nwindow._obj.toast('successfully')\n}\n} else if (mode == 2) {\ne.preventDefault()\n}\n}\ndocument.addEventListener('copy', copyListener, true);", null);
                return;
            default:
                CustomWebView customWebView4 = this.webView;
                customWebView4.evaluateJavascript("document.removeEventListener('copy', copyListener, true);", null);
                customWebView4.evaluateJavascript("var selection;\nif(window.getSelection(0).toString().length>50){\nselection=window.getSelection(0).toString().substring(0,50)+'...';\n}else{\nselection=window.getSelection(0).toString();\n}\nvar copyListener = function(e) {\nvar mode = window._obj.writeClipboardMode();\nif (mode == 1) {\nif (confirm('是否允许网页复制  '+window.getSelection(0).toString().substring(0,50)+'...') || e.preventDefault()) {\nwindow._obj.toast('successfully')\n}\n} else if (mode == 2) {\ne.preventDefault()\n}\n}\ndocument.addEventListener('copy', copyListener, true);", null);
                return;
        }
    }
}
