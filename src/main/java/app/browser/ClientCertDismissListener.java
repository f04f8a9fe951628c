package app.browser;

import android.content.DialogInterface;
import android.webkit.ClientCertRequest;

/**
 * Dismiss listener for client certificate requests
 */
public final class ClientCertDismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    public final ClientCertRequest $request;

    public ClientCertDismissListener(ClientCertRequest clientCertRequest) {
        this.$request = clientCertRequest;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ClientCertRequest clientCertRequest = this.$request;
        // Closing the dialog without a choice ignores the request rather than cancelling it, so
        // the outcome is not remembered for later requests.
        if (clientCertRequest != null) {
            clientCertRequest.ignore();
        }
    }

    /**
     * A cancelled dialog (back key) is handled like a dismissed one.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        onDismiss(dialogInterface);
    }
}
