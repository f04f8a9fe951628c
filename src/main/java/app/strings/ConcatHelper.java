package app.strings;

/**
 * String concatenation as the decompiled code calls it (a compiler-generated helper).
 */
public final class ConcatHelper {
    private ConcatHelper() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
