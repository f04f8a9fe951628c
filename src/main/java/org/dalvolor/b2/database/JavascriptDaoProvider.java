package org.dalvolor.b2.database;

/**
 * Lazy initializer for javascriptDaoLazy; resolving it opens the shared database.
 */
public final class JavascriptDaoProvider extends p6.g_2 implements o6.a_2 {
    public static final JavascriptDaoProvider INSTANCE = new JavascriptDaoProvider();

    public JavascriptDaoProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return AppDatabase.getInstance().getJavascriptDao();
    }
}
