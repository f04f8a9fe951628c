package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import app.browser.TabRegistry;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.dalvolor.b2.widget.HomeGridLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
}
