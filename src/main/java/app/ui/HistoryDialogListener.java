/*
 * Acts on the current tab's WebView from a dialog. Kind 0 clears its history. Any other kind
 * treats the clicked position as an index in the back/forward list and moves there.
 */
package app.ui;

import android.content.DialogInterface;

public final class HistoryDialogListener implements DialogInterface.OnClickListener {
    public final WebViewManagerView webView;
    public final int $kind;

    public HistoryDialogListener(WebViewManagerView browserTabHost, int n6) {
        this.$kind = n6;
        this.webView = browserTabHost;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n6) {
        switch (this.$kind) {
            case 0: {
                WebViewManagerView browserTabHost = this.webView;
                browserTabHost.getCurrent().clearHistory();
                return;
            }
            default: {
                WebViewManagerView browserTabHost = this.webView;
                // The clicked index minus the current index gives the step count; choosing entry 1
                // while on entry 3 gives -2, which is two steps back.
                int n8 = n6 - browserTabHost.getCurrent().copyBackForwardList().getCurrentIndex();
                // The step is checked first, so a step outside the history does nothing.
                if (browserTabHost.getCurrent().canGoBackOrForward(n8)) {
                    browserTabHost.getCurrent().goBackOrForward(n8);
                }
                return;
            }
        }
    }
}
