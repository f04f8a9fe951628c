/*
 * Answers a WebView PermissionRequest when run: mode 0 denies it, any other mode grants what it
 * asked for, and a null request is skipped.
 */
package app.browser;

import android.webkit.PermissionRequest;

public final class PermissionResponder implements Runnable {
    public final int mode;
    public final PermissionRequest request;

    public PermissionResponder(PermissionRequest request, int mode) {
        this.mode = mode;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PermissionRequest request = this.request;
                if (request != null) {
                    request.deny();
                    return;
                }
                return;
            default:
                PermissionRequest request2 = this.request;
                if (request2 != null) {
                    // getResources returns exactly the resources the page requested, so nothing
                    // beyond those is granted.
                    request2.grant(request2.getResources());
                    return;
                }
                return;
        }
    }
}
