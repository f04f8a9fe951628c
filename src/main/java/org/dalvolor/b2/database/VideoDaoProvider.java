/*
 * Lazy initializer for AppDatabase.videoDaoLazy that returns the UserScriptDao from getVideoDao,
 * building the singleton database first if needed.
 */
package org.dalvolor.b2.database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VideoDaoProvider extends Lambda implements Function0 {
    public static final VideoDaoProvider INSTANCE = new VideoDaoProvider();

    public VideoDaoProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return AppDatabase.getInstance().getVideoDao();
    }
}
