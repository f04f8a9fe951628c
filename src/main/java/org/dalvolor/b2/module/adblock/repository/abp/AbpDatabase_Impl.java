/*
 * Concrete database over a single `abp` table. d wraps an anonymous handler in an open helper
 * whose methods create the table and its identity row, drop the table, run registered callbacks,
 * store the opened database and check the on-disk table against ten expected columns; the helper
 * settings then go to the factory held in the configuration. c reports the table with empty shadow
 * and view maps, and g lists AbpDao with no further types.
 */
package org.dalvolor.b2.module.adblock.repository.abp;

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

import qa.AbpDao;

public final class AbpDatabase_Impl extends AbpDatabase {
    @Override
    public androidx.room.b_2 c() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new androidx.room.b_2(this, shadowTables, viewTables, "abp");
    }

    @Override
    public i1.c_2 d(n_2 configuration) {
        x_2 openHelper = new x_2(configuration, new x_2.a_2(1) {
            @Override
            public void a(i1.a_2 db) {
                // entityId is the AUTOINCREMENT primary key and, unlike id in user_agent, is
                // declared NOT NULL; url, lastLocalUpdate, expires and enabled are the other
                // required columns.
                db.p("CREATE TABLE IF NOT EXISTS `abp` (`entityId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT, `lastUpdate` TEXT, `lastLocalUpdate` INTEGER NOT NULL, `expires` INTEGER NOT NULL, `version` TEXT, `homePage` TEXT, `lastModified` TEXT, `enabled` INTEGER NOT NULL)");
                db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the same hash as the first hash string given to the helper below;
                // INSERT OR REPLACE overwrites that row instead of adding a second one.
                db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c7162f7d5433e51df59b67a5230a0978')");
            }

            @Override
            public void b(i1.a_2 db) {
                db.p("DROP TABLE IF EXISTS `abp`");
                List<w_2.b_2> callbacks = AbpDatabase_Impl.this.g;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Callbacks are only null-checked here, not invoked, so a null entry makes
                        // the drop path throw NullPointerException after the table is already
                        // gone.
                        Objects.requireNonNull(AbpDatabase_Impl.this.g.get(i));
                    }
                }
            }

            @Override
            public void c(i1.a_2 db) {
                List<w_2.b_2> callbacks = AbpDatabase_Impl.this.g;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Each registered callback's a runs with db in list order; a null list
                        // skips them all.
                        AbpDatabase_Impl.this.g.get(i).a(db);
                    }
                }
            }

            @Override
            public void d(i1.a_2 db) {
                // The opened database is stored in a_5 and passed to k before the callbacks are
                // checked.
                AbpDatabase_Impl.this.a_5 = db;
                AbpDatabase_Impl.this.k(db);
                List<w_2.b_2> callbacks = AbpDatabase_Impl.this.g;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(AbpDatabase_Impl.this.g.get(i));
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
                HashMap<String, h1.d_2.a_2> columns = new HashMap<>(10);
                // entityId gets true and 1 because the CREATE statement makes it NOT NULL and the
                // primary key; every other column has 0 there, and the true flags match the NOT
                // NULL columns.
                columns.put("entityId", new h1.d_2.a_2("entityId", "INTEGER", true, 1, null, 1));
                columns.put("url", new h1.d_2.a_2("url", "TEXT", true, 0, null, 1));
                columns.put("title", new h1.d_2.a_2("title", "TEXT", false, 0, null, 1));
                columns.put("lastUpdate", new h1.d_2.a_2("lastUpdate", "TEXT", false, 0, null, 1));
                columns.put("lastLocalUpdate", new h1.d_2.a_2("lastLocalUpdate", "INTEGER", true, 0, null, 1));
                columns.put("expires", new h1.d_2.a_2("expires", "INTEGER", true, 0, null, 1));
                columns.put("version", new h1.d_2.a_2("version", "TEXT", false, 0, null, 1));
                columns.put("homePage", new h1.d_2.a_2("homePage", "TEXT", false, 0, null, 1));
                columns.put("lastModified", new h1.d_2.a_2("lastModified", "TEXT", false, 0, null, 1));
                columns.put("enabled", new h1.d_2.a_2("enabled", "INTEGER", true, 0, null, 1));
                HashSet<h1.d_2.b_2> foreignKeys = new HashSet<>(0);
                HashSet<h1.d_2.d_3> indices = new HashSet<>(0);
                h1.d_2 expected = new h1.d_2("abp", columns, foreignKeys, indices);
                // A mismatch returns false with both table descriptions in the message, which
                // names AbpEntity as the class the table belongs to.
                h1.d_2 existing = h1.d_2.a(db, "abp");
                if (!expected.equals(existing)) {
                    return new x_2.b_2(false,
                            "abp(org.dalvolor.b2.module.adblock.repository.abp.AbpEntity).\n Expected:\n" + expected
                            + "\n Found:\n" + existing);
                }
                return new x_2.b_2(true, null);
            }

            @Override
            public void e(i1.a_2 db) {}
        }, "c7162f7d5433e51df59b67a5230a0978", "6b4cfd2672bfc522100a6f73350fae7f");
        Context context = configuration.b;
        String name = configuration.c;
        // Fails with IllegalArgumentException when the configuration has no context, before any
        // helper configuration is created.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        i1.c_2.b_2 helperConfiguration = new i1.c_2.b_2(context, name, openHelper, false);
        return configuration.a.a(helperConfiguration);
    }

    @Override
    public List<g1.b_2> e(Map<Class<? extends g1.a_2>, g1.a_2> autoMigrationSpecs) {
        // Always an empty list, regardless of the map argument.
        return Arrays.asList(new g1.b_2[0]);
    }

    @Override
    public Set<Class<? extends g1.a_2>> f() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> g() {
        HashMap map = new HashMap<>();
        // AbpDao is the only key, mapped to an empty list, and a new map is built on each call.
        map.put(AbpDao.class, Collections.emptyList());
        return map;
    }
}
