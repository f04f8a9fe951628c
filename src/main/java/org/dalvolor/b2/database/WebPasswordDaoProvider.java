package org.dalvolor.b2.database;

import app.bookmark.dao.WebPasswordDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for webPasswordDaoLazy; resolving it opens the shared database.
 */
public final class WebPasswordDaoProvider extends Lambda<WebPasswordDao> implements Function0<WebPasswordDao> {
    public static final WebPasswordDaoProvider INSTANCE = new WebPasswordDaoProvider();

    public WebPasswordDaoProvider() {
        super(0);
    }

    @Override
    public WebPasswordDao invoke() {
        return AppDatabase.getInstance().getWebPasswordDao();
    }
}
