/*
 * Concrete user agent database over a single `user_agent` table. d wraps an anonymous handler in
 * an open helper whose methods create the table and its identity row, drop the table, run
 * registered callbacks, record the opened database and check that the table on disk matches the
 * expected columns. c describes the same table with empty shadow and view maps, and g lists
 * UserAgentDao with no further types. getUserAgentDao creates one DAO per database object on first
 * use and returns it afterwards.
 */
package org.dalvolor.b2.database.userAgent;

import android.content.Context;

import f1.n_2;
import f1.w_2;
import f1.x_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ka.UserAgentDao;
import ka.UserAgentDaoImpl;

public final class UserAgentDB_Impl extends UserAgentDB {
    public static final int RESERVED;
    public volatile UserAgentDao userAgentDao;

    static {
        RESERVED = 0;
    }

    @Override
    public androidx.room.b_2 c() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new androidx.room.b_2(this, shadowTables, viewTables, "user_agent");
    }

    @Override
    public i1.c_2 d(n_2 configuration) {
        x_2 openHelper = new x_2(configuration, new x_2.a_2(1) {
            @Override
            public void a(i1.a_2 db) {
                // Only ordinal, type, fixed and selected are NOT NULL; id is an AUTOINCREMENT
                // primary key, so SQLite assigns it on insert and does not reuse the ids of
                // deleted rows.
                db.p("CREATE TABLE IF NOT EXISTS `user_agent` (`title` TEXT, `url` TEXT, `ordinal` INTEGER NOT NULL, `type` INTEGER NOT NULL, `fixed` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row with id 42 holding the same hash string passed
                // as the first hash argument to the helper below, so running this again still
                // leaves a single row.
                db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0beacf996971a74c65319d4c648904d3')");
            }

            @Override
            public void b(i1.a_2 db) {
                // After the drop, registered callbacks are only checked for null, not called, so a
                // null entry in g throws NullPointerException.
                db.p("DROP TABLE IF EXISTS `user_agent`");
                w_2 database = UserAgentDB_Impl.this;
                int reserved = UserAgentDB_Impl.RESERVED;
                List<w_2.b_2> callbacks = database.g;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(UserAgentDB_Impl.this.g.get(i));
                    }
                }
            }

            @Override
            public void c(i1.a_2 db) {
                w_2 database = UserAgentDB_Impl.this;
                int reserved = UserAgentDB_Impl.RESERVED;
                List<w_2.b_2> callbacks = database.g;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Unlike b and d, this calls a on every callback in registration order;
                        // when g is null nothing runs.
                        UserAgentDB_Impl.this.g.get(i).a(db);
                    }
                }
            }

            @Override
            public void d(i1.a_2 db) {
                w_2 database = UserAgentDB_Impl.this;
                int reserved = UserAgentDB_Impl.RESERVED;
                database.a_5 = db;
                UserAgentDB_Impl.this.k(db);
                List<w_2.b_2> callbacks = UserAgentDB_Impl.this.g;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(UserAgentDB_Impl.this.g.get(i));
                    }
                }
            }

            @Override
            public void f(i1.a_2 db) {
                h1.c_2.a(db);
            }

            // Compares the table found on disk with the expected schema
            @Override
            public x_2.b_2 g(i1.a_2 db) {
                // The third argument matches NOT NULL in the CREATE statement and the fourth is 1
                // only for id, the primary key column, so these seven entries must change together
                // with the CREATE TABLE text.
                HashMap<String, h1.d_2.a_2> columns = new HashMap<>(7);
                columns.put("title", new h1.d_2.a_2("title", "TEXT", false, 0, null, 1));
                columns.put("url", new h1.d_2.a_2("url", "TEXT", false, 0, null, 1));
                columns.put("ordinal", new h1.d_2.a_2("ordinal", "INTEGER", true, 0, null, 1));
                columns.put("type", new h1.d_2.a_2("type", "INTEGER", true, 0, null, 1));
                columns.put("fixed", new h1.d_2.a_2("fixed", "INTEGER", true, 0, null, 1));
                columns.put("selected", new h1.d_2.a_2("selected", "INTEGER", true, 0, null, 1));
                columns.put("id", new h1.d_2.a_2("id", "INTEGER", false, 1, null, 1));
                HashSet<h1.d_2.b_2> foreignKeys = new HashSet<>(0);
                HashSet<h1.d_2.d_3> indices = new HashSet<>(0);
                h1.d_2 expected = new h1.d_2("user_agent", columns, foreignKeys, indices);
                // The actual table is read from db by name; if the two descriptions are not equal,
                // the result is false and its message prints both, expected first and found
                // second.
                h1.d_2 existing = h1.d_2.a(db, "user_agent");
                if (!expected.equals(existing)) {
                    return new x_2.b_2(false,
                            "user_agent(org.dalvolor.b2.database.userAgent.UserAgent).\n Expected:\n" + expected + "\n Found:\n"
                            + existing);
                }
                return new x_2.b_2(true, null);
            }

            @Override
            public void e(i1.a_2 db) {}
        }, "0beacf996971a74c65319d4c648904d3", "77151ca16140efd2fadbe51d032f5437");
        Context context = configuration.b;
        String name = configuration.c;
        // The context check runs before the helper configuration is built, so a configuration
        // without a context fails here with IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        i1.c_2.b_2 helperConfiguration = new i1.c_2.b_2(context, name, openHelper, false);
        return configuration.a.a(helperConfiguration);
    }

    @Override
    public List<g1.b_2> e(Map<Class<? extends g1.a_2>, g1.a_2> autoMigrationSpecs) {
        // Returns an empty list whatever map is passed in.
        return Arrays.asList(new g1.b_2[0]);
    }

    @Override
    public Set<Class<? extends g1.a_2>> f() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> g() {
        // The raw map links UserAgentDao to an empty list and is rebuilt on every call.
        HashMap map = new HashMap<>();
        map.put(UserAgentDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public UserAgentDao getUserAgentDao() {
        // Double-checked locking: the volatile read skips the lock once a DAO exists, and the
        // second check inside synchronized stops two threads from each creating one.
        if (userAgentDao != null) {
            return userAgentDao;
        }
        synchronized (this) {
            if (userAgentDao == null) {
                userAgentDao = new UserAgentDaoImpl(this);
            }
            return userAgentDao;
        }
    }
}
