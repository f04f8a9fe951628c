package app.text;

import java.util.Arrays;

/**
 * String.format as the decompiled code calls it: the first count arguments fill the format; the
 * expression text is the source the compiler inlined and is not used.
 */
public final class FormatHelper {
    private FormatHelper() {
    }

    public static String format(Object[] args, int count, String format, String expression) {
        return String.format(format, Arrays.copyOf(args, count));
    }
}
