package app.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

public final class PerThreadRandom extends AbstractPlatformRandom {
    public final ThreadLocal<Random> storage = ThreadLocal.withInitial(Random::new);

    @Override
    public Random getImpl() {
        // Whatever the storage holds is cast to Random, so any other stored type fails here.
        Object random = this.storage.get();
        Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");
        return (Random) random;
    }
}
