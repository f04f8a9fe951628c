/*
 * Tests WebDAV backup against an in-process HttpServer that plays the WebDAV server. handle checks
 * Basic credentials, then answers PROPFIND, GET, MKCOL, PUT and DELETE from the stored map, so a
 * test can seed paths beforehand and inspect what the app wrote afterwards. serve must run first
 * in each test: it starts the server on a free port and writes the folder URL, account and
 * password into the app's preferences. stop shuts the server and removes those three preferences,
 * because preferences outlive a single test in this run. The tests cover a full upload, restoring
 * bookmarks from a folder with and without a bookmarks file, and a rejected password.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import app.backup.BackupRestore;
import app.bookmark.dao.BookmarkDao;
import app.bookmark.model.Bookmark;
import app.download.PrefsKt;
import app.ui.BookmarkFragment;
import app.ui.BrowserFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Cloud backup of the backup screen: the zip goes to the WebDAV folder, with the account's login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCloudBackupTest {
    /**
     * Set by serve; stop checks for null so it also copes with a test that failed before starting
     * a server.
     */
    private HttpServer server;
    /** Paths on the WebDAV server: folders map to an empty array, files to their bytes. */
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();

    private void handle(HttpExchange exchange) throws IOException {
        // Only this exact header gets through: the Basic scheme with the base64 of
        // account:password. serve always stores the same account, so the password a test passes
        // decides whether its requests pass this check.
        String expected = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            // A mismatch, including a missing header, gets 401 with a Basic challenge and no body
            // (-1), and the map is never touched; the wrong-password test relies on this.
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"dav\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        // The body is drained for every method before the switch, so a PUT's bytes are in hand
        // when it is stored and no request is left half-read.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        switch (exchange.getRequestMethod()) {
            case "PROPFIND":
                // PROPFIND only reports whether the path exists: a multistatus (207) with one
                // response echoing the path and an empty prop, or 404 when nothing was stored
                // there.
                if (stored.containsKey(path)) {
                    byte[] xml = ("<?xml version=\"1.0\"?><d:multistatus xmlns:d=\"DAV:\"><d:response><d:href>" + path
                            + "</d:href><d:propstat><d:prop/><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response></d:multistatus>")
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(207, xml.length);
                    exchange.getResponseBody().write(xml);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                break;
            case "GET":
                byte[] file = stored.get(path);
                // A missing path is 404 with no body. A stored folder maps to an empty array, so
                // it is 200 with length 0, which this server sends as a chunked reply carrying
                // nothing.
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    exchange.getResponseBody().write(file);
                }
                break;
            case "MKCOL":
                // MKCOL records the folder whatever its parent holds, so a nested folder needs no
                // earlier MKCOL.
                stored.put(path, new byte[0]);
                exchange.sendResponseHeaders(201, -1);
                break;
            case "PUT":
                // PUT replaces any earlier bytes at the path; this is how the older backup seeded
                // in the upload test gets overwritten.
                stored.put(path, body.toByteArray());
                exchange.sendResponseHeaders(201, -1);
                break;
            case "DELETE":
                // 204 when something was removed, 404 otherwise; files and folders are removed
                // alike, and paths beneath a folder are left in the map.
                exchange.sendResponseHeaders(stored.remove(path) != null ? 204 : 404, -1);
                break;
            default:
                // Any other method is refused with 405.
                exchange.sendResponseHeaders(405, -1);
        }
        // Ends the exchange for every branch of the switch; the 401 branch closed and returned
        // earlier.
        exchange.close();
    }

    /** Starts the server and signs the WebDAV account of the settings in to folder on it as user; returns the folder's URL. */
    private String serve(String folder, String password) throws IOException {
        // Port 0 lets the system pick a free port; the URL below reads back the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + folder;
        // These three preferences are the login the backup calls use; the password is a parameter
        // so a test can send one the handler rejects.
        PrefsKt.putPref(context.getString(R.string.sp_webdav_url), url);
        PrefsKt.putPref(context.getString(R.string.sp_webdav_account), "user");
        PrefsKt.putPref(context.getString(R.string.sp_webdav_password), password);
        return url;
    }

    @After
    public void stop() {
        if (server != null) {
            // stop(0) closes at once, without waiting for exchanges in progress.
            server.stop(0);
        }
        // The settings are shared by the tests of this run: no WebDAV account afterwards.
        Context context = RuntimeEnvironment.getApplication();
        PrefsKt.getPrefs().edit().remove(context.getString(R.string.sp_webdav_url))
                .remove(context.getString(R.string.sp_webdav_account))
                .remove(context.getString(R.string.sp_webdav_password)).commit();
    }

    @Test
    public void aCloudBackupUploadsTheZipToTheWebDavFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The backup folder is not stored beforehand, so finding it afterwards shows the upload
        // created it.
        String folder = serve("/dav/MilkBrowser/", "secret");
        // Seeded bytes that don't start with "PK": the checks at the end pass only if the upload
        // replaced them.
        stored.put("/dav/MilkBrowser/MilkBrowser.zip", "an older backup".getBytes(StandardCharsets.UTF_8));
        // The settings file is part of the zip.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.sp_webdav_url), folder).commit();

        // Every entry of the selection array is true, so uploadBackup gets no entry switched off.
        boolean[] everything = new boolean[10];
        Arrays.fill(everything, true);
        String error = BackupRestore.uploadBackup(context, everything);

        // A null result means uploadBackup reported no error.
        assertNull(error);
        assertTrue(stored.containsKey("/dav/MilkBrowser/"));
        byte[] zip = stored.get("/dav/MilkBrowser/MilkBrowser.zip");
        assertNotNull(zip);
        // A zip file starts with "PK".
        assertEquals('P', zip[0]);
        assertEquals('K', zip[1]);
    }

    @Test
    public void overwritingTheBookmarksFromAWebDavFolderWithoutThemKeepsTheLocalOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        serve("/dav/", "secret");
        // The root folder exists but holds no bookmarks.html, so the first overwrite finds no
        // file.
        stored.put("/dav/", new byte[0]);
        BookmarkDao bookmarks = AppDatabase.getInstance().getBookmarkDao();
        // A local bookmark that must survive the first overwrite and be gone after the second.
        bookmarks.insert(new Bookmark("Kept", "https://kept.example/", null, System.currentTimeMillis(), false, "/root", 0));
        try {
            MainActivity activity = AppLauncher.startMain().get();
            // Opens the bookmark screen through the browser fragment's menu handling, with the
            // "bookmark" action.
            BrowserFragment.handleMenuItem((BrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_browser"), "bookmark", null);
            BookmarkFragment screen = (BookmarkFragment) AppLauncher.topFragment(activity);
            // Menu item 6 asks whether to overwrite; the negative button is "overwrite".
            screen.new MenuItemHandler().invoke(new RoboMenuItem(6));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // The fetch finishes off the click, so the test waits for the toast instead of
            // checking straight after performClick.
            String none = context.getString(R.string.toast_no_file_available);
            AppLauncher.waitFor(() -> ShadowToast.showedToast(none));
            // No remote file means no change: the local bookmark is still there.
            assertNotNull(bookmarks.findByUrl("https://kept.example/"));

            // With the file there, the remote bookmarks replace the local ones.
            stored.put("/dav/bookmarks.html", "<DL><DT><A HREF=\"https://remote.example/\">Remote</A></DL>".getBytes(StandardCharsets.UTF_8));
            screen.new MenuItemHandler().invoke(new RoboMenuItem(6));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Waiting for the remote bookmark and then finding the local one gone shows the local
            // list was replaced, not merged.
            AppLauncher.waitFor(() -> bookmarks.findByUrl("https://remote.example/") != null);
            assertNull(bookmarks.findByUrl("https://kept.example/"));
        } finally {
            // The database is shared by this run's tests, so both bookmarks are removed whether
            // the test passed or not, and the tabs the main activity opened are cleared.
            for (String url : Arrays.asList("https://kept.example/", "https://remote.example/")) {
                Bookmark left = bookmarks.findByUrl(url);
                if (left != null) {
                    bookmarks.delete(left);
                }
            }
            AppLauncher.clearTabs();
        }
    }

    @Test
    public void aWrongPasswordIsReportedAsAnAuthenticationError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        serve("/dav/", "wrong");

        // Every request sent with this password gets 401 with a challenge; the connection test
        // must turn that into the authentication error text.
        assertEquals(context.getString(R.string.toast_webdav_test_error_auth), BackupRestore.testWebdavConnection(context));
    }
}
