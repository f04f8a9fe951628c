/*
 * Holds the single shared database for user agent rows: getDatabase returns the lazily built
 * instance, and each subclass supplies the DAO through getUserAgentDao.
 */
package org.dalvolor.b2.database.userAgent;

import f1.w_2;

import ka.UserAgentDao;

import o8.e_2;

public abstract class UserAgentDB extends w_2 {
    public static final UserAgentDB instance = null;
    // Built once, on first access, by UserAgentDBFactory
    public static final o8.c_2<UserAgentDB> databaseLazy = o8.d_2.a(e_2.SYNCHRONIZED, UserAgentDBFactory.INSTANCE);

    public static final UserAgentDB getDatabase() {
        return databaseLazy.getValue();
    }

    public abstract UserAgentDao getUserAgentDao();
}
