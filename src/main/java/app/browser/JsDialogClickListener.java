/*
 * Answers a page's JavaScript dialog when a button is pressed: modes 1 and 2 confirm the JsResult,
 * mode 0 and any other mode cancel it, and a null result is ignored.
 */
package app.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The caller picks the mode per button; only the confirm-or-cancel mapping in onClick gives it
     * meaning.
     */
    public final int mode;
    public final JsResult result;

    public JsDialogClickListener(JsResult result, int i) {
        this.mode = i;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // WebView keeps the page's dialog pending until confirm or cancel is called on its
        // JsResult, so each branch answers it when present.
        switch (this.mode) {
            case 0:
                JsResult result = this.result;
                if (result != null) {
                    result.cancel();
                    return;
                }
                return;
            case 1:
                JsResult result2 = this.result;
                if (result2 != null) {
                    result2.confirm();
                    return;
                }
                return;
            case 2:
                JsResult result3 = this.result;
                if (result3 != null) {
                    result3.confirm();
                    return;
                }
                return;
            default:
                JsResult result4 = this.result;
                if (result4 != null) {
                    result4.cancel();
                    return;
                }
                return;
        }
    }
}
