/*
 * Seeds a newly created database with default rows in one transaction: three ad-filter
 * subscriptions, ten search engines and five user agents. Room calls onCreate only when it first
 * creates the database file, so existing installs never get these rows again. Search engines and
 * user agents share the user_agent table and are told apart by the type column: false for a search
 * engine, true for a user agent. Localized titles are read from BrowserApp.Companion.getInstance()
 * at creation time and stored as plain text, so a later locale change does not rewrite them.
 */
package org.dalvolor.b2.database;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.dalvolor.b2.BrowserApp;
import org.dalvolor.b2.R;

/**
 * 写入默认的过滤订阅、搜索引擎和 UA
 *
 */
public final class SeedDataMigration extends RoomDatabase.Callback {

    @Override
    public void onCreate(SupportSQLiteDatabase database) {
        SupportSQLiteDatabase frameworkDatabase = database;
        // The inserts must land together or not at all; without the transaction, a failure partway
        // through would leave a half-seeded table that onCreate never revisits.
        frameworkDatabase.beginTransaction();
        try {
            // All three subscriptions start with enabled set to false. The first one's title is
            // the localized default-action string rather than a fixed name.
            frameworkDatabase.execSQL("INSERT INTO filter_subscribe(title, url, enabled) VALUES (?,?,?)", new Object[]{BrowserApp.Companion.getInstance().getString(R.string.action_default), "https://hosts.example/app/assets/hosts", false});
            frameworkDatabase.execSQL("INSERT INTO filter_subscribe(title, url, enabled) VALUES (?,?,?)", new Object[]{"Community List", "https://lists.example/list/raw/master/ad.txt", false});
            frameworkDatabase.execSQL("INSERT INTO filter_subscribe(title, url, enabled) VALUES (?,?,?)", new Object[]{"EasyList China", "https://easylist-downloads.adblockplus.org/easylistchina.txt", false});
            // Search-engine rows have type false, and each url holds one %s placeholder. Baidu is
            // the only search engine inserted with selected true.
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_baidu), "https://m.baidu.com/s?word=%s", true});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_google), "https://www.google.com/search?q=%s", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_bing), "https://www.bing.com/search?q=%s", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_sogou), "https://m.sogou.com/web/searchList.jsp?s_from=pcsearch&keyword=%s", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_360), "https://m.so.com/s?q=%s", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_quark), "http://quark.sm.cn/s?q=%s", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_duckduckgo), "https://duckduckgo.com/?q=%s", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_startpage), "https://startpage.com/do/search?query=%s", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_yandex), "https://yandex.com/search/?text=%s", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{false, BrowserApp.Companion.getInstance().getString(R.string.action_search_engine_yahoo), "https://search.yahoo.com/search?p=%s", false});
            // User-agent rows start here with type true. In this default row the url column holds
            // the same localized default string as the title rather than a real agent string, and
            // it is the only user agent inserted with selected true.
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{true, BrowserApp.Companion.getInstance().getString(R.string.action_default), BrowserApp.Companion.getInstance().getString(R.string.action_default), true});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{true, BrowserApp.Companion.getInstance().getString(R.string.action_ua_chrome), "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.82 Safari/537.36", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{true, BrowserApp.Companion.getInstance().getString(R.string.action_ua_ie11), "Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0) like Gecko", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{true, BrowserApp.Companion.getInstance().getString(R.string.action_ua_iphone), "Mozilla/5.0 (iPhone; CPU iPhone OS 13_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.1 Mobile/15E148 Safari/604.1", false});
            frameworkDatabase.execSQL("INSERT INTO user_agent(type, title, url, selected) VALUES (?,?,?,?)", new Object[]{true, BrowserApp.Companion.getInstance().getString(R.string.action_ua_nokia), "Mozilla/5.0 (Symbian/3; Series60/5.2 NokiaN8-00/012.002; Profile/MIDP-2.1 Configuration/CLDC-1.1 ) AppleWebKit/533.4 (KHTML, like Gecko) NokiaBrowser/7.3.0 Mobile Safari/533.4 3gpp-gba", false});
            // Only after this call does endTransaction commit. If any execSQL above throws, this
            // line is skipped and everything is rolled back.
            frameworkDatabase.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction is closed even when an insert throws, which
            // leaves the connection usable.
            frameworkDatabase.endTransaction();
        }
    }
}
