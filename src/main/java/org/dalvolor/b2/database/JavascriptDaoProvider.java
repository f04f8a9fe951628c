/*
 * Lazy initializer for AppDatabase.javascriptDaoLazy that returns getJavascriptDao from the
 * singleton database, which it builds first if needed.
 */
package org.dalvolor.b2.database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class JavascriptDaoProvider extends Lambda implements Function0 {
    public static final JavascriptDaoProvider INSTANCE = new JavascriptDaoProvider();

    public JavascriptDaoProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return AppDatabase.getInstance().getJavascriptDao();
    }
}
