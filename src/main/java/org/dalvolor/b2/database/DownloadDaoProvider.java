/*
 * Lazy initializer for AppDatabase.downloadDaoLazy: it gets the singleton database, building it
 * first if needed, and returns its getHistoryDao result.
 */
package org.dalvolor.b2.database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DownloadDaoProvider extends Lambda implements Function0 {
    public static final DownloadDaoProvider INSTANCE = new DownloadDaoProvider();

    public DownloadDaoProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return AppDatabase.getInstance().getHistoryDao();
    }
}
