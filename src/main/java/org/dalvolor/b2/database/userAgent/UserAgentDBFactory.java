/*
 * Builds the user agent database when the lazy holder in UserAgentDB first asks for it: invoke
 * opens user_agent.db with the application context, applies builder settings, attaches
 * UserAgentDBCallback and returns the built object cast to UserAgentDB.
 */
package org.dalvolor.b2.database.userAgent;

import a9.h_2;

import f1.v_2;
import f1.w_2;

import org.dalvolor.b2.BrowserApp;

public final class UserAgentDBFactory extends h_2 implements z8.a_2 {
    public static final UserAgentDBFactory INSTANCE = new UserAgentDBFactory();

    @Override
    public Object invoke() {
        w_2.a_2 builder = v_2.a(BrowserApp.Companion.applicationMain(), UserAgentDB.class, "user_agent.db");
        builder.g = true;
        builder.b();
        builder.d();
        builder.a(new UserAgentDBCallback());
        return (UserAgentDB) builder.c();
    }

    public UserAgentDBFactory() {
        super(0);
    }
}
