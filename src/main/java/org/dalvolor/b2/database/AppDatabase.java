/*
 * Declares the app's Room database: abstract DAO getters that the generated implementation fills
 * in, alias getters that forward to them, lazily built process-wide singletons for the database
 * and four DAOs, and the schema migrations from version 1 to 7. The first read of getInstance runs
 * DatabaseFactory. Each DAO lazy calls getInstance inside its initializer, so reading any DAO
 * first builds the database. DatabaseFactory registers the six migrations so Room can move an
 * older file up one version at a time.
 */
package org.dalvolor.b2.database;

import app.bookmark.dao.BookmarkDao;
import app.bookmark.dao.FilterDao;
import app.bookmark.dao.FolderDao;
import app.bookmark.dao.HistoryRepository;
import app.bookmark.dao.HomeDao;
import app.bookmark.dao.KeywordDao;
import app.bookmark.dao.PlayRecordDao;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.SearchEngineDao;
import app.bookmark.dao.UserScriptDao;
import app.bookmark.dao.WebPasswordDao;
import app.bookmark.dao.WebSetupDao;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Room-style database whose DAO getters are implemented by the generated AppDatabase_Impl class,
 * which DatabaseFactory loads by name. Each getter is named after the table of the DAO it returns;
 * the last six getters below name the same DAOs by their types.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract FilterDao getSearchDao();
    public abstract HomeDao getHistoryEntryDao();
    public abstract KeywordDao getSetupDao();
    public abstract RuleDao getRuleDao();
    public abstract FolderDao getDownloadDao();
    public abstract WebPasswordDao getWebPasswordDao();
    public abstract BookmarkDao getBookmarkDao();
    public abstract WebSetupDao getWebSetupDao();
    public abstract UserScriptDao getVideoDao();
    public abstract SearchEngineDao getJavascriptDao();
    public abstract HistoryRepository getHistoryDao();
    public abstract PlayRecordDao getCookieDao();

    public FilterDao getFilterDao() {
        return getSearchDao();
    }

    public HomeDao getSpeedDialDao() {
        return getHistoryEntryDao();
    }

    public KeywordDao getKeywordDao() {
        return getSetupDao();
    }

    public UserScriptDao getUserScriptDao() {
        return getVideoDao();
    }

    public SearchEngineDao getSearchEngineDao() {
        return getJavascriptDao();
    }

    public PlayRecordDao getPlayRecordDao() {
        return getCookieDao();
    }

    // The names below are the ones first-commit callers use for the getters above.

    public BookmarkDao bookmarkDao() {
        return getBookmarkDao();
    }

    public HomeDao homeDao() {
        // Forwards twice, from homeDao to getSpeedDialDao to getHistoryEntryDao, so renaming
        // either alias breaks this one.
        return getSpeedDialDao();
    }

    public SearchEngineDao searchEngineDao() {
        return getSearchEngineDao();
    }

    /**
     * Returns the same SearchEngineDao as searchEngineDao; no separate DAO stands behind it.
     */
    public SearchEngineDao userAgentDao() {
        return getSearchEngineDao();
    }

    public PlayRecordDao videoInfoDao() {
        return getPlayRecordDao();
    }

    /**
     * Same cached instance as getInstance.
     */
    public static AppDatabase database() {
        return getInstance();
    }

    /**
     * The first call blocks while DatabaseFactory builds the database under the lazy's lock. Later
     * calls return that same instance without rebuilding it.
     */
    public static final AppDatabase getInstance() {
        return instanceLazy.getValue();
    }

    /**
     * Returns the cached result of getHistoryDao on the singleton database, produced by
     * DownloadDaoProvider.
     */
    public static final HistoryRepository getDownloadDaoInstance() {
        return downloadDaoLazy.getValue();
    }

    public static final SearchEngineDao getJavascriptDaoInstance() {
        return javascriptDaoLazy.getValue();
    }

    /**
     * LazyKt.lazy defers DatabaseFactory until the first getValue. SYNCHRONIZED makes concurrent
     * first callers wait, so a successful build happens once. If the factory throws, the exception
     * reaches the caller and the next getValue retries.
     */
    public static final Lazy<AppDatabase> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DatabaseFactory.INSTANCE);

    /**
     * The DAO is cached apart from the database lazy. Its first read also builds the database if
     * that has not happened yet.
     */
    public static final Lazy<HistoryRepository> downloadDaoLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DownloadDaoProvider.INSTANCE);

    public static final Lazy<SearchEngineDao> javascriptDaoLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, JavascriptDaoProvider.INSTANCE);

    public static final Lazy<UserScriptDao> videoDaoLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, VideoDaoProvider.INSTANCE);

    /**
     * Holds a WebSetupDao, obtained through getWebSetupDao by WebPasswordDaoProvider.
     */
    public static final Lazy<WebSetupDao> webPasswordDaoLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, WebPasswordDaoProvider.INSTANCE);




    /**
     * Room chains these one-step migrations by version. A version-1 file runs all six in order to
     * reach 7.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            SupportSQLiteDatabase frameworkDatabase = database;
            // IF NOT EXISTS lets this statement pass when web_password is already present. The
            // ALTER statements below have no such guard and fail if the column already exists.
            frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `web_password` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `username` TEXT, `password` TEXT)");
            // SQLite needs the non-null default to add a NOT NULL column to a table that already
            // has rows. Those rows get type 0 and parent '/'.
            frameworkDatabase.execSQL("ALTER TABLE speed_dial ADD COLUMN type INTEGER NOT NULL DEFAULT 0");
            frameworkDatabase.execSQL("ALTER TABLE speed_dial ADD COLUMN parent TEXT DEFAULT '/'");
            frameworkDatabase.execSQL("ALTER TABLE bookmark ADD COLUMN icon TEXT");
            frameworkDatabase.execSQL("ALTER TABLE history ADD COLUMN icon TEXT");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nothing is copied in, so video_info starts empty after the upgrade.
            database.execSQL("CREATE TABLE IF NOT EXISTS `video_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT NOT NULL, `position` INTEGER NOT NULL)");
        }
    };
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            SupportSQLiteDatabase frameworkDatabase = database;
            // Rows in download are discarded rather than copied, and download2 starts empty.
            // Without IF EXISTS, this step fails when download is absent.
            frameworkDatabase.execSQL("DROP TABLE download");
            frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `download2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT NOT NULL, `filename` TEXT NOT NULL, `path` TEXT NOT NULL, `time` BIGINT)");
        }
    };
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get block 0. A version-4 file going to 7 also runs MIGRATION_6_7,
            // which drops web_setup along with this column.
            database.execSQL("ALTER TABLE web_setup ADD COLUMN block INTEGER NOT NULL DEFAULT 0");
        }
    };
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            SupportSQLiteDatabase frameworkDatabase = database;
            // Follows the MIGRATION_3_4 pattern: javascript's rows are dropped and javascript2
            // starts empty.
            frameworkDatabase.execSQL("DROP TABLE javascript");
            frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `javascript2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `domain` TEXT, `code` TEXT, `enabled` INTEGER NOT NULL)");
        }
    };
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            SupportSQLiteDatabase frameworkDatabase = database;
            // Drops web_setup, including the block column from MIGRATION_4_5. web_setup2 starts
            // empty with five required integer flags.
            frameworkDatabase.execSQL("DROP TABLE web_setup");
            frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `web_setup2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `javascript` INTEGER NOT NULL, `cookies` INTEGER NOT NULL, `image` INTEGER NOT NULL, `uaChoice` INTEGER NOT NULL, `popup` INTEGER NOT NULL)");
        }
    };
}
