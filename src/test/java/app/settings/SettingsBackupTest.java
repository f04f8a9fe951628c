/*
 * Checks BackupRestore round trips through a zip file in the cache directory. The first test saves
 * a bookmark, a filter rule, a site setting and one preference with every section selected. It
 * then deletes or changes each of them, restores, and checks that all of them are back. The second
 * test exports only the first section and deletes a bookmark while its folder stays. It checks
 * that the restore puts the bookmark back under the same parent path, with markup characters in
 * its title and URL unchanged. Both tests delete their rows at the end, because the database
 * singleton is shared by the whole run.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.backup.BackupRestore;
import app.bookmark.dao.BookmarkDao;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.WebSetupDao;
import app.bookmark.model.Bookmark;
import app.bookmark.model.FilterRule;
import app.bookmark.model.WebSetup;
import org.dalvolor.b2.database.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The backup zip of the backup screen: the settings and data it saves come back on restore. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

    @Test
    public void aBackupZipRestoresTheSettingsAndDataItSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.getInstance();
        BookmarkDao bookmarks = db.getBookmarkDao();
        RuleDao rules = db.getRuleDao();
        WebSetupDao sites = db.getWebSetupDao();
        bookmarks.insert(new Bookmark("Example", "https://backup.example/", null, 1L, false, "/root", 0));
        rules.insert(new FilterRule("||ads.backup.example^", true));
        // The javascript value 2 and the popup flag true are read back after the restore.
        sites.insert(new WebSetup("backup.example", 2, 1, 0, 0, true));
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is saved as false and set to true before the restore. Reading false
        // afterwards therefore proves the restore wrote it.
        settings.edit().putBoolean("sp_javascript", false).commit();

        // Ten flags, all set, select every section that exportBackup takes.
        boolean[] everything = new boolean[10];
        Arrays.fill(everything, true);
        File zip = new File(context.getCacheDir(), "MilkBrowser.zip");
        BackupRestore.exportBackup(context, zip, everything);
        assertTrue(zip.length() > 0);

        bookmarks.delete(bookmarks.findByUrl("https://backup.example/"));
        rules.delete(rules.findByUrl("||ads.backup.example^"));
        sites.delete(sites.findByUrl("backup.example"));
        assertNull(bookmarks.findByUrl("https://backup.example/"));
        settings.edit().putBoolean("sp_javascript", true).commit();

        // The restore report is used as the assertion message, so a failure shows what the restore
        // said.
        String report = BackupRestore.restoreBackup(context, zip);

        Bookmark bookmark = bookmarks.findByUrl("https://backup.example/");
        assertNotNull(report, bookmark);
        assertEquals("/root", bookmark.parent);
        assertNotNull(report, rules.findByUrl("||ads.backup.example^"));
        WebSetup site = sites.findByUrl("backup.example");
        assertNotNull(report, site);
        assertEquals(2, site.javascript);
        assertTrue(site.popup);
        assertFalse(report, settings.getBoolean("sp_javascript", true));

        // The database is shared by the tests of this run: take the rows back out.
        bookmarks.delete(bookmark);
        rules.delete(rules.findByUrl("||ads.backup.example^"));
        sites.delete(site);
        settings.edit().remove("sp_javascript").commit();
    }

    @Test
    public void aRestoreRefillsAFolderThatStillExistsAndKeepsMarkupInTitlesAndUrls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BookmarkDao bookmarks = AppDatabase.getInstance().getBookmarkDao();
        Bookmark folder = new Bookmark("Work", "/root", null, 0L, true, "/root", 0);
        // insert returns the new row's id. Keeping it lets the folder row be deleted in the
        // finally block.
        folder.id = bookmarks.insert(folder);
        String url = "https://backup.example/w?x=1&y=2";
        // The title holds <, > and &, and the URL holds &. These must come back unchanged. The
        // parent path is the folder's parent followed by its title.
        bookmarks.insert(new Bookmark("a<b>c & d", url, null, 1L, false, "/root/Work", 0));

        boolean[] bookmarksOnly = new boolean[10];
        // Only the first flag is set, and the test relies on that section covering bookmarks.
        bookmarksOnly[0] = true;
        File zip = new File(context.getCacheDir(), "MilkBrowser.zip");
        BackupRestore.exportBackup(context, zip, bookmarksOnly);
        // The bookmark is deleted; its folder stays.
        bookmarks.delete(bookmarks.findByUrl(url));

        String report = BackupRestore.restoreBackup(context, zip);

        Bookmark bookmark = bookmarks.findByUrl(url);
        // The finally block removes the rows even when an assertion fails, so later tests sharing
        // the database do not see them.
        try {
            assertNotNull(report, bookmark);
            assertEquals("/root/Work", bookmark.parent);
            assertEquals("a<b>c & d", bookmark.title);
        } finally {
            // The database is shared by the tests of this run: take the rows back out.
            if (bookmark != null) {
                bookmarks.delete(bookmark);
            }
            bookmarks.delete(folder);
        }
    }
}
