package app.math;

/**
 * Rounding as the decompiled code calls it (the Kotlin roundToInt of a Double, boxed).
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * The nearest int, halves rounding up; NaN throws as Kotlin's roundToInt does.
     */
    public static Integer toInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return (int) Math.round(value);
    }
}
