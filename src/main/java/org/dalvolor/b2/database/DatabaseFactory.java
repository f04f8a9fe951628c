/*
 * Builds the singleton AppDatabase when AppDatabase.instanceLazy is first read. It gathers the six
 * migrations and a SeedDataMigration and picks a journal mode by whether the device is low-RAM. It
 * wraps these in a Room DatabaseConfiguration for app.db, then loads the generated
 * AppDatabase_Impl by reflection and initializes it. As a Kotlin Function0 it serves as the lazy
 * initializer, and it throws RuntimeException when the implementation class cannot be found,
 * accessed or instantiated.
 */
package org.dalvolor.b2.database;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.dalvolor.b2.BrowserApp;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless; INSTANCE is the shared object handed to the lazy.
 */
public final class DatabaseFactory extends Lambda implements Function0 {
    public static final DatabaseFactory INSTANCE = new DatabaseFactory();

    public DatabaseFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        // BrowserApp must be initialized before the first getInstance call, because this context
        // serves the service lookup and the configuration.
        Context context = BrowserApp.Companion.getInstance();
        // Room uses this container to find a chain of migrations from the file's version to the
        // current one.
        RoomDatabase.MigrationContainer builder = new RoomDatabase.MigrationContainer();

        Migration[] migrations = {
            AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4,
            AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6, AppDatabase.MIGRATION_6_7
        };

        HashSet hashSet = new HashSet();
        for (int i = 0; i < migrations.length; i++) {
            hashSet.add(Integer.valueOf(migrations[i].startVersion));
            hashSet.add(Integer.valueOf(migrations[i].endVersion));
        }

        for (int i = 0; i < migrations.length; i++) {
            Migration migration = migrations[i];
            int start = migration.startVersion;
            int end = migration.endVersion;
            // The order of registration does not matter, because the container indexes migrations
            // by start and end version.
            builder.addMigrations(migration);
        }

        ArrayList arrayList = new ArrayList();
        // Passed as the configuration's callbacks argument.
        arrayList.add(new SeedDataMigration());

        // The same I/O executor serves as both executor arguments of the configuration.
        Executor executor = ArchTaskExecutor.getIOThreadExecutor();

        FrameworkSQLiteOpenHelperFactory factory = new FrameworkSQLiteOpenHelperFactory();
        // A null service gives journalMode 2, and the database then uses TRUNCATE.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        // Mode 3 turns on write-ahead logging below; low-RAM devices get mode 2.
        int journalMode = activityManager != null && !activityManager.isLowRamDevice() ? 3 : 2;

        DatabaseConfiguration configuration = new DatabaseConfiguration(context, "app.db",
                factory, builder, arrayList, true,
                journalMode == 3 ? RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING : RoomDatabase.JournalMode.TRUNCATE,
                executor, executor, false, false, true, null, null, null);

        // The implementation class is generated next to this class as <Name>_Impl.
        String packageName = AppDatabase.class.getPackage().getName();
        // For example, "org.dalvolor.b2.database.AppDatabase" minus the 20-character package and its
        // dot gives "AppDatabase". Nested-class dots become underscores, producing
        // "AppDatabase_Impl".
        String simpleName = AppDatabase.class.getCanonicalName();
        // An empty package means the class sits in the default package. Then nothing is stripped
        // here, and no package prefix is added to the full name below.
        if (!packageName.isEmpty()) {
            simpleName = simpleName.substring(packageName.length() + 1);
        }
        String implNameString = simpleName.replace('.', '_') + "_Impl";

        try {
            String fullImplName = packageName.isEmpty() ? implNameString : packageName + "." + implNameString;
            // Class.newInstance needs an accessible no-argument constructor on the generated
            // class. Its failures land in the catch blocks below.
            Object instance = Class.forName(fullImplName).newInstance();
            RoomDatabase database = (RoomDatabase) instance;
            // Binds the configuration, including migrations and journal mode, before the instance
            // goes back to the lazy and its callers.
            database.init(configuration);

            boolean useWal = journalMode == 3;
            boolean wal = useWal;

            new ArrayDeque();

            // The cast holds because the generated class extends AppDatabase.
            return (AppDatabase) instance;
        } catch (ClassNotFoundException e) {
            StringBuilder sb = new StringBuilder("cannot find implementation for ");
            sb.append(AppDatabase.class.getCanonicalName());
            sb.append(". ");
            sb.append(implNameString);
            sb.append(" does not exist");
            throw new RuntimeException(sb.toString());
        } catch (IllegalAccessException e2) {
            StringBuilder sb = new StringBuilder("Cannot access the constructor");
            sb.append(AppDatabase.class.getCanonicalName());
            throw new RuntimeException(sb.toString());
        } catch (InstantiationException e3) {
            StringBuilder sb = new StringBuilder("Failed to create an instance of ");
            sb.append(AppDatabase.class.getCanonicalName());
            throw new RuntimeException(sb.toString());
        }
    }
}
