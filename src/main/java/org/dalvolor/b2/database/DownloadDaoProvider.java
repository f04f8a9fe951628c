package org.dalvolor.b2.database;

import app.bookmark.dao.FolderDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for downloadDaoLazy; resolving it opens the shared database.
 */
public final class DownloadDaoProvider extends Lambda<FolderDao> implements Function0<FolderDao> {
    public static final DownloadDaoProvider INSTANCE = new DownloadDaoProvider();

    public DownloadDaoProvider() {
        super(0);
    }

    @Override
    public FolderDao invoke() {
        return AppDatabase.getInstance().getDownloadDao();
    }
}
