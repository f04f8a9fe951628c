/*
 * Each test gets an AppDatabase from open(), which keeps it in the db field so the @After method
 * closes it even when an assertion fails first. The counts assume no app.db exists when a test
 * starts. The upgrade test writes a version-1 file by hand before the first open(), so the factory
 * migrates it. The other tests let the factory create and seed the file. The DAO tests insert rows
 * out of order and then check the order the queries return.
 */
package org.dalvolor.b2.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bookmark.dao.BookmarkDao;
import app.bookmark.dao.HistoryRepository;
import app.bookmark.dao.HomeDao;
import app.bookmark.dao.KeywordDao;
import app.bookmark.dao.PlayRecordDao;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.SearchEngineDao;
import app.bookmark.model.Bookmark;
import app.bookmark.model.FilterRule;
import app.bookmark.model.History;
import app.bookmark.model.SpeedDial;
import app.bookmark.model.UserAgent;

/**
 * The app database on real SQLite: creation with its seed rows, the migration path from version 1,
 * and the DAO queries the screens and jobs rest on. Each test opens app.db through DatabaseFactory,
 * the same path AppDatabase.getInstance() takes.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Holds the most recent database opened, so only that instance is closed after the test; the
     * seed test closes its first instance itself before reopening.
     */
    private AppDatabase db;

    /**
     * The factory's result is cast to AppDatabase and stored in db so that close() can release it.
     */
    private AppDatabase open() {
        db = (AppDatabase) DatabaseFactory.INSTANCE.invoke();
        return db;
    }

    @After
    public void close() {
        // Null when open() threw or was never reached, and then there is nothing to close.
        if (db != null) {
            db.close();
        }
    }

    @Test
    public void freshDatabaseIsSeededOnceWithSubscriptionsEnginesAndUserAgents() {
        // The boolean argument picks the kind: false gives the 10 search engines, true the 5 user
        // agents; the filter DAO holds the 3 subscriptions.
        AppDatabase database = open();
        assertEquals(3, database.getFilterDao().getAll().size());
        SearchEngineDao engines = database.getSearchEngineDao();
        assertEquals(10, engines.getAll(false).size());
        assertEquals(5, engines.getAll(true).size());
        // Baidu is the selected engine and the default row the selected user agent.
        assertEquals(0, engines.getSelectedIndex(false));
        assertEquals("https://m.baidu.com/s?word=%s", engines.getSelected(false).url);
        assertEquals(0, engines.getSelectedIndex(true));
        assertTrue(engines.getSelected(true).userAgent);

        // Opening the existing file again must not seed a second time.
        database.close();
        database = open();
        assertEquals(3, database.getFilterDao().getAll().size());
        // 10 + 5 = 15; a second seeding would show as 30 here and 6 subscriptions above.
        assertEquals(15, database.getSearchEngineDao().getAll(false).size() + database.getSearchEngineDao().getAll(true).size());
    }

    @Test
    public void upgradeFromVersion1KeepsRowsAndReachesTheCurrentSchema() {
        // The version-1 file is built at the path the factory opens, so open() finds an existing
        // database to migrate rather than creating one.
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("app.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `bookmark` (`title` TEXT, `url` TEXT, `time` INTEGER, `type` INTEGER NOT NULL, `parent` TEXT, `ordinal` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `isSelected` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE `history` (`title` TEXT, `url` TEXT, `time` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // In version 1, speed_dial has no type or parent columns, unlike bookmark.
        old.execSQL("CREATE TABLE `speed_dial` (`title` TEXT, `url` TEXT, `icon` TEXT, `ordinal` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE `download` (`url` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE `javascript` (`code` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE `web_setup` (`url` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE `user_agent` (`type` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `selected` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE `searches` (`title` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE `filter_rule` (`url` TEXT, `checked` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE `filter_subscribe` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // The bound values are time 1, type 0, parent "/", ordinal 0 and isSelected 0, which fill
        // the NOT NULL columns.
        old.execSQL("INSERT INTO bookmark(title, url, time, type, parent, ordinal, isSelected) VALUES (?,?,?,?,?,?,?)", new Object[]{"Docs", "https://docs.example/", 1L, 0, "/", 0, 0});
        old.execSQL("INSERT INTO history(title, url, time) VALUES (?,?,?)", new Object[]{"Old page", "https://old.example/", 5L});
        old.execSQL("INSERT INTO speed_dial(title, url, ordinal) VALUES (?,?,?)", new Object[]{"News", "https://news.example/", 0});
        old.execSQL("INSERT INTO filter_rule(url, checked) VALUES (?,?)", new Object[]{"||ads.example^", 1});
        // Storing user_version 1 makes the factory start the migration chain at version 1.
        old.setVersion(1);
        old.close();

        AppDatabase database = open();
        assertEquals("Docs", database.getBookmarkDao().findByUrl("https://docs.example/").title);
        assertEquals("Old page", database.getHistoryDao().findByUrl("https://old.example/").title);
        SpeedDial dial = database.getSpeedDialDao().findByUrl("https://news.example/");
        // Rows that existed before version 2 get type 0 and parent "/" from MIGRATION_1_2.
        assertFalse(dial.isFolder);
        assertEquals("/", dial.parent);
        assertNotNull(database.getRuleDao().findByUrl("||ads.example^"));
        // The tables added on the way are there and usable; no seed rows on an upgrade.
        assertNull(database.getPlayRecordDao().findByUrl("https://video.example/a.mp4"));
        assertEquals(0, database.getWebPasswordDao().getAll().size());
        assertEquals(0, database.getWebSetupDao().getAll().size());
        // filter_subscribe existed in version 1 and stays empty, unlike the 3 rows on a fresh
        // file.
        assertEquals(0, database.getFilterDao().getAll().size());
        Cursor cursor = database.query("PRAGMA user_version", null);
        cursor.moveToFirst();
        assertEquals(7, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void bookmarkTreeIsReadByParentInOrdinalOrder() {
        BookmarkDao dao = open().getBookmarkDao();
        // Work is the folder under "/" and its children name "/Work" as parent; Second (ordinal 1)
        // is inserted before First (ordinal 0).
        dao.insert(new Bookmark("Work", null, null, 1L, true, "/", 1));
        dao.insert(new Bookmark("Second", "https://b.example/", null, 2L, false, "/Work", 1));
        dao.insert(new Bookmark("First", "https://a.example/kotlin", null, 3L, false, "/Work", 0));
        dao.insert(new Bookmark("Top", "https://top.example/", null, 4L, false, "/", 0));

        List<Bookmark> children = dao.getChildren("/Work");
        // First comes before Second even though it was inserted later, so the order comes from
        // ordinal and not from insertion.
        assertEquals(Arrays.asList("First", "Second"), Arrays.asList(children.get(0).title, children.get(1).title));
        // "/" holds Work with ordinal 1 and Top with ordinal 0, so Top is returned first.
        assertEquals("Top", dao.getChildren("/").get(0).title);
        assertTrue(dao.hasChildWithTitle("/", "Work"));
        // Top is a child of "/" too, yet the check is false; among these rows it answers true only
        // for the folder Work.
        assertFalse(dao.hasChildWithTitle("/", "Top"));
        // search matches the title or the url.
        assertEquals(1, dao.search("kotlin").size());
        assertEquals(1, dao.search("Seco").size());
        assertEquals(4, dao.getAll().size());
        dao.deleteAll();
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void historyIsPagedNewestFirstSearchedAndUpserted() {
        HistoryRepository dao = open().getHistoryDao();
        dao.insert(new History("Alpha", "https://a.example/", null, 100L));
        dao.insert(new History("Kotlin docs", "https://b.example/", null, 300L));
        dao.insert(new History("Gamma", "https://kotlinlang.example/", null, 200L));

        // The times are 300, 200 and 100, so the first page of two holds Kotlin docs then Gamma,
        // and offset 2 leaves Alpha.
        List<History> page = dao.getRecords(0, 2);
        assertEquals(Arrays.asList("Kotlin docs", "Gamma"), Arrays.asList(page.get(0).title, page.get(1).title));
        assertEquals("Alpha", dao.getRecords(2, 2).get(0).title);
        // The lower-case "kotlin" finds "Kotlin docs" by title and Gamma by its url.
        List<History> found = dao.searchRecords("kotlin", 0, 10);
        assertEquals(2, found.size());

        // A visit to a known url updates that row instead of adding one.
        dao.upsert("https://a.example/", new History("Alpha again", "https://a.example/", null, 400L));
        assertEquals(3, dao.count());
        assertEquals("Alpha again", dao.getRecords(0, 1).get(0).title);
        // An unknown url adds a row, so the count goes from 3 to 4.
        dao.upsert("https://new.example/", new History("New", "https://new.example/", null, 500L));
        assertEquals(4, dao.count());
        dao.deleteAll();
        assertEquals(0, dao.count());
    }

    @Test
    public void filterRuleIsFoundByItsUrl() {
        RuleDao dao = open().getRuleDao();
        dao.insert(new FilterRule("||tracker.example^", true));
        dao.insert(new FilterRule("@@||good.example^", true));
        assertEquals("||tracker.example^", dao.findByUrl("||tracker.example^").url);
        // A rule that was never stored gives null, not an exception.
        assertNull(dao.findByUrl("||other.example^"));
        // Here the urls come back in insertion order, and the exception rule starting with "@@" is
        // stored like any other.
        assertEquals(Arrays.asList("||tracker.example^", "@@||good.example^"), dao.getAllUrls());
    }

    @Test
    public void selectingAnEngineMovesTheSelectionWithinItsKindOnly() {
        SearchEngineDao dao = open().getSearchEngineDao();
        // Index 2 counts among the search engines only.
        dao.setSelected(false, 2);
        assertEquals(2, dao.getSelectedIndex(false));
        assertEquals("https://www.bing.com/search?q=%s", dao.getSelected(false).url);
        int selectedEngines = 0;
        for (UserAgent engine : dao.getAll(false)) {
            selectedEngines += engine.selected ? 1 : 0;
        }
        // Exactly one selected row shows that the earlier selection at index 0 was cleared.
        assertEquals(1, selectedEngines);
        // The user-agent selection is untouched.
        assertEquals(0, dao.getSelectedIndex(true));
    }

    @Test
    public void searchBoxHistoryKeepsEachQueryOnceNewestFirst() {
        KeywordDao dao = open().getKeywordDao();
        dao.record("room");
        dao.record("sqlite");
        // Recording "room" again leaves one row for it and moves it ahead of "sqlite", giving the
        // list room, sqlite.
        dao.record("room");
        assertEquals(Arrays.asList("room", "sqlite"), dao.getAll());
        assertEquals(2, dao.count());
        assertNotNull(dao.find("sqlite"));
        dao.deleteAll();
        assertEquals(0, dao.count());
    }

    @Test
    public void speedDialFolderChildrenAndPlayPositionsAreStored() {
        AppDatabase database = open();
        HomeDao home = database.getSpeedDialDao();
        // Tools is the folder; B is inserted before A but has the higher number, so A comes back
        // first from getChildren.
        home.insert(new SpeedDial("Tools", null, null, 0, true, "/"));
        home.insert(new SpeedDial("B", "https://b.example/", null, 1, false, "/Tools"));
        home.insert(new SpeedDial("A", "https://a.example/", null, 0, false, "/Tools"));
        assertEquals("A", home.getChildren("/Tools").get(0).title);
        assertEquals("Tools", home.findByTitle("Tools").title);
        // The count of 3 includes the folder row itself.
        assertEquals(3, home.count());

        PlayRecordDao plays = database.getPlayRecordDao();
        plays.savePosition("https://video.example/a.mp4", 1500);
        // A second save for the same url replaces the position, so 1500 gives way to 4200 rather
        // than adding a row.
        plays.savePosition("https://video.example/a.mp4", 4200);
        assertEquals(4200, plays.findByUrl("https://video.example/a.mp4").position);
    }
}
