package org.dalvolor.b2.database;

/**
 * Lazy initializer for downloadDaoLazy; resolving it opens the shared database.
 */
public final class DownloadDaoProvider extends p6.g_2 implements o6.a_2 {
    public static final DownloadDaoProvider INSTANCE = new DownloadDaoProvider();

    public DownloadDaoProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return AppDatabase.getInstance().getDownloadDao();
    }
}
