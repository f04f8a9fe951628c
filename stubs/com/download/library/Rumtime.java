/*
 * Stand-in for com.download.library.Rumtime of the Justson Downloader library, which no registry
 * serves: written from its caller (com.download.library.a_2); only the id generator it uses.
 */
package com.download.library;

import java.util.concurrent.atomic.AtomicInteger;

public final class Rumtime {
    private static final Rumtime INSTANCE = new Rumtime();
    private final AtomicInteger mIDGenerator = new AtomicInteger(1);

    private Rumtime() {
    }

    public static Rumtime getInstance() {
        return INSTANCE;
    }

    /** A new id for a task, also used as its notification id. */
    public int generateGlobalId() {
        return mIDGenerator.getAndIncrement();
    }
}
