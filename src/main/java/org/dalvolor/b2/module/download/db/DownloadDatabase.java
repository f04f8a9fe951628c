/*
 * Provides one shared Room database for downloads, stored in "downloads.db" under the application
 * context. Both the database and its DAO are held in SYNCHRONIZED Kotlin lazies. Requesting the
 * DAO first forces the database lazy, so getSharedDao is the single entry point that builds
 * everything in order.
 */
package org.dalvolor.b2.module.download.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.DownloadDao;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dalvolor.b2.BrowserApp;

public abstract class DownloadDatabase extends RoomDatabase {
    public static final Lazy<DownloadDatabase> database;
    public static final Lazy<DownloadDao> daoLazy;

    // The database and its DAO are both created on first use.
    static {
        // SYNCHRONIZED makes concurrent first accesses block on one initialiser, so only one
        // database and one DAO instance are ever built.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
        database = LazyKt.lazy(mode, DatabaseProvider.INSTANCE);
        daoLazy = LazyKt.lazy(mode, DaoProvider.INSTANCE);
    }

    /**
     * The first call opens the database through BrowserApp's context, so that context must already
     * be available.
     */
    public static final DownloadDao getSharedDao() {
        return daoLazy.getValue();
    }

    public static final class DaoProvider extends Lambda implements Function0 {
        public static final DaoProvider INSTANCE = new DaoProvider();

        @Override
        public Object invoke() {
            // The DAO always comes from the shared database lazy, so every caller works against
            // the same connection.
            return DownloadDatabase.database.getValue().getDao();
        }

        public DaoProvider() {
            super(0);
        }
    }

    public static final class DatabaseProvider extends Lambda implements Function0 {
        public static final DatabaseProvider INSTANCE = new DatabaseProvider();

        @Override
        public Object invoke() {
            // Before building, the builder also gets a DownloadDatabaseCallback instance and the
            // other settings below.
            RoomDatabase.Builder<DownloadDatabase> builder = Room.databaseBuilder(BrowserApp.Companion.getContext(), DownloadDatabase.class, "downloads.db");
            builder.g = true;
            builder.b();
            builder.d();
            builder.a(new DownloadDatabaseCallback());
            return builder.build();
        }

        public DatabaseProvider() {
            super(0);
        }
    }

    public abstract DownloadDao getDao();
}
