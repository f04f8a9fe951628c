/*
 * Shows an exception's message as a toast; String.valueOf turns a null message into the text
 * "null".
 */
package app.ui2;

import android.content.Context;

import app.util.ToastUtils;

public final class ErrorToast {
    
    public static void showError(final Exception exception, final Context context) {
        final String buildString = String.valueOf(exception.getMessage());
        ToastUtils.showToast(context, buildString);
    }
}
