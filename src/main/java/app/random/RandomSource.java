package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.random.Random;

public abstract class RandomSource {
    /**
     * Built before sharedSource is assigned; this works because DefaultRandomSource reads
     * sharedSource on each nextValue call, not at construction.
     */
    public static final DefaultRandomSource defaultSource = new DefaultRandomSource(null);
    public static final Random sharedSource;

    static {
        sharedSource = kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.defaultPlatformRandom();
    }

    public abstract int nextValue();

    // Delegates every call to the shared platform source.
    public static final class DefaultRandomSource extends RandomSource implements Serializable {
        public DefaultRandomSource(DefaultConstructorMarker marker) {
        }

        @Override
        public int nextValue() {
            return RandomSource.sharedSource.nextInt();
        }
    }
}
