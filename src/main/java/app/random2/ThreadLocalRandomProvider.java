/*
 * Supplies the calling thread's ThreadLocalRandom as this RandomProvider's Random.
 */
package app.random2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.RandomProvider;

import runtime.Intrinsics;

public final class ThreadLocalRandomProvider extends RandomProvider {
    @Override
    public Random getRandom() {
        //线程私有
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "ThreadLocalRandom.current()");
        // The instance is bound to the calling thread and refuses setSeed, so fetch it where it is
        // used instead of caching, sharing or reseeding it.
        return current;
    }
}
