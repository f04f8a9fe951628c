/*
 * Turns a dialog press into a WebView permission answer: action 0 posts a PermissionResponder that
 * grants the request, and any other action posts one that denies it. Both are posted through the
 * client's context cast to Activity, so the answer runs on the UI thread.
 */
package app.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.PermissionRequest;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BrowserChromeClient client;
    public final PermissionRequest request;

    public PermissionDialogListener(BrowserChromeClient client, PermissionRequest request, int action) {
        this.action = action;
        this.client = client;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                BrowserChromeClient client = this.client;
                PermissionRequest request = this.request;
                Intrinsics.checkNotNullParameter(client, "this$0");
                ((Activity) client.context).runOnUiThread(new PermissionResponder(request, 1));
                return;
            }
            default: {
                BrowserChromeClient client = this.client;
                PermissionRequest request = this.request;
                Intrinsics.checkNotNullParameter(client, "this$0");
                ((Activity) client.context).runOnUiThread(new PermissionResponder(request, 0));
                return;
            }
        }
    }
}
