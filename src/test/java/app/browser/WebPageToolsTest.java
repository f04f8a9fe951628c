/*
 * Checks a page's tools from a real app start. A loopback server answers every path with a small
 * sign-in form. setUp launches MainActivity through AppLauncher, opens /signin.html in the browser
 * fragment and keeps the current web view. The tests do three things: they insert user scripts and
 * report the page finished; they add a password through the passwords screen and read it back
 * through the `_obj` bridge, which also writes one; and they feed requests through the WebView
 * client and then inspect the resource screen. openResources opens that screen for each resource
 * test.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bookmark.model.Script;
import app.bookmark.model.WebPassword;
import app.browser.ui.CustomWebView;
import app.files.ui.ItemListAdapter;
import app.ui.BrowserFragment;
import app.ui.PasswordsFragment;
import app.ui.WebResourceFragment;
import app.ui.WebResourcePagerAdapter;
import app.ui.WebViewManagerView;

import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;

/**
 * A page's tools from the app's start: user scripts run when it finishes, the saved-password
 * bridge, and the resource screen. The WebView's callbacks are driven as the WebView would drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageToolsTest {
    private HttpServer server;
    private String base;
    private String page;
    private ActivityController<MainActivity> activity;
    private BrowserFragment browser;
    private CustomWebView web;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The context "/" matches every path, so /signin.html, /app.js and any other path all get
        // the same form.
        server.createContext("/", exchange -> {
            byte[] body = "<html><body><form><input name=user><input type=password></form></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        page = base + "/signin.html";
        // visible attaches the activity's window, so its views can be laid out and clicked.
        activity = AppLauncher.startMain().visible();
        idle();
        browser = (BrowserFragment) activity.get().getSupportFragmentManager().findFragmentByTag("fragment_browser");
        browser.openUrl(page);
        idle();
        web = ((WebViewManagerView) TabRegistry.currentController).getCurrent();
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppLauncher.clearTabs();
        TabRegistry.browserController = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        return AppLauncher.topFragment(activity.get());
    }


    /** An enabled script for the page's domain runs when the page finishes; a disabled one and another site's don't. */
    @Test
    public void anEnabledScriptForThePageRunsWhenItFinishes() {
        // The three scripts are one for the page's host, one for another host, and a disabled one
        // for any host. Only the first should run.
        AppDatabase.getInstance().getUserScriptDao().insert(new Script("mine", "127.0.0.1", "document.title='mine';", true));
        AppDatabase.getInstance().getUserScriptDao().insert(new Script("other site", "other.test", "document.title='other';", true));
        AppDatabase.getInstance().getUserScriptDao().insert(new Script("off", "*", "document.title='off';", false));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // The shadow keeps only the last evaluated script, so the assertion shows "mine" was the
        // last one to run when the page finished.
        assertEquals("document.title='mine';", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A password typed into the manager for the page fills the page; one the page saves shows in the manager. */
    @Test
    public void theBridgeReadsAndWritesWhatThePasswordManagerDoes() {
        browser.showFragment(new PasswordsFragment());
        // executePendingTransactions adds the passwords screen at once, so top returns it.
        activity.get().getSupportFragmentManager().executePendingTransactions();
        PasswordsFragment manager = (PasswordsFragment) top();
        Toolbar toolbar = manager.requireView().findViewById(R.id.base_toolbar);
        // The menu item with id 0 is the one that opens the three-field add dialog used next.
        toolbar.getMenu().performIdentifierAction(0, 0);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialog_3edit_edit1)).setText(page);
        ((EditText) add.findViewById(R.id.dialog_3edit_edit2)).setText("ann");
        ((EditText) add.findViewById(R.id.dialog_3edit_edit3)).setText("pässword");
        // The positive button saves the entry. A non-ASCII password checks that the text survives
        // the round trip unchanged.
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        PageScriptBridge bridge = (PageScriptBridge) shadowOf(web).getJavascriptInterface("_obj");
        assertEquals("ann", bridge.getUsername(page));
        assertEquals("pässword", bridge.getPassword(page));

        // savePassword for the same page and user replaces the password. The DAO then holds a
        // single row, which shows it was an update and not a second insert.
        bridge.savePassword(page, "ann", "new one");
        RecyclerView rows = manager.requireView().findViewById(R.id.base_recyclerView);
        List<WebPassword> saved = AppDatabase.getInstance().getWebPasswordDao().getAll();
        assertEquals(1, saved.size());
        // The edit dialog for row 0 is filled from the DAO, so it shows what the bridge wrote.
        manager.showEditDialog(AppDatabase.getInstance().getWebPasswordDao(), saved, (ItemListAdapter<?>) rows.getAdapter(), 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page, ((EditText) edit.findViewById(R.id.dialog_3edit_edit1)).getText().toString());
        assertEquals("new one", ((EditText) edit.findViewById(R.id.dialog_3edit_edit3)).getText().toString());
    }

    /** Opens the resource screen from the main menu and shows its page for kind. */
    private WebResourcePagerAdapter openResources(int kind) {
        // This opens the resource screen as the main menu item "resource" would.
        BrowserFragment.handleMenuItem(browser, "resource", null);
        idle();
        ViewPager2 pager = top().requireView().findViewById(R.id.webRes_viewPager2);
        // Passing false jumps to the page without a smooth scroll, and the idle lets the pager
        // create that page's fragment.
        pager.setCurrentItem(kind, false);
        idle();
        return (WebResourcePagerAdapter) pager.getAdapter();
    }

    /** A page's script lands on the JS page of the resource screen, its style sheet on the CSS page. */
    @Test
    public void scriptsAndStyleSheetsAreListedUnderTheirOwnTabs() {
        BrowserWebViewClient client = (BrowserWebViewClient) shadowOf(web).getWebViewClient();
        client.shouldInterceptRequest(web, WebPageTest.request(base + "/app.js"));
        client.shouldInterceptRequest(web, WebPageTest.request(base + "/site.css"));
        WebResourcePagerAdapter pages = openResources(3);
        // Page 3 lists scripts and page 4 lists style sheets, and each request lands on exactly
        // one of them.
        assertEquals(1, pages.pages.get(3).resources.size());
        assertEquals(base + "/app.js", pages.pages.get(3).resources.get(0).url);
        assertEquals(base + "/site.css", pages.pages.get(4).resources.get(0).url);
    }

    /** The resource screen the system recreates (after a rotation, say) opens, with nothing to list. */
    @Test
    public void theResourceScreenSurvivesTheActivityBeingRecreated() {
        openResources(0);
        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // resource screen on its own.
        activity.recreate();
        idle();
        assertTrue(top() instanceof WebResourceFragment);
    }

    /** A long press on a resource row opens its menu, each time. */
    @Test
    public void aLongPressOnAResourceRowOpensItsMenuEachTime() {
        // The entry is put straight into the web view's resource list with kind 5, so it appears
        // on page 5.
        web.getWebResourceList().put(base + "/data.bin", 5);
        WebResourceFragment.ResourceListFragment list = openResources(5).pages.get(5);
        View row = ((RecyclerView) list.requireView()).getChildAt(0);
        for (int press = 0; press < 2; press++) {
            // contextMenu is cleared before each press, so the non-null check shows that this
            // press opened the menu again.
            list.contextMenu = null;
            assertTrue(row.performLongClick());
            assertNotNull(list.contextMenu);
            assertEquals(activity.get().getString(R.string.action_copy_link), list.contextMenu.getItem(0).getTitle().toString());
        }
    }
}
