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

/**
 * Room-style database whose DAO getters are implemented by the generated AppDatabase_Impl class,
 * which DatabaseFactory loads by name. Each getter's name differs from the DAO type it returns, so
 * callers should choose a getter by its return type.
 */
public abstract class AppDatabase extends j1.g_2 {

    public abstract FilterDao getSearchDao();
    public abstract HomeDao getHistoryEntryDao();
    public abstract KeywordDao getSetupDao();
    public abstract RuleDao getSpeedDialDao();
    public abstract FolderDao getHistoryDao();
    public abstract WebPasswordDao getWebSetupDao();
    public abstract BookmarkDao getBookmarkDao();
    public abstract WebSetupDao getWebPasswordDao();
    public abstract UserScriptDao getVideoDao();
    public abstract SearchEngineDao getJavascriptDao();
    public abstract HistoryRepository getDownloadDao();
    public abstract PlayRecordDao getCookieDao();

    /**
     * Returns the single shared database. The SYNCHRONIZED lazy means concurrent first calls build
     * only one instance through DatabaseFactory.
     */
    public static final AppDatabase getInstance() {
        return instanceLazy.getValue();
    }

    /**
     * Each DAO accessor goes through getInstance(), so the first DAO request also opens the
     * database.
     */
    public static final HistoryRepository getDownloadDaoInstance() {
        return downloadDaoLazy.getValue();
    }

    public static final SearchEngineDao getJavascriptDaoInstance() {
        return javascriptDaoLazy.getValue();
    }

    public static final d6.c_2<AppDatabase> instanceLazy = f3.l_2.n(d6.d_2.SYNCHRONIZED, DatabaseFactory.INSTANCE);

    public static final d6.c_2<HistoryRepository> downloadDaoLazy = f3.l_2.n(d6.d_2.SYNCHRONIZED, DownloadDaoProvider.INSTANCE);

    public static final d6.c_2<SearchEngineDao> javascriptDaoLazy = f3.l_2.n(d6.d_2.SYNCHRONIZED, JavascriptDaoProvider.INSTANCE);

    public static final d6.c_2<UserScriptDao> videoDaoLazy = f3.l_2.n(d6.d_2.SYNCHRONIZED, VideoDaoProvider.INSTANCE);

    public static final d6.c_2<WebSetupDao> webPasswordDaoLazy = f3.l_2.n(d6.d_2.SYNCHRONIZED, WebPasswordDaoProvider.INSTANCE);




    /**
     * Adds the web_password table. Existing speed_dial rows receive type 0 and parent '/'. SQLite
     * accepts an added NOT NULL column only when it has a non-null default, as type has here.
     */
    public static final k1.a_2 MIGRATION_1_2 = new k1.a_2(1, 2) {
        @Override
        public void a(n1.a_2 database) {
            o1.a_2 frameworkDatabase = (o1.a_2) database;
            frameworkDatabase.a.execSQL("CREATE TABLE IF NOT EXISTS `web_password` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `username` TEXT, `password` TEXT)");
            frameworkDatabase.a.execSQL("ALTER TABLE speed_dial ADD COLUMN type INTEGER NOT NULL DEFAULT 0");
            frameworkDatabase.a.execSQL("ALTER TABLE speed_dial ADD COLUMN parent TEXT DEFAULT '/'");
            frameworkDatabase.a.execSQL("ALTER TABLE bookmark ADD COLUMN icon TEXT");
            frameworkDatabase.a.execSQL("ALTER TABLE history ADD COLUMN icon TEXT");
        }
    };

    public static final k1.a_2 MIGRATION_2_3 = new k1.a_2(2, 3) {
        @Override
        public void a(n1.a_2 database) {
            ((o1.a_2) database).a.execSQL("CREATE TABLE IF NOT EXISTS `video_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT NOT NULL, `position` INTEGER NOT NULL)");
        }
    };
    /**
     * Existing download rows are discarded rather than copied into download2. DROP TABLE has no IF
     * EXISTS, so this step fails if `download` is absent.
     */
    public static final k1.a_2 MIGRATION_3_4 = new k1.a_2(3, 4) {
        @Override
        public void a(n1.a_2 database) {
            o1.a_2 frameworkDatabase = (o1.a_2) database;
            frameworkDatabase.a.execSQL("DROP TABLE download");
            frameworkDatabase.a.execSQL("CREATE TABLE IF NOT EXISTS `download2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT NOT NULL, `filename` TEXT NOT NULL, `path` TEXT NOT NULL, `time` BIGINT)");
        }
    };
    public static final k1.a_2 MIGRATION_4_5 = new k1.a_2(4, 5) {
        @Override
        public void a(n1.a_2 database) {
            ((o1.a_2) database).a.execSQL("ALTER TABLE web_setup ADD COLUMN block INTEGER NOT NULL DEFAULT 0");
        }
    };
    /**
     * Rows in javascript are lost; javascript2 starts empty. This step fails if `javascript` does
     * not exist.
     */
    public static final k1.a_2 MIGRATION_5_6 = new k1.a_2(5, 6) {
        @Override
        public void a(n1.a_2 database) {
            o1.a_2 frameworkDatabase = (o1.a_2) database;
            frameworkDatabase.a.execSQL("DROP TABLE javascript");
            frameworkDatabase.a.execSQL("CREATE TABLE IF NOT EXISTS `javascript2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `domain` TEXT, `code` TEXT, `enabled` INTEGER NOT NULL)");
        }
    };
    /**
     * Saved per-site settings in web_setup are dropped, and web_setup2 starts empty. The same
     * missing-table failure applies here.
     */
    public static final k1.a_2 MIGRATION_6_7 = new k1.a_2(6, 7) {
        @Override
        public void a(n1.a_2 database) {
            o1.a_2 frameworkDatabase = (o1.a_2) database;
            frameworkDatabase.a.execSQL("DROP TABLE web_setup");
            frameworkDatabase.a.execSQL("CREATE TABLE IF NOT EXISTS `web_setup2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `javascript` INTEGER NOT NULL, `cookies` INTEGER NOT NULL, `image` INTEGER NOT NULL, `uaChoice` INTEGER NOT NULL, `popup` INTEGER NOT NULL)");
        }
    };
}
