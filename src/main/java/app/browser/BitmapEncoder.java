/*
 * Compresses a bitmap into the caller's byte stream and returns the stream's entire contents as a
 * Base64 string; encode is a second entry point that forwards every argument unchanged.
 */
package app.browser;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapEncoder {
    /**
     * Same as encodeBase64 (the chrome client's name).
     */
    public static String encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality, ByteArrayOutputStream stream, int mode, String expression) {
        return encodeBase64(bitmap, format, quality, stream, mode, expression);
    }

    public static String encodeBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality, ByteArrayOutputStream stream, int mode, String expression) {
        // compress appends to whatever the stream already holds, and toByteArray returns all of
        // it, so a reused stream would also encode the earlier bytes.
        bitmap.compress(format, quality, stream);
        String encoded = Base64.encodeToString(stream.toByteArray(), mode);
        // expression is only the message for the null check and does not affect the output.
        Intrinsics.checkNotNullExpressionValue(encoded, expression);
        return encoded;
    }
}
