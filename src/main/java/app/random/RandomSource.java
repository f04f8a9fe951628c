/*
 * Abstract source of int values with two static instances; defaultSource forwards each nextValue
 * call to sharedSource, which is set once during class initialization.
 */
package app.random;

import java.io.Serializable;

import arrays.e_2;

public abstract class RandomSource {
    /**
     * Created before sharedSource is assigned, which works because it reads sharedSource only when
     * nextValue runs.
     */
    public static final DefaultRandomSource defaultSource = new DefaultRandomSource(null);
    public static final RandomSource sharedSource;

    static {
        sharedSource = j6.b_2.a.b();
    }

    public abstract int nextValue();

    // Delegates every call to the shared platform source.
    public static final class DefaultRandomSource extends RandomSource implements Serializable {
        public DefaultRandomSource(e_2 marker) {
        }

        @Override
        public int nextValue() {
            return RandomSource.sharedSource.nextValue();
        }
    }
}
