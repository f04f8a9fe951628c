/*
 * Robolectric tests that start MainActivity through AppLauncher, open the history screen, the
 * search panel and the main menu over the browser fragment, and check what reaches the current web
 * tab or the database. Each test drives its screen as a user would, through the menu handler, text
 * input or synthetic touches on laid-out RecyclerViews. top() runs pending fragment transactions
 * and main-looper tasks before the top fragment is read. loadedUrl() reads the current tab's
 * WebView shadow, so it needs TabRegistry.currentController to be a WebViewManagerView at that
 * point. stop() clears the tabs after every test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import app.bookmark.model.History;
import app.files.ui.ViewPagerAdapter;
import org.dalvolor.b2.widget.VerticalViewPager;
import app.browser.TabRegistry;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main menu (its button), the browsing-history screen (main menu "history") and the search
 * panel (the URL bar's input screen), from MainActivity's start: the screens hand their choice back
 * to the browser through the fragment result "requestKey_browser".
 */
@RunWith(RobolectricTestRunner.class)
public class HistorySearchScreenTest {
    /**
     * Made visible by AppLauncher.startMain().visible(), so the views are attached and the lists
     * can be laid out and touched.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Found by the tag "fragment_browser"; the tests call its menu handler and showFragment on it.
     */
    private BrowserFragment browser;
    private FragmentManager fragments;

    @Before
    public void start() {
        controller = AppLauncher.startMain().visible();
        fragments = controller.get().getSupportFragmentManager();
        browser = (BrowserFragment) fragments.findFragmentByTag("fragment_browser");
    }

    @After
    public void stop() {
        // Runs after every test, so tabs a test opens, such as the one a tapped history row loads,
        // are cleared before the next test starts.
        AppLauncher.clearTabs();
    }

    /**
     * Flushes fragment transactions first and then the main looper, so a fragment added by a click
     * or by showFragment is present when AppLauncher.topFragment reads it; without these steps an
     * earlier fragment could be returned.
     */
    private Fragment top() {
        fragments.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return AppLauncher.topFragment(controller.get());
    }

    /**
     * The cast throws ClassCastException when the current tab is another kind of controller, so
     * call this only after a page has been opened in a web tab.
     */
    private String loadedUrl() {
        return shadowOf(((WebViewManagerView) TabRegistry.currentController).getCurrent()).getLastLoadedUrl();
    }

    /**
     * Sends a down and an up event at the row's centre, in the list's coordinates, so the
     * RecyclerView's own touch handling picks the row. The list must be laid out first, or the row
     * bounds are all zero. Example: a row with left 0, width 1080, top 0 and height 200 is tapped
     * at (540, 100).
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, at the same spot, so it reads as a short tap
        // and not as a drag or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling that the tap posts to the main looper.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theHistoryScreenListsAVisitedPageAndATapOpensIt() {
        // One history record stamped with the current time; the test expects it at position 0 of
        // the adapter's records.
        AppDatabase.getInstance().getHistoryDao().insert(new History("Visited", "https://visited.example/", null, System.currentTimeMillis()));
        // Opens the history screen as the menu's "history" item would, without going through the
        // menu itself.
        BrowserFragment.handleMenuItem(browser, "history", null);
        HistoryFragment history = (HistoryFragment) top();
        assertEquals("https://visited.example/", history.adapter.records.get(0).url);

        RecyclerView list = history.requireView().findViewById(R.id.recyclerView);
        // Measuring and laying out the list at 1080×1920 makes the RecyclerView create its rows;
        // before this, getChildAt(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list, list.getChildAt(0));
        // The tapped row must have opened its URL in a web tab, which loadedUrl() on the next line
        // depends on.
        assertTrue(TabRegistry.currentController instanceof WebViewManagerView);
        assertEquals("https://visited.example/", loadedUrl());
    }

    @Test
    public void theSearchScreenSubmitsTheTypedAddressToTheBrowser() {
        browser.showFragment(new SearchFragment());
        SearchFragment search = (SearchFragment) top();
        search.binding.inputBox.setText("https://typed.example/");
        // Simulates the keyboard's Go action; idling the looper lets the submitted text reach the
        // browser and the database.
        search.binding.inputBox.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        assertEquals("https://typed.example/", loadedUrl());
        // The submitted address is also stored as a keyword, read back as the first entry of the
        // keyword list.
        assertEquals("https://typed.example/", AppDatabase.getInstance().getKeywordDao().getAll().get(0));
    }

    @Test
    public void theFormatButtonKeepsAnEmptySearchBoxEmpty() {
        browser.showFragment(new SearchFragment());
        SearchFragment search = (SearchFragment) top();
        search.binding.inputBox.setText("");
        // With nothing in the box, the format button must not put any text of its own into it.
        search.binding.promptFormatUrl.performClick();
        assertEquals("", search.binding.inputBox.getText().toString());
    }

    @Test
    public void theMainMenuOpensFromItsButtonAndATapReachesTheItemsScreen() {
        // Builds the listener with code 19 and clicks it with the browser's root view; the next
        // line expects MenuFragment2 on top.
        new ActionClickListener3(browser, 19).onClick(browser.requireView());
        MenuFragment2 menu = (MenuFragment2) top();
        VerticalViewPager pager = menu.requireView().findViewById(R.id.menuViewPager);
        // The pager adapter keeps its pages as views in list; page 0 is the RecyclerView of the
        // first menu items.
        RecyclerView page = (RecyclerView) ((ViewPagerAdapter) pager.getAdapter()).list.get(0);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        // Item 11 of the default main menu is "history".
        tap(page, page.findViewHolderForAdapterPosition(11).itemView);
        // Tapping that row must have replaced the menu with the history screen.
        assertTrue(top() instanceof HistoryFragment);
    }

    @Test
    public void theSearchPanelShowsAPastSearchInAWordRow() {
        // Records a past search so the panel has a word to list.
        AppDatabase.getInstance().getKeywordDao().record("past words");
        browser.showFragment(new SearchFragment());
        SearchFragment search = (SearchFragment) top();
        RecyclerView panel = search.binding.recyclerViewHistory;
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 1920);
        // Every laid-out row is scanned rather than a fixed position, because other stored
        // keywords may be listed around this one; rows without a textview_bookmarklet view are
        // skipped by the null check.
        boolean shown = false;
        for (int i = 0; i < panel.getChildCount(); i++) {
            TextView word = panel.getChildAt(i).findViewById(R.id.textview_bookmarklet);
            shown |= word != null && "past words".contentEquals(word.getText());
        }
        assertTrue(shown);
    }
}
