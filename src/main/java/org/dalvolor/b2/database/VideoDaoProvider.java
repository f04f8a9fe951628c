package org.dalvolor.b2.database;

import app.bookmark.dao.PlayRecordDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for videoDaoLazy; resolving it opens the shared database.
 */
public final class VideoDaoProvider extends Lambda<PlayRecordDao> implements Function0<PlayRecordDao> {
    public static final VideoDaoProvider INSTANCE = new VideoDaoProvider();

    public VideoDaoProvider() {
        super(0);
    }

    @Override
    public PlayRecordDao invoke() {
        return AppDatabase.getInstance().getPlayRecordDao();
    }
}
