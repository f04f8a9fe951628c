package org.dalvolor.b2.database;

import app.bookmark.dao.UserScriptDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for javascriptDaoLazy; resolving it opens the shared database.
 */
public final class JavascriptDaoProvider extends Lambda<UserScriptDao> implements Function0<UserScriptDao> {
    public static final JavascriptDaoProvider INSTANCE = new JavascriptDaoProvider();

    public JavascriptDaoProvider() {
        super(0);
    }

    @Override
    public UserScriptDao invoke() {
        return AppDatabase.getInstance().getUserScriptDao();
    }
}
