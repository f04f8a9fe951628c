/*
 * Puts trimmed text on the clipboard and confirms with a toast from a string resource; copy
 * forwards its arguments to copyText unchanged.
 */
package app.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Objects;

import app.util.ToastUtils;

public final class ClipboardCopier {
    public static void copyText(String key, String nullDetail, String v, CharSequence label, ClipboardManager clipboard, Context context, int msgId) {
        // key is only null-checked, with nullDetail as the exception message; it is never copied.
        Objects.requireNonNull(key, nullDetail);
        // Leading and trailing whitespace is removed, e.g. "  abc " is stored as "abc".
        clipboard.setPrimaryClip(ClipData.newPlainText(label, kotlin.text.StringsKt.trim(v).toString()));
        ToastUtils.showToastRes(context, msgId);
    }

    /**
     * Same as copyText (the history screen's name).
     */
    public static void copy(String key, String nullDetail, String v, CharSequence label, ClipboardManager clipboard, Context context, int msgId) {
        copyText(key, nullDetail, v, label, clipboard, context, msgId);
    }
}
