package org.dalvolor.b2.database;

/**
 * Lazy initializer for webPasswordDaoLazy; resolving it opens the shared database.
 */
public final class WebPasswordDaoProvider extends p6.g_2 implements o6.a_2 {
    public static final WebPasswordDaoProvider INSTANCE = new WebPasswordDaoProvider();

    public WebPasswordDaoProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return AppDatabase.getInstance().getWebPasswordDao();
    }
}
