/*
 * Tests the backup screen's WebDAV file browser against an HTTPS server running in this JVM, and
 * the privacy-policy page in About. startServer creates a key pair with keytool, serves TLS with
 * it and points the JVM's trust-store properties at the same file. handle answers PROPFIND
 * listings from stored and records each DELETE in deleted, answering it with deleteStatus.
 * openBackup writes the server's URL and login into the preferences and then opens the backup
 * screen. stop shuts any server, removes the login and clears the tabs.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.dalvolor.b2.AppLauncher.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.browser.TabRegistry;
import app.download.PrefsKt;
import app.ui.WebViewManagerView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.thegrizzlylabs.sardineandroid.DavResource;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Settings reached from the main menu: the WebDAV file browser and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWebDavBrowserTest {
    private ActivityController<MainActivity> controller;
    private FragmentManager fragments;
    private Context context;
    /**
     * Started by openBackup; the privacy-policy test starts none, hence the null check in stop.
     */
    private HttpsServer server;
    /** Paths on the WebDAV server: folders list their members, files map to null. */
    private final Map<String, String[]> stored = new ConcurrentHashMap<>();
    /** Stored paths a DELETE was sent for, answered with deleteStatus. */
    private final List<String> deleted = new CopyOnWriteArrayList<>();
    /**
     * volatile, like the concurrent collections above, because the server's thread reads what the
     * test thread writes.
     */
    private volatile int deleteStatus = 204;

    @Before
    public void start() {
        controller = AppLauncher.startMain().visible();
        fragments = controller.get().getSupportFragmentManager();
        context = controller.get();
        AppLauncher.openSettings(controller.get());
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        PrefsKt.getPrefs().edit().remove(context.getString(R.string.sp_webdav_url)).remove(context.getString(R.string.sp_webdav_account))
                .remove(context.getString(R.string.sp_webdav_password)).commit();
        AppLauncher.clearTabs();
    }

    private Fragment top() {
        return AppLauncher.topFragment(controller.get());
    }

    /** Taps the row of the shown settings screen whose title is title. */
    private void tap(String title) {
        AppLauncher.tapSetting(controller.get(), title);
    }

    /**
     * Returns the index of the listed resource with that name, or -1, so waits can poll for a row
     * to appear (>= 0) or to go (< 0).
     */
    private static int rowNamed(ListAdapter rows, String name) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(((DavResource) rows.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every listed resource carries this same last-modified property.
     */
    private static final String MODIFIED = "<d:getlastmodified>Mon, 14 Dec 2026 10:00:00 GMT</d:getlastmodified>";

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Drained so the request is fully read before the answer goes out.
        exchange.getRequestBody().readAllBytes();
        // A PROPFIND lists any stored path whose array is non-null: the path itself as a
        // collection, then one response per member with the href path plus member, a collection
        // when the member ends in "/". For example "/dav/" holding "sub/" yields hrefs "/dav/" and
        // "/dav/sub/".
        if ("PROPFIND".equals(exchange.getRequestMethod()) && stored.get(path) != null) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><d:multistatus xmlns:d=\"DAV:\">");
            xml.append("<d:response><d:href>").append(path).append("</d:href><d:propstat><d:prop>" + MODIFIED + "<d:resourcetype><d:collection/></d:resourcetype></d:prop>"
                    + "<d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>");
            for (String member : stored.get(path)) {
                String type = member.endsWith("/") ? "<d:collection/>" : "";
                xml.append("<d:response><d:href>").append(path).append(member).append("</d:href><d:propstat><d:prop>" + MODIFIED + "<d:resourcetype>")
                        .append(type).append("</d:resourcetype></d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>");
            }
            byte[] body = xml.append("</d:multistatus>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(207, body.length);
            exchange.getResponseBody().write(body);
        } else if ("DELETE".equals(exchange.getRequestMethod()) && stored.containsKey(path)) {
            deleted.add(path);
            exchange.sendResponseHeaders(deleteStatus, -1);
        } else {
            // Anything else, including a GET or a PROPFIND of an unstored path, gets 404.
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    /** A WebDAV server on 127.0.0.1 over HTTPS, with a certificate made for this run that the app trusts. */
    private String startServer() throws Exception {
        // A fresh temp name is taken and its file deleted, so keytool creates the keystore there
        // itself; the name is marked for deletion when the JVM exits.
        File keys = File.createTempFile("webdav", ".p12");
        keys.delete();
        keys.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "dav",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2")
                .redirectErrorStream(true).start();
        // Reading all output, with stderr merged in, keeps keytool from blocking on a full pipe
        // before waitFor; exit code 0 means the keystore was written.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "changeit".toCharArray());
        // Null trust managers and random source take the defaults; for a server only the key
        // managers matter.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // The JVM's default trust-store properties now name the same file, so clients that build
        // their trust from them accept this self-signed certificate.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // Port 0 picks a free port; the returned URL ends in "/dav/", the key the tests seed as
        // the root folder.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/dav/";
    }

    /** Points the WebDAV settings at this test's server and opens the backup screen. */
    private WebDavSettingsFragment openBackup() throws Exception {
        // The login is saved before the screen is opened, so it is already in place when the
        // screen is shown.
        PrefsKt.putPref(context.getString(R.string.sp_webdav_url), startServer());
        PrefsKt.putPref(context.getString(R.string.sp_webdav_account), "user");
        PrefsKt.putPref(context.getString(R.string.sp_webdav_password), "secret");
        tap(context.getString(R.string.setting_title_general));
        tap(context.getString(R.string.setting_title_backup_and_restore));
        WebDavSettingsFragment backup = (WebDavSettingsFragment) top();
        // Idling lets the preference list bind its rows, so tests can find the browse button
        // inside it.
        shadowOf(Looper.getMainLooper()).idle();
        return backup;
    }

    /** The file browser lists the configured WebDAV URL; deleting a file in a sub-folder deletes that file. */
    @Test
    public void theFileBrowserStartsAtTheWebDavUrlAndDeletesAFileInASubFolder() throws Exception {
        // A root holding one folder, and that folder holding one file.
        stored.put("/dav/", new String[]{"sub/"});
        stored.put("/dav/sub/", new String[]{"file.txt"});
        stored.put("/dav/sub/file.txt", new String[0]);
        WebDavSettingsFragment backup = openBackup();
        // The second WebDAV button opens the browse dialog, whose listing fills in without
        // blocking, hence the waits.
        backup.getListView().findViewById(R.id.preference_webdav_btn_2).performClick();

        ListView files = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        waitFor(() -> rowNamed(files.getAdapter(), "sub") >= 0);
        int sub = rowNamed(files.getAdapter(), "sub");
        // Clicking the folder row lists that folder, so the file row appears.
        files.performItemClick(null, sub, sub);
        waitFor(() -> rowNamed(files.getAdapter(), "file.txt") >= 0);
        int file = rowNamed(files.getAdapter(), "file.txt");
        // A long press asks for confirmation, and the positive button sends the DELETE.
        files.getOnItemLongClickListener().onItemLongClick(files, null, file, file);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowNamed(files.getAdapter(), "file.txt") < 0);
        // Exactly one DELETE, for the file's full path under the sub-folder rather than under the
        // root.
        assertEquals(List.of("/dav/sub/file.txt"), deleted);
    }

    /**
     * A WebDAV failure hands the browse dialog back: a folder the server can't list (404), then a file it refuses
     * to delete (500), stop the loading text and put Cancel back; the file stays listed.
     */
    @Test
    public void aWebDavFailureHandsTheBrowseDialogBack() throws Exception {
        // Nothing is stored yet, so listing "/dav/" gets 404.
        WebDavSettingsFragment backup = openBackup();
        String cancel = context.getString(android.R.string.cancel);

        backup.getListView().findViewById(R.id.preference_webdav_btn_2).performClick();
        Button close = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        // While the listing runs the negative button shows something other than Cancel; after the
        // 404 it must show Cancel again.
        assertNotEquals(cancel, close.getText().toString());
        waitFor(() -> cancel.equals(close.getText().toString()));
        close.performClick();

        // Now the root lists a file, and its DELETE will be answered with 500.
        stored.put("/dav/", new String[]{"file.txt"});
        stored.put("/dav/file.txt", new String[0]);
        deleteStatus = 500;
        backup.getListView().findViewById(R.id.preference_webdav_btn_2).performClick();
        AlertDialog browser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView files = browser.getListView();
        waitFor(() -> rowNamed(files.getAdapter(), "file.txt") >= 0);
        int file = rowNamed(files.getAdapter(), "file.txt");
        files.getOnItemLongClickListener().onItemLongClick(files, null, file, file);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The DELETE reaching the server is awaited first, so the Cancel check below follows the
        // failed delete, not the listing.
        waitFor(() -> !deleted.isEmpty());
        Button busy = browser.getButton(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> cancel.equals(busy.getText().toString()));
        assertEquals(List.of("/dav/file.txt"), deleted);
        // The refused delete leaves the row listed.
        assertTrue(rowNamed(files.getAdapter(), "file.txt") >= 0);
    }

    /** About → Privacy Policy opens the policy page the app ships. */
    @Test
    public void thePrivacyPolicyOpensFromAbout() throws Exception {
        tap(context.getString(R.string.setting_title_about));
        // The row is found by its literal title.
        tap("Privacy Policy");
        // Idling lets the tab load the page.
        shadowOf(Looper.getMainLooper()).idle();
        String url = "file:///android_asset/privacy_policy.html";
        // The page opens in the browser's current tab, at the asset's URL.
        assertEquals(url, ((WebViewManagerView) TabRegistry.currentController).getCurrent().getUrl());
        // The shipped asset itself must contain the policy heading.
        try (InputStream page = context.getAssets().open("privacy_policy.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Privacy Policy</h2>"));
        }
    }
}
