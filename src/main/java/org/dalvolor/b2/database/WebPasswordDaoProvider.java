/*
 * Lazy initializer for AppDatabase.webPasswordDaoLazy that returns the WebSetupDao from
 * getWebSetupDao, creating the singleton database first if needed.
 */
package org.dalvolor.b2.database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WebPasswordDaoProvider extends Lambda implements Function0 {
    public static final WebPasswordDaoProvider INSTANCE = new WebPasswordDaoProvider();

    public WebPasswordDaoProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return AppDatabase.getInstance().getWebSetupDao();
    }
}
