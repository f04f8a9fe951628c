/*
 * Runnable that does one UI action for a PageScriptBridge, chosen by type. Type 0 shows a fixed
 * text toast, and type 1 hides the loading indicator through the bridge's browser controller. Any
 * other value shows the save-success toast.
 */
package app.browser;

import android.content.Context;

import app.util.ToastUtils;

import org.dalvolor.b2.R;

/**
 * Shows toasts and hides the loading indicator for the page
 */
public final class ToastTask implements Runnable {
    public final int type;
    public final PageScriptBridge owner;

    public ToastTask(PageScriptBridge owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {

        switch (this.type) {
            case 0:
                final PageScriptBridge owner = this.owner;
                ToastUtils.showToast(owner.context, "复制失败");
                return;
            case 1:
                PageScriptBridge owner2 = this.owner;
                // The controller is looked up at run time; if the WebView has none, nothing is
                // hidden.
                BrowserController webViewController2 = owner2.webView.getBrowserController();
                if (webViewController2 != null) {
                    webViewController2.setLoadingVisible(false);
                }
                return;
            default:
                final PageScriptBridge owner3 = this.owner;
                Context context = owner3.context;
                // The success text comes from resources, unlike the fixed text in branch 0.
                String string = context.getString(R.string.toast_save_successfully);
                ToastUtils.showSuccessToast(context, string);
                return;
        }
    }
}
