/*
 * Looks up a string resource through the fragment's resources and toasts it on the given context;
 * expression is only the message for the null check.
 */
package app.browser;

import app.ui.BrowserFragment;
import app.util.ToastUtils;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class StringToaster {
    public static void showString(BrowserFragment fragment, int resId, String expression, Context context) {
        String str = fragment.getResources().getString(resId);
        Intrinsics.checkNotNullExpressionValue(str, expression);
        ToastUtils.showToast(context, str);
    }
}
