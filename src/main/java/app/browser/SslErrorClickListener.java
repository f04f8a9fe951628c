/*
 * Answers a WebView SSL error from a dialog button, with the outcome fixed at construction
 * whatever button index arrives.
 */
package app.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Click listener for SSL certificate errors: type 0 proceeds, any other type cancels
 */
public final class SslErrorClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final SslErrorHandler $handler;

    public SslErrorClickListener(SslErrorHandler sslErrorHandler, int type) {
        this.type = type;
        this.$handler = sslErrorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SslErrorHandler sslErrorHandler = this.$handler;
        // A null handler leaves the error unanswered in both branches; proceed loads the page
        // despite the error, and cancel stops it.
        switch (this.type) {
            case 0:
                if (sslErrorHandler != null) {
                    sslErrorHandler.proceed();
                }
                return;
            default:
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
                return;
        }
    }
}
