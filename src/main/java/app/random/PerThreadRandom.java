/*
 * Hands RandomBase a Random taken from this object's own RandomStorage on every call, casting the
 * stored object.
 */
package app.random;

import java.util.Random;

import z.d_2;

public final class PerThreadRandom extends RandomBase {
    public final RandomStorage storage = new RandomStorage();

    @Override
    public Random getRandom() {
        Object random = this.storage.get();
        d_2.j(random, "implStorage.get()");
        return (Random) random;
    }
}
