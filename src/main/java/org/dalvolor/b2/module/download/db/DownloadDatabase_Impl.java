/*
 * Implements the download database on top of Room, with a single table, download, at schema
 * version 1. Room calls createOpenHelper, and the delegate's hooks run as SQLite opens the file.
 * They create or drop the table, forward events to registered callbacks, and validate the on-disk
 * schema against the expected column list. onOpen stores the connection and starts invalidation
 * tracking on the download table. getDao lazily binds one DownloadDao_Impl to this instance.
 */
package org.dalvolor.b2.module.download.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.DownloadDao;
import dao.DownloadDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class DownloadDatabase_Impl extends DownloadDatabase {
    /**
     * The field is volatile so the unlocked read in getDao sees a fully constructed DAO published
     * by another thread.
     */
    public volatile DownloadDao dao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only the download table is tracked; the empty maps mean there are no shadow tables and
        // no views.
        InvalidationTracker tracker = new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "download");
        return tracker;
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first hash passed after the delegate matches the one written to room_master_table,
        // letting Room detect that an existing file was made with a different schema.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // id is the only autoincrement key. mimetype is the only data column allowed to be
                // NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`taskId` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `local_uri` TEXT NOT NULL, `mimetype` TEXT, `status` INTEGER NOT NULL, `current_bytes` INTEGER NOT NULL, `total_bytes` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed key 42 with INSERT OR REPLACE keeps exactly one identity row however
                // often this runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e17688a0e6acffdd2e1f26be36b6a11')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `download`");
                DownloadDatabase_Impl roomDatabase = DownloadDatabase_Impl.this;
                List<RoomDatabase.Callback> list = roomDatabase.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    // Each callback is only checked for null here; no callback method is invoked
                    // while dropping tables.
                    for (int i = 0; i < size; i = i + 1) {
                        Objects.requireNonNull(DownloadDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                DownloadDatabase_Impl roomDatabase = DownloadDatabase_Impl.this;
                List<RoomDatabase.Callback> list = roomDatabase.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i = i + 1) {
                        // Callbacks run in registration order, once, when the file is first
                        // created.
                        DownloadDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                DownloadDatabase_Impl roomDatabase = DownloadDatabase_Impl.this;
                // The opened connection is stored on the database object before the tracker is
                // initialised with it.
                roomDatabase.mDatabase = db;
                DownloadDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<RoomDatabase.Callback> list = DownloadDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i = i + 1) {
                        Objects.requireNonNull(DownloadDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Full-text-search sync triggers are removed before any migration step runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Column arguments are name, SQL type, not-null flag, primary-key position,
                // default value and origin. Here id is primary-key column 1 and nullable,
                // mirroring the CREATE statement.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<String, TableInfo.Column>(10);
                hashMap.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0, (String)null, 1));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, (String)null, 1));
                hashMap.put("url", new TableInfo.Column("url", "TEXT", true, 0, (String)null, 1));
                hashMap.put("local_uri", new TableInfo.Column("local_uri", "TEXT", true, 0, (String)null, 1));
                hashMap.put("mimetype", new TableInfo.Column("mimetype", "TEXT", false, 0, (String)null, 1));
                hashMap.put("status", new TableInfo.Column("status", "INTEGER", true, 0, (String)null, 1));
                hashMap.put("current_bytes", new TableInfo.Column("current_bytes", "INTEGER", true, 0, (String)null, 1));
                hashMap.put("total_bytes", new TableInfo.Column("total_bytes", "INTEGER", true, 0, (String)null, 1));
                hashMap.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, (String)null, 1));
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1, (String)null, 1));
                TableInfo expected = new TableInfo("download", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo found = TableInfo.read(db, "download");
                // TableInfo.read reflects the table on disk. Any difference, such as mimetype
                // declared NOT NULL, fails the open with both descriptions in the message.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "download(org.dalvolor.b2.module.download.db.DownloadItem).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, (String)null);
            }
        }, "3e17688a0e6acffdd2e1f26be36b6a11", "a947a05e2f4e1d1c3eb3d3d179fd2ebe");
        Context context = configuration.context;
        String name = configuration.name;
        // A null context throws before any file is opened.
        if (context != null) {
            // false keeps the file in the normal database directory rather than the no-backup one.
            return configuration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations are declared, and none require specs.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<Class<?>, List<Class<?>>>();
        // DownloadDao is registered with an empty converter list, so it needs no type converters.
        hashMap.put(DownloadDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public DownloadDao getDao() {
        // The fast path skips locking. The check is repeated inside the lock so that two racing
        // threads still create only one DownloadDao_Impl.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new DownloadDao_Impl(this);
            }
            return this.dao;
        }
    }
}
