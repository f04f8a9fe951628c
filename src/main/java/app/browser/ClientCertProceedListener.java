/*
 * Answers a WebView client-certificate request from a dialog button, with the outcome fixed by the
 * type given at construction rather than by the button pressed.
 */
package app.browser;

import android.content.DialogInterface;
import android.webkit.ClientCertRequest;

/**
 * Click listener for client certificate requests: type 0 ignores the request, any other type cancels it
 */
public final class ClientCertProceedListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ClientCertRequest $request;

    public ClientCertProceedListener(ClientCertRequest clientCertRequest, int type) {
        this.type = type;
        this.$request = clientCertRequest;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ClientCertRequest clientCertRequest = this.$request;
        // The which argument is not consulted, so this listener gives the same answer on any
        // button; a null request makes both branches do nothing.
        switch (this.type) {
            case 0:
                if (clientCertRequest != null) {
                    clientCertRequest.ignore();
                }
                return;
            default:
                if (clientCertRequest != null) {
                    clientCertRequest.cancel();
                }
                return;
        }
    }
}
