/*
 * Exercises the browser screen that MainActivity starts with: the home tab, typed addresses and
 * searches, tabs, back and forward, intents and fragment results that open URLs, the sniff and
 * ad-mark bars, find in page, gestures, pull to refresh, window.open and start-up work. Each test
 * launches MainActivity through AppLauncher.startMain and takes the browser fragment by tag, and
 * the tabs in TabRegistry's static state are cleared afterwards. Page loads are read from the
 * current tab's shadow WebView, which records requested URLs. Settings written through PrefsKt
 * outlive a test, so each test that sets one removes it in finally with forget. Network-backed
 * tests run a local HttpServer on a port the system picks.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.PageScriptBridge;
import app.browser.BrowserWebViewClient;
import app.browser.GestureHandler;
import app.browser.TabRegistry;
import app.browser.ui.CustomWebView;
import app.download.AdSelectorCallback;
import app.download.PrefsKt;
import app.download.ToolbarLayouts;
import com.sun.net.httpserver.HttpServer;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.dalvolor.b2.ui.activities.PlayerActivity;
import org.dalvolor.b2.widget.HomeGridLayout;
import org.dalvolor.b2.widget.PullRefreshLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The browser screen, from MainActivity's start: tabs, URL bar, navigation, results, main menu. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    /**
     * Activity launched for each test in start; some tests also drive its lifecycle (visible,
     * pause, resume, stop).
     */
    private ActivityController<MainActivity> controller;
    /**
     * Browser fragment found by the "fragment_browser" tag; tests call its tab, URL and menu
     * methods directly.
     */
    private BrowserFragment browser;

    @Before
    public void start() {
        controller = AppLauncher.startMain();
        browser = (BrowserFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment_browser");
    }

    @After
    public void stop() {
        AppLauncher.clearTabs();
    }

    /**
     * The cast fails when the current tab is the home grid rather than a web tab.
     */
    private String loadedUrl() {
        return shadowOf(((WebViewManagerView) TabRegistry.currentController).getCurrent()).getLastLoadedUrl();
    }

    /**
     * Opens url in a new tab and returns that tab's current WebView for reading its shadow.
     */
    private CustomWebView page(String url) {
        browser.openNewTab(url);
        return ((WebViewManagerView) TabRegistry.currentController).getCurrent();
    }

    private Fragment topFragment() {
        return AppLauncher.topFragment(controller.get());
    }

    /** Records the text the WebView is asked to find (Robolectric's WebView finds nothing). */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Static so that the test can read it after the shadow instance has run; it is set only in
         * tests whose Config installs this shadow.
         */
        static String found;

        @Implementation
        protected void findAllAsync(String find) {
            found = find;
        }
    }

    /**
     * IME_ACTION_GO stands for the keyboard's Go key; posted work runs before the caller reads the
     * result.
     */
    private void type(String text) {
        browser.binding.searchText.setText(text);
        browser.binding.searchText.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMainScreenShowsTheHomeTab() {
        assertTrue(TabRegistry.currentController instanceof HomeGridLayout);
        // The home tab is the container's first child view.
        assertSame(TabRegistry.currentController, browser.binding.container.getChildAt(0));
    }

    @Test
    public void aTypedUrlLoadsInAWebTab() {
        type("https://example.org/page");
        assertTrue(TabRegistry.currentController instanceof WebViewManagerView);
        assertEquals("https://example.org/page", loadedUrl());
    }

    @Test
    public void typedWordsGoToTheSelectedSearchEngine() {
        String engine = AppDatabase.getInstance().getSearchEngineDao().getSelected(false).url;
        type("hello world");
        // The engine template's %s is replaced by the query, with the space encoded as %20.
        assertEquals(engine.replace("%s", "hello%20world"), loadedUrl());
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        browser.openNewTab("https://a.example/");
        browser.openNewTab("https://b.example/");
        // The home tab plus the two new tabs make 3.
        assertEquals(3, TabRegistry.controllers.size());
        // From b, getAdjacentTab(false) selects a, the tab opened before it.
        browser.selectTab(browser.getAdjacentTab(false));
        assertEquals("https://a.example/", loadedUrl());
        browser.closeTab(TabRegistry.currentController);
        assertEquals(2, TabRegistry.controllers.size());
        // The container keeps one child view, although two tabs remain registered.
        assertEquals(1, browser.binding.container.getChildCount());
    }

    @Test
    public void backGoesToThePreviousPage() {
        browser.openNewTab("https://a.example/");
        browser.openUrl("https://b.example/");
        browser.goBack();
        assertEquals("https://a.example/", loadedUrl());
    }

    @Test
    public void aViewIntentOpensItsUrl() {
        // Delivers an ACTION_VIEW intent to the running activity, as another app would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://view.example/")));
        assertEquals("https://view.example/", loadedUrl());
    }

    @Test
    public void aBrowserResultOpensItsUrls() {
        Bundle result = new Bundle();
        // "bundleKey_loadUrl" under "requestKey_browser" loads one URL in a web tab.
        result.putString("bundleKey_loadUrl", "https://result.example/");
        controller.get().getSupportFragmentManager().setFragmentResult("requestKey_browser", result);
        assertEquals("https://result.example/", loadedUrl());
        Bundle tabs = new Bundle();
        // "bundleKey_newTab" opens each listed URL as its own tab, giving 4 tabs in all counting
        // those already open.
        tabs.putStringArrayList("bundleKey_newTab", new ArrayList<>(java.util.Arrays.asList("https://x.example/", "https://y.example/")));
        controller.get().getSupportFragmentManager().setFragmentResult("requestKey_browser", tabs);
        assertEquals(4, TabRegistry.controllers.size());
    }

    @Test
    public void addToHomeStoresThePageAsASpeedDial() {
        browser.openNewTab("https://home.example/");
        // The "speeddial" menu item stores the current page's URL through the speed dial DAO.
        BrowserFragment.handleMenuItem(browser, "speeddial", null);
        assertEquals("https://home.example/",
                AppDatabase.getInstance().getSpeedDialDao().findByUrl("https://home.example/").url);
    }

    @Test
    public void aMainMenuItemOpensItsScreen() {
        BrowserFragment.handleMenuItem(browser, "bookmark", null);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        Fragment top = controller.get().getSupportFragmentManager().getFragments()
                .get(controller.get().getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(top instanceof BookmarkFragment);
    }

    /** A sniffed video shows the sniff bar: play opens it in the player, close hides the bar. */
    @Test
    public void theSniffBarPlaysTheSniffedVideo() {
        CustomWebView web = page("https://video.example/");
        ((PageScriptBridge) shadowOf(web).getJavascriptInterface("_obj")).autoSniffMedia("https://video.example/v.mp4");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, browser.binding.sniffBar.getVisibility());
        browser.binding.sniffPlay.performClick();
        Intent player = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        browser.binding.sniffClose.performClick();
        assertEquals(View.GONE, browser.binding.sniffBar.getVisibility());
    }

    /** Main menu markAD marks the touched element and puts the ad-mark bar in the bottom bar's place; Back leaves. */
    @Test
    public void markAdEntersMarkModeAndBackLeavesIt() {
        CustomWebView web = page("https://ads.example/");
        BrowserFragment.handleMenuItem(browser, "markAD", null);
        // Mark mode injects script that tags the touched element with the m_id attribute.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("dom.setAttribute('m_id','ad')"));
        assertEquals(View.VISIBLE, browser.binding.adMarkBar.getVisibility());
        assertEquals(View.GONE, browser.binding.bottomBar.getVisibility());
        // Back is routed through the activity's dispatcher, where the browser's back handling
        // runs.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, browser.binding.adMarkBar.getVisibility());
        assertEquals(View.VISIBLE, browser.binding.bottomBar.getVisibility());
        assertEquals(View.VISIBLE, browser.binding.topBar.getVisibility());
    }

    /** The ad-mark bar: plus marks the parent element; block leaves mark mode reading the selector. */
    @Test
    public void theAdMarkBarMarksTheParentAndBlocks() {
        CustomWebView web = page("https://ads.example/");
        BrowserFragment.handleMenuItem(browser, "markAD", null);
        browser.binding.adMarkBar.getMenu().performIdentifierAction(1, 0);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("dom=dom.parentNode"));
        browser.binding.adMarkBar.getMenu().performIdentifierAction(3, 0);
        // Blocking evaluates script with an AdSelectorCallback, which receives the script's
        // result.
        assertTrue(shadowOf(web).getLastEvaluatedJavascriptCallback() instanceof AdSelectorCallback);
        assertEquals(View.GONE, browser.binding.adMarkBar.getVisibility());
    }

    @Test
    public void forwardReturnsToThePageLeftByBack() {
        page("https://a.example/");
        browser.openUrl("https://b.example/");
        // The bottom buttons are clicked here instead of calling goBack directly, so the button
        // wiring is covered too.
        browser.binding.backButton.performClick();
        browser.binding.forwardButton.performClick();
        assertEquals("https://b.example/", loadedUrl());
    }

    @Test
    @Config(shadows = FindingWebView.class)
    public void theFindBarFindsAsYouType() {
        page("https://a.example/");
        browser.showFindInPage();
        // No confirm action is sent; setting the text alone must start the search.
        browser.binding.findBar.findInput.setText("word");
        assertEquals("word", FindingWebView.found);
    }

    @Test
    public void tappingTheUrlBarOpensTheSearchScreen() {
        page("https://a.example/");
        // A click on the URL bar of a web tab must bring the search screen to the top.
        browser.binding.searchText.performClick();
        assertTrue(topFragment() instanceof SearchFragment);
    }

    // The toolbar, the menu button, pull to refresh, the tab overview, the
    // start-up work, the shake, the homepage and restored tabs.

    private static String serve(HttpServer server, String path, String body) {
        // Answers path with status 200 and body as UTF-8, with the length set to the byte count.
        // Returns the URL; the port is bound at create, so the server may be started afterwards.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The app's settings outlive a test (PrefsKt keeps one instance): take out the ones set here. */
    private static void forget(String... keys) {
        for (String key : keys) {
            // commit writes synchronously, so the key is gone before the next test reads settings.
            PrefsKt.getPrefs().edit().remove(key).commit();
        }
    }

    private Fragment contentFragment() {
        // Whatever full-screen fragment sits in the activity's content view.
        return controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void aChangedButtonOrderShowsWhenTheBrowserShowsAgain() {
        // JSON array of button keys in display order: "menu" first and "left" last.
        PrefsKt.putPref("sp_app_layout_actionbar1", "[\"menu\",\"tab\",\"home\",\"right\",\"left\"]");
        // Clears the cached order so that it is read again from the setting above.
        ToolbarLayouts.actionbar1Items = null;
        // Marks the settings as changed, so the browser rebuilds its bar when it shows again after
        // settings closes.
        PrefsKt.setSpChange(true);
        try {
            AppLauncher.openSettings(controller.get());
            controller.get().getSupportFragmentManager().popBackStackImmediate();
            ShadowLooper.idleMainLooper();
            // "menu" maps to bottomEndButton at index 0 and "left" to backButton at index 4.
            assertSame(browser.binding.bottomEndButton, browser.binding.bottomBar.getChildAt(0));
            assertSame(browser.binding.backButton, browser.binding.bottomBar.getChildAt(4));
        } finally {
            forget("sp_app_layout_actionbar1");
            ToolbarLayouts.actionbar1Items = null;
        }
    }

    @Test
    public void aSwipeUpOnTheMenuButtonOpensTheTabsAndAFlingKeepsTheUrlBar() {
        ImageButton menu = browser.binding.bottomEndButton;
        // A 100 px upward move (y 500 to 400) on the menu button switches its icon, and lifting
        // the finger opens the tab overview.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertEquals(R.drawable.ic_bottom_tab2, shadowOf(menu.getDrawable()).getCreatedFromResId());
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(browser.historyFragment.isAdded());

        browser.openNewTab("https://fling.example/");
        CustomWebView web = ((WebViewManagerView) TabRegistry.currentController).getCurrent();
        // This fling moves both ways (x 100 to 300, y 600 to 300), and the URL bar must stay
        // visible.
        new GestureHandler(web).onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0),
                MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 300, 0), 500f, -2000f);
        assertEquals(View.VISIBLE, browser.binding.topBar.getVisibility());
    }

    @Test
    public void aStraightFlingUpHidesTheUrlBarInFullScreenBrowsingAndOneDownShowsIt() {
        String fullScreen = browser.getString(R.string.sp_full_browser);
        // Turns full-screen browsing on through its string-resource key.
        PrefsKt.putPref(fullScreen, "1");
        try {
            browser.openNewTab("https://fling.example/");
            GestureHandler gestures = new GestureHandler(((WebViewManagerView) TabRegistry.currentController).getCurrent());
            // A straight fling up (x fixed, y 600 to 300) hides the top bar, and the reverse fling
            // shows it again.
            gestures.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0),
                    MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0), 0f, -2000f);
            assertEquals(View.GONE, browser.binding.topBar.getVisibility());
            gestures.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0),
                    MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 600, 0), 0f, 2000f);
            assertEquals(View.VISIBLE, browser.binding.topBar.getVisibility());
        } finally {
            forget(fullScreen);
        }
    }

    @Test
    public void draggingTheTopBarSidewaysRunsTheDragGestures() {
        // Drag gesture actions set by number; the assertions below read the two drags as opening a
        // tab and then closing one.
        PrefsKt.putInt("sp_gesture_drag_left", 7);
        PrefsKt.putInt("sp_gesture_drag_right", 8);
        try {
            // The toolbar needs a laid-out, visible activity before drags reach it.
            controller.visible();
            ShadowLooper.idleMainLooper();
            int tabs = TabRegistry.controllers.size();
            AppLauncher.dragSideways(browser.binding.toolbarContainer, false);
            assertEquals(tabs + 1, TabRegistry.controllers.size());
            AppLauncher.dragSideways(browser.binding.toolbarContainer, true);
            assertEquals(tabs, TabRegistry.controllers.size());
        } finally {
            forget("sp_gesture_drag_left", "sp_gesture_drag_right");
        }
    }

    @Test
    public void pullingThePageDownReloadsItAtTheTop() throws Exception {
        browser.openNewTab("https://pull.example/");
        CustomWebView web = ((WebViewManagerView) TabRegistry.currentController).getCurrent();
        assertTrue(browser.binding.swipeRefreshLayout instanceof PullRefreshLayout);
        // The page reports that it cannot scroll up, which is the condition for pulling to
        // refresh.
        assertFalse(browser.binding.swipeRefreshLayout.canChildScrollUp());
        controller.visible();
        ShadowLooper.idleMainLooper();
        PullRefreshLayout pull = (PullRefreshLayout) browser.binding.swipeRefreshLayout;
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves the finger from y 100 to 1100 in 50 px steps, far enough to pass the refresh
        // trigger.
        for (int y = 150; y <= 1100; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 100, 1100, 0));
        assertTrue(pull.isRefreshing());
        // The spinner's animation (which Robolectric doesn't run) ends by its listener.
        Field spinnerEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        spinnerEnd.setAccessible(true);
        ((Animation.AnimationListener) spinnerEnd.get(pull)).onAnimationEnd(null);
        // The spinner's end reloads the page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        ((BrowserWebViewClient) shadowOf(web).getWebViewClient()).onPageFinished(web, "https://pull.example/");
        assertFalse(pull.isRefreshing());
    }

    /** A window a page opens (window.open) is a new tab showing the view handed to the page; back returns to it. */
    @Test
    public void aWindowThePageOpensShowsInANewTab() {
        CustomWebView opener = page("https://opener.example/");
        // The transport is how the page receives the new WebView; the chrome client fills it in
        // onCreateWindow.
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        // Not a dialog, started by a user gesture; the message's target handler runs on the main
        // looper.
        shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true,
                new Handler(Looper.getMainLooper()).obtainMessage(0, transport));
        ShadowLooper.idleMainLooper();
        WebViewManagerView popup = (WebViewManagerView) TabRegistry.currentController;
        assertSame(popup, browser.binding.container.getChildAt(0));
        // The WebView handed to the page lives in the new tab that is now shown.
        assertSame(popup, transport.getWebView().getParent());
        transport.getWebView().loadUrl("https://popup.example/");
        browser.openUrl("https://next.example/");
        browser.goBack();
        // Back from a URL opened in the popup tab returns to the view handed to the page.
        assertSame(transport.getWebView(), popup.getCurrent());
    }

    @Test
    public void theTabOverviewClearsTheTabsHistory() {
        browser.openNewTab("https://a.example/");
        browser.openUrl("https://b.example/");
        WebViewManagerView tab = (WebViewManagerView) TabRegistry.currentController;
        // The indicator button opens the tab overview, which is historyFragment.
        browser.binding.bottomIndicatorButton.performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        browser.historyFragment.requireView().findViewById(R.id.tab_list_clear_history).performClick();
        assertFalse(tab.canGoBack2());
        // Clearing the history keeps the current page and leaves nothing to go back to.
        assertEquals("https://b.example/", loadedUrl());
    }

    @Test
    public void theStartUpWorkFetchesTheHotWordsWipesTheCacheAndChecksForUpdates() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The hot words come from the address the app names, through this machine as the proxy.
        serve(server, "/mobile_v2/buzz/hotspot", "{\"success\":1,\"result\":{\"topwords\":[{\"keyword\":\"loopback\"}]}}");
        String version = serve(server, "/version", "99.0");
        server.start();
        ProxySelector direct = ProxySelector.getDefault();
        try {
            // The first start's own work (its hosts on this machine, where nothing answers) has
            // stamped the day of its cache wipe.
            for (int i = 0; i < 100 && PrefsKt.getPrefs().getInt("sp_clear_cache_day", 0) == 0; i++) {
                // Up to 100 waits of 50 ms, about 5 s in all.
                Thread.sleep(50);
            }
            forget("sp_host_top_words");
            // Routes the app's HTTP through the local server, so requests to any host reach its
            // contexts by path.
            ProxySelector.setDefault(ProxySelector.of(server.getAddress()));
            // The update address now returns "99.0"; the check must end in a notification, which
            // the assertions require.
            PrefsKt.putPref("sp_host_update", version);
            // A day of 0 lets the next start wipe the cache again.
            PrefsKt.putInt("sp_clear_cache_day", 0);
            File cached = new File(controller.get().getCacheDir(), "old.tmp");
            assertTrue(cached.createNewFile());
            // A second activity runs the start-up work again under the new settings.
            Robolectric.buildActivity(MainActivity.class).setup();
            NotificationManager notifications = controller.get().getSystemService(NotificationManager.class);
            // Waits up to about 5 s, running posted work, until a notification appears.
            for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            File topWords = new File(controller.get().getFilesDir(), "topwords.txt");
            assertEquals("loopback", new String(Files.readAllBytes(topWords.toPath()), StandardCharsets.UTF_8));
            assertFalse(cached.exists());
            assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        } finally {
            ProxySelector.setDefault(direct);
            forget("sp_host_update");
            server.stop(0);
        }
    }

    @Test
    public void shakingTheHomeTabShowsThePictureGrid() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HTML with one image entry and a page counter, from which the shake screen builds its
        // grid.
        String ranking = serve(server, "/ranking", "<html><body><div class=\"progressive--not-loaded\" "
                + "data-progressive=\"http://127.0.0.1/a_640x480.jpg?x\"></div><span>1 / 144</span></body></html>");
        server.start();
        try {
            PrefsKt.putPref("sp_host_wallpaper_ranking", ranking);
            ShadowSensorManager sensors = shadowOf(controller.get().getSystemService(SensorManager.class));
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            sensors.addSensor(accelerometer);
            // Pausing and resuming lets the screen register with the accelerometer that was just
            // added.
            controller.pause().resume();
            // ShakeDetector times the shakes by the wall clock: counted shakes are a second apart.
            for (int shake = 0; shake < 3; shake++) {
                Thread.sleep(shake == 0 ? 0 : 1100);
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[]{shake % 2 * 1000f, 0f, 0f}).build());
                ShadowLooper.idleMainLooper();
            }
            // Waits up to about 5 s for the picture grid to fill the content view.
            for (int i = 0; i < 100 && !(contentFragment() instanceof PhotoGridFragment); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(contentFragment() instanceof PhotoGridFragment);
        } finally {
            forget("sp_host_wallpaper_ranking");
            server.stop(0);
        }
    }

    @Test
    public void theHomeButtonOpensTheHomepageAddressAndTabsComeBackOnStart() {
        PrefsKt.putPref("sp_homepage_address", "https://homepage.example/");
        try {
            // The home button loads the homepage address from settings.
            browser.binding.bottomActionButton.performClick();
            assertEquals("https://homepage.example/", loadedUrl());
            // Restore-tabs setting as stored; stopping the activity saves the open tabs.
            PrefsKt.putPref("sp_restore_tabs", "2");
            controller.pause().stop();
            AppLauncher.clearTabs();
            // After the registry is cleared, a new activity must rebuild 2 tabs, the second of
            // them the homepage.
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(2, TabRegistry.controllers.size());
            assertEquals("https://homepage.example/", ((WebViewManagerView) TabRegistry.controllers.get(1)).getUrl());
        } finally {
            forget("sp_homepage_address", "sp_restore_tabs", "sp_restore_tabs_urls");
        }
    }
}
