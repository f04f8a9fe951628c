package org.dalvolor.b2.database;

/**
 * Lazy initializer for videoDaoLazy; resolving it opens the shared database.
 */
public final class VideoDaoProvider extends p6.g_2 implements o6.a_2 {
    public static final VideoDaoProvider INSTANCE = new VideoDaoProvider();

    public VideoDaoProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return AppDatabase.getInstance().getVideoDao();
    }
}
