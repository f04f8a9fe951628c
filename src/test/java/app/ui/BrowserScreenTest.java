package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.browser.BrowserFragment2;
import app.browser.TabRegistry;
import app.browser.ui.CustomWebView;
import app.download.AdSelectorCallback;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.dalvolor.b2.ui.activities.PlayerActivity;
import org.dalvolor.b2.widget.HomeGridLayout;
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
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The browser screen, from MainActivity's start: tabs, URL bar, navigation, results, main menu. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    private ActivityController<MainActivity> controller;
    private BrowserFragment browser;

    @Before
    public void start() {
        TabRegistry.INSTANCE.clearControllers();
        TabRegistry.currentController = null;
        AppLauncher.installWebView();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        browser = (BrowserFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment_browser");
    }

    @After
    public void stop() {
        TabRegistry.INSTANCE.clearControllers();
        TabRegistry.currentController = null;
    }

    private String loadedUrl() {
        return shadowOf(((WebViewManagerView) TabRegistry.currentController).getCurrent()).getLastLoadedUrl();
    }

    private CustomWebView page(String url) {
        browser.openNewTab(url);
        return ((WebViewManagerView) TabRegistry.currentController).getCurrent();
    }

    private Fragment topFragment() {
        controller.get().getSupportFragmentManager().executePendingTransactions();
        java.util.List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Records the text the WebView is asked to find (Robolectric's WebView finds nothing). */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        static String found;

        @Implementation
        protected void findAllAsync(String find) {
            found = find;
        }
    }

    private void type(String text) {
        browser.binding.searchText.setText(text);
        browser.binding.searchText.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMainScreenShowsTheHomeTab() {
        assertTrue(TabRegistry.currentController instanceof HomeGridLayout);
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
        assertEquals(engine.replace("%s", "hello%20world"), loadedUrl());
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        browser.openNewTab("https://a.example/");
        browser.openNewTab("https://b.example/");
        assertEquals(3, TabRegistry.controllers.size());
        browser.selectTab(browser.getAdjacentTab(false));
        assertEquals("https://a.example/", loadedUrl());
        browser.closeTab(TabRegistry.currentController);
        assertEquals(2, TabRegistry.controllers.size());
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
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://view.example/")));
        assertEquals("https://view.example/", loadedUrl());
    }

    @Test
    public void aBrowserResultOpensItsUrls() {
        Bundle result = new Bundle();
        result.putString("bundleKey_loadUrl", "https://result.example/");
        controller.get().getSupportFragmentManager().setFragmentResult("requestKey_browser", result);
        assertEquals("https://result.example/", loadedUrl());
        Bundle tabs = new Bundle();
        tabs.putStringArrayList("bundleKey_newTab", new ArrayList<>(java.util.Arrays.asList("https://x.example/", "https://y.example/")));
        controller.get().getSupportFragmentManager().setFragmentResult("requestKey_browser", tabs);
        assertEquals(4, TabRegistry.controllers.size());
    }

    @Test
    public void addToHomeStoresThePageAsASpeedDial() {
        browser.openNewTab("https://home.example/");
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
        ((BrowserFragment2) shadowOf(web).getJavascriptInterface("_obj")).autoSniffMedia("https://video.example/v.mp4");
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
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("dom.setAttribute('m_id','ad')"));
        assertEquals(View.VISIBLE, browser.binding.adMarkBar.getVisibility());
        assertEquals(View.GONE, browser.binding.bottomBar.getVisibility());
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
        assertTrue(shadowOf(web).getLastEvaluatedJavascriptCallback() instanceof AdSelectorCallback);
        assertEquals(View.GONE, browser.binding.adMarkBar.getVisibility());
    }

    @Test
    public void forwardReturnsToThePageLeftByBack() {
        page("https://a.example/");
        browser.openUrl("https://b.example/");
        browser.binding.backButton.performClick();
        browser.binding.forwardButton.performClick();
        assertEquals("https://b.example/", loadedUrl());
    }

    @Test
    @Config(shadows = FindingWebView.class)
    public void theFindBarFindsAsYouType() {
        page("https://a.example/");
        browser.showFindInPage();
        browser.binding.findBar.findInput.setText("word");
        assertEquals("word", FindingWebView.found);
    }

    @Test
    public void tappingTheUrlBarOpensTheSearchScreen() {
        page("https://a.example/");
        browser.binding.searchText.performClick();
        assertTrue(topFragment() instanceof SearchFragment);
    }
}
