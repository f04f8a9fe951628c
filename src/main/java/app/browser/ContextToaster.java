package app.browser;

import android.content.Context;

import app.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ContextToaster {
    /**
     * Reads the string from context but shows the toast in context2. expression labels a null
     * result.
     */
    public static void showString(Context context, int resId, String expression, Context context2) {
        String str = context.getString(resId);
        Intrinsics.checkNotNullExpressionValue(str, expression);
        ToastUtils.showToast(context2, str);
    }

    /**
     * Same as showString (the download screen's name).
     */
    public static void showToast(Context context, int resId, String expression, Context context2) {
        showString(context, resId, expression, context2);
    }

    /**
     * Shows text as it is (the speech-input caller's form).
     */
    public static void showString(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
