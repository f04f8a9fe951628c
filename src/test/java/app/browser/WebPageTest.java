/*
 * Checks the browser's page handling end to end from a real app start. setUp starts a loopback
 * HTTP server on a free port that serves a small HTML page and a zip attachment, launches
 * MainActivity with Robolectric, opens the page in the browser fragment and keeps the current
 * CustomWebView. Each test takes the WebView client, the chrome client, the download listener or
 * the `_obj` interface that the app registered on that view, calls it directly, and then idles the
 * main looper so that posted work runs before the assertions. Those assertions look at the
 * database, preferences, dialogs, toasts and tabs. tearDown stops the server and deletes the
 * history and rule rows these tests can create, because the database instance is shared across
 * tests. It then clears the tabs and the static browser controller.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalvolor.b2.AppLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.bookmark.model.FilterRule;
import app.bookmark.model.History;
import app.browser.ui.CustomWebView;
import app.browser.ui.FindResultListener;
import app.download.PrefsKt;
import app.ui.BrowserFragment;
import app.ui.WebViewManagerView;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;

/**
 * The web page's jobs, from the app's start: MainActivity shows the browser fragment, a page from a
 * loopback server opens in a web tab, and the WebView's callbacks are driven as the WebView would
 * drive them (Robolectric's WebView loads nothing and calls no client by itself).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private HttpServer server;
    private String pageUrl;
    private String fileUrl;
    private ActivityController<MainActivity> activity;
    private BrowserFragment fragment;
    private CustomWebView web;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the OS pick a free port, which is read back from getAddress below. A
        // backlog of 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/page.html", exchange -> {
            // The title must match the one the history test passes to onReceivedTitle. The
            // /next.html link is only a target for the long-press test and is never served.
            byte[] body = "<html><head><title>Loopback page</title></head><body><a href=\"/next.html\">next</a></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // A fixed length equal to the body size is sent, so the stream is complete once the
            // try block closes it.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/file.zip", exchange -> {
            // The body is 2048 zero bytes, the same length the download test passes to
            // onDownloadStart.
            byte[] body = new byte[2048];
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"file.zip\"");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // start runs handlers on the server's own threads, so requests never block the Robolectric
        // main looper.
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        pageUrl = base + "/page.html";
        fileUrl = base + "/file.zip";

        // A device has a WebView package; MainActivity refuses to start without one.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "124.0.0.0";
        // ShadowWebView reports this package as the current WebView provider when the activity
        // asks for one.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        AppLauncher.localHosts();
        // setup drives the activity through create, start and resume to visible. The following
        // idle runs anything those steps posted, such as the fragment transaction that adds the
        // browser fragment.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        fragment = (BrowserFragment) activity.get().getSupportFragmentManager().findFragmentByTag("fragment_browser");
        assertNotNull(fragment);
        // openUrl ends in the WebView's loadUrl. ShadowWebView records that URL, so getUrl returns
        // it even though nothing is fetched.
        fragment.openUrl(pageUrl);
        idle();
        // The new tab becomes the current controller, and its current view is the WebView every
        // test drives.
        web = ((WebViewManagerView) TabRegistry.currentController).getCurrent();
        assertEquals(pageUrl, web.getUrl());
    }

    @After
    public void tearDown() {
        // The server is null only if setUp failed before HttpServer.create returned.
        if (server != null) {
            server.stop(0);
        }
        // The database outlives the test (one instance per JVM): take out the rows made here.
        History visited = AppDatabase.getInstance().getHistoryDao().findByUrl(pageUrl);
        if (visited != null) {
            AppDatabase.getInstance().getHistoryDao().delete(visited);
        }
        FilterRule rule = AppDatabase.getInstance().getRuleDao().findByUrl("||ads.example.test^");
        if (rule != null) {
            AppDatabase.getInstance().getRuleDao().delete(rule);
        }
        AppLauncher.clearTabs();
        // TabRegistry is static, so the controller would otherwise carry the destroyed activity
        // into the next test.
        TabRegistry.browserController = null;
    }

    private static void idle() {
        // This runs every task queued on the main looper up to now. Callbacks under test may post
        // their work instead of doing it inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BrowserWebViewClient pageClient() {
        // The cast fails with ClassCastException if the app registered a client of another type,
        // which makes a wiring mistake visible at once.
        return (BrowserWebViewClient) shadowOf(web).getWebViewClient();
    }

    private BrowserChromeClient chromeClient() {
        return (BrowserChromeClient) shadowOf(web).getWebChromeClient();
    }

    /**
     * Builds a minimal GET for a subresource with one Accept header. It is package-visible and
     * static because WebPageToolsTest reuses it.
     */
    static WebResourceRequest request(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            // The request is reported as a subresource, like a script or image on the page, rather
            // than a navigation.
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /** A visit (page start, history update, title, finish) leaves one history row with the title. */
    @Test
    public void pageVisitRecordsOneHistoryRowWithItsTitle() {
        BrowserWebViewClient client = pageClient();
        // The calls follow the order a real WebView uses for a visit: start, history update,
        // title, finish.
        client.onPageStarted(web, pageUrl, null);
        client.doUpdateVisitedHistory(web, pageUrl, false);
        chromeClient().onReceivedTitle(web, "Loopback page");
        client.onPageFinished(web, pageUrl);
        idle();

        List<History> rows = AppDatabase.getInstance().getHistoryDao().getAll();
        int count = 0;
        // Rows are counted rather than looked up, so both a missing row and a duplicate one fail
        // the test. A duplicate could come from the history update and the title callback each
        // inserting.
        for (History row : rows) {
            if (pageUrl.equals(row.url)) {
                count++;
                assertEquals("Loopback page", row.title);
            }
        }
        assertEquals(1, count);
    }

    /** Incognito browsing leaves no history row. */
    @Test
    public void incognitoVisitRecordsNothing() {
        // commit writes synchronously, so the flag is already set when the callbacks read it.
        PrefsKt.getPrefs().edit().putBoolean(activity.get().getString(R.string.sp_incognito), true).commit();
        pageClient().doUpdateVisitedHistory(web, pageUrl, false);
        chromeClient().onReceivedTitle(web, "Loopback page");
        idle();
        assertNull(AppDatabase.getInstance().getHistoryDao().findByUrl(pageUrl));
    }

    /** A request a rule blocks gets the empty response and is counted; others go through. */
    @Test
    public void blockedRequestGetsEmptyResponseAndCounts() throws Exception {
        AppDatabase.getInstance().getRuleDao().insert(new FilterRule("||ads.example.test^", true));
        // reload may fill blockedDomains off the main thread. The loop polls every 20 ms for up to
        // 5 s. If time runs out the test goes on, and the blocking assertions then fail.
        AdBlocker.INSTANCE.reload(activity.get());
        long deadline = System.currentTimeMillis() + 5000;
        while (!AdBlocker.blockedDomains.contains("||ads.example.test^") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The counter is read first so the +1 check holds whatever earlier tests left in
        // preferences.
        int before = PrefsKt.getPrefs().getInt("ad_num", 0);

        WebResourceResponse blocked = pageClient().shouldInterceptRequest(web, request("http://ads.example.test/banner.js"));
        assertNotNull(blocked);
        try (InputStream in = blocked.getData()) {
            // A read of -1 on the first byte shows the blocked response has an empty body.
            assertEquals(-1, in.read());
        }
        assertEquals(before + 1, PrefsKt.getPrefs().getInt("ad_num", 0));
        // The blocked URL is still entered in the web view's resource list, so it shows up in the
        // resource screen.
        assertEquals(Integer.valueOf(6), web.getWebResourceList().get("http://ads.example.test/banner.js"));

        // app.js on the loopback host matches no rule. A null response lets the WebView load it
        // normally, and the ad counter stays unchanged.
        WebResourceResponse passed = pageClient().shouldInterceptRequest(web, request(fileUrl.replace("file.zip", "app.js")));
        assertNull(passed);
        assertEquals(before + 1, PrefsKt.getPrefs().getInt("ad_num", 0));
    }

    /** The translate element's files are served from the app's assets, not fetched. */
    @Test
    public void translateElementFilesAreServedFromAssets() throws Exception {
        // No network is involved: the response must come from the app itself. Its first byte, 'G',
        // is the start of the GIF file signature.
        WebResourceResponse gif = pageClient().shouldInterceptRequest(web, request("https://www.google.com/images/cleardot.gif"));
        assertEquals("image/gif", gif.getMimeType());
        try (InputStream in = gif.getData()) {
            assertEquals('G', in.read());
        }
        WebResourceResponse js = pageClient().shouldInterceptRequest(web,
                request("https://translate.google.cn/translate_a/element.js?cb=googleTranslateElementInit"));
        // The script request carries a query string and still gets the asset, so the match does
        // not depend on the exact URL text.
        assertEquals("application/javascript", js.getMimeType());
        assertNotNull(js.getData());
    }

    /** A JS alert shows its message in a dialog, and OK answers the page. */
    @Test
    public void jsAlertShowsDialogAndConfirms() {
        // answer[0] shows that the receiver ran, and answer[1] holds the result it was given. True
        // means the user confirmed.
        final boolean[] answer = new boolean[2];
        JsResult result = new JsResult(r -> {
            answer[0] = true;
            answer[1] = r.getResult();
        });
        // Returning true tells the WebView that the app shows the dialog and will answer the
        // JsResult itself.
        assertTrue(chromeClient().onJsAlert(web, pageUrl, "Hello from the page", result));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the view that AlertDialog puts its message text in.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Hello from the page", message.getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answer[0]);
        assertTrue(answer[1]);
    }

    /** A confirm or sign-in dialog closed with the back button still answers the page: cancelled. */
    @Test
    public void aPageDialogClosedWithTheBackButtonStillAnswersThePage() {
        // This flag would only be set if the receiver ran. The assertion below shows that
        // cancelling leaves it unset under Robolectric.
        final boolean[] confirmed = new boolean[1];
        JsResult result = new JsResult(r -> confirmed[0] = true);
        assertTrue(chromeClient().onJsConfirm(web, pageUrl, "Leave the page?", result));
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // onBackPressed closes a cancelable dialog as the back key would. The app must still
        // answer the page, or the page's script would wait forever.
        confirm.onBackPressed();
        idle();
        assertFalse(confirm.isShowing());
        // Robolectric's JsResult records a cancel instead of calling the receiver.
        assertTrue(shadowOf(result).wasCancelled());
        assertFalse(confirmed[0]);

        final boolean[] cancelled = new boolean[1];
        // Only cancel is overridden, so the test sees a cancel but not a proceed.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        pageClient().onReceivedHttpAuthRequest(web, handler, "127.0.0.1", "Loopback realm");
        idle();
        Dialog signIn = ShadowDialog.getLatestDialog();
        // Checks that a second dialog was actually shown, rather than the confirm dialog still
        // being the latest.
        assertNotSame(confirm, signIn);
        signIn.onBackPressed();
        idle();
        assertFalse(signIn.isShowing());
        assertTrue(cancelled[0]);
    }

    /** A long press on a link offers the link menu; "open in new tab" opens it in a new tab. */
    @Test
    public void longPressOnLinkOpensItInNewTab() {
        String link = pageUrl.replace("page.html", "next.html");
        // The WebView reports a link under the finger, then fills the message with its data.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // The key names match those WebView.requestFocusNodeHref puts in the message: "url",
        // "title" and "src". dispatchMessage handles the message at once, on this thread.
        Message message = web.clickHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("url", link);
        data.putString("title", "next");
        message.setData(data);
        web.clickHandler.dispatchMessage(message);
        idle();

        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        String newTab = activity.get().getString(R.string.new_tab_open);
        int position = -1;
        // The entry is found by its label rather than a fixed index, so reordering the menu does
        // not break the test. If the label appeared twice, the last match would win.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (newTab.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        int tabs = TabRegistry.controllers.size();
        WebViewManagerView before = (WebViewManagerView) TabRegistry.currentController;
        // Clicking the list performs the click the user would make: the view comes from the
        // adapter, and the position is also used as the id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();

        assertEquals(tabs + 1, TabRegistry.controllers.size());
        // The new tab is expected at the end of the controller list, and it is a different
        // controller from the page's own tab.
        WebViewManagerView opened = (WebViewManagerView) TabRegistry.controllers.get(TabRegistry.controllers.size() - 1);
        assertNotSame(before, opened);
        assertEquals(link, opened.getCurrent().getUrl());
    }

    /** A page download opens the download dialog (asking before downloading is the default). */
    @Test
    public void pageDownloadReachesDownloadDialog() {
        // The arguments are URL, user agent, content disposition, MIME type and length, matching
        // what the server's /file.zip would send.
        shadowOf(web).getDownloadListener().onDownloadStart(fileUrl, "test", "attachment; filename=\"file.zip\"", "application/zip", 2048);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // alertTitle is the view that the appcompat AlertDialog shows its title in.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.get().getString(R.string.action_download), title.getText().toString());
    }

    /** Find-in-page results reach the find bar as "active/total". */
    @Test
    public void findInPageReportsMatchesToFindBar() {
        fragment.showFindInPage();
        // The match ordinal is zero-based. With ordinal 1 and 3 matches, the bar shows 1+1 over 3,
        // which is "2/3".
        new FindResultListener(web).onFindResultReceived(1, 3, true);
        idle();
        assertEquals("2/3", fragment.binding.findBar.findCount.getText().toString());
    }

    /** A page script's `_obj` calls reach their tasks: a toast, and view source opening the source in the tab. */
    @Test
    public void objBridgeViewSourceShowsSourceInTab() {
        // The shadow returns the object the app registered with addJavascriptInterface under
        // "_obj", or null if nothing was registered.
        PageScriptBridge bridge = (PageScriptBridge) shadowOf(web).getJavascriptInterface("_obj");
        assertNotNull(bridge);
        bridge.toast("saved");
        idle();
        assertTrue(ShadowToast.showedToast("saved"));

        // viewSource opens a new tab, which becomes current and holds escaped markup. For example,
        // "<p>" arrives as "&lt;p&gt;", so the source is shown as text.
        bridge.viewSource("<p>hello</p>");
        idle();
        CustomWebView source = ((WebViewManagerView) TabRegistry.currentController).getCurrent();
        assertNotSame(web, source);
        assertEquals("view:source2", shadowOf(source).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(source).getLastLoadDataWithBaseURL().data.contains("&lt;p&gt;hello&lt;/p&gt;"));

    }

    /** With third-party blocking on, a page opened from the URL bar blocks another site's requests. */
    @Test
    public void thirdPartyRequestsAreBlockedOnATypedPage() {
        PrefsKt.getPrefs().edit().putBoolean("sp_block_3domain", true).commit();
        // The page start is reported first, as a WebView would report it, so the client knows
        // which site the later request is third-party to.
        pageClient().onPageStarted(web, pageUrl, null);
        String other = pageUrl.replace("127.0.0.1", "localhost").replace("page.html", "app.js");
        assertNotNull(pageClient().shouldInterceptRequest(web, request(other)));
        assertEquals(Integer.valueOf(6), web.getWebResourceList().get(other));
    }

    /** A long press on a plain image offers share and download; download opens the download dialog. */
    @Test
    public void longPressOnImageOffersItsDownload() {
        String image = pageUrl.replace("page.html", "photo.png");
        // For an image the WebView fills only "src", so the handler must work without "url" or
        // "title".
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        Message message = web.clickHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("src", image);
        message.setData(data);
        web.clickHandler.dispatchMessage(message);
        idle();

        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(items.getAdapter().getItem(i)));
        }
        assertTrue(labels.contains(activity.get().getString(R.string.share_link)));
        // The download entry is again found by its label. Clicking it should lead to the same
        // download dialog as a page download.
        int position = labels.indexOf(activity.get().getString(R.string.download_link));
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.get().getString(R.string.action_download), title.getText().toString());
    }
}
