package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.model.Bookmark;
import app.bookmark.model.Download;
import app.browser.TabRegistry;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

/**
 * Screens of the browser's main menu that hand a page back to the browser: the bookmark manager
 * (stored bookmarks) and the offline pages (saved web pages).
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksDownloadsScreensTest {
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

    private <T extends Fragment> T openFromMenu(String item, Class<T> screen) {
        BrowserFragment.handleMenuItem(browser, item, null);
        FragmentManager fm = controller.get().getSupportFragmentManager();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        for (Fragment f : fm.getFragments()) {
            if (screen.isInstance(f)) {
                return screen.cast(f);
            }
        }
        throw new AssertionError("the " + item + " screen did not open");
    }

    private String loadedUrl() {
        assertTrue(TabRegistry.currentController instanceof WebViewManagerView);
        return shadowOf(((WebViewManagerView) TabRegistry.currentController).getCurrent()).getLastLoadedUrl();
    }

    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int[] parent = new int[2];
        ((View) view.getParent()).getLocationInWindow(parent);
        float x = at[0] - parent[0] + view.getWidth() / 2f;
        float y = at[1] - parent[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        RecyclerView list = (RecyclerView) view.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theListShowsTheBookmarksAndATapOpensOneInTheBrowser() {
        AppDatabase.getInstance().getBookmarkDao().insert(
                new Bookmark("Example page", "https://bookmark.example/", null, System.currentTimeMillis(), false, "/root", 0));

        BookmarkFragment bookmarks = openFromMenu("bookmark", BookmarkFragment.class);
        RecyclerView list = bookmarks.binding.recyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Example page", ((TextView) row.findViewById(R.id.record_item_title)).getText().toString());

        tap(row);

        assertEquals("https://bookmark.example/", loadedUrl());
        assertFalse(bookmarks.isAdded());
    }

    @Test
    public void aSavedPageIsListedOfflineAndATapOpensItInTheBrowser() throws Exception {
        File page = new File(controller.get().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "saved.html");
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><body>saved</body></html>");
        }

        DownloadManagerFragment.OfflineRecordFragment offline = openFromMenu("offline", DownloadManagerFragment.OfflineRecordFragment.class);
        RecyclerView list = offline.requireView().findViewById(R.id.base_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("saved.html", ((TextView) row.findViewById(R.id.record_item_title)).getText().toString());

        row.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("file://" + page.getAbsolutePath(), loadedUrl());
        assertFalse(offline.isAdded());
    }

    @Test
    public void theDownloadManagerListsTheStoredDownloads() {
        AppDatabase.getInstance().getDownloadDao().insert(
                new Download("https://files.example/a.zip", "a.zip", "/sdcard/Download/a.zip", System.currentTimeMillis()));

        DownloadManagerFragment manager = openFromMenu("download", DownloadManagerFragment.class);
        DownloadManagerFragment.DownloadingFragment page = null;
        for (Fragment f : manager.getChildFragmentManager().getFragments()) {
            if (f instanceof DownloadManagerFragment.DownloadingFragment) {
                page = (DownloadManagerFragment.DownloadingFragment) f;
            }
        }
        assertTrue(page != null);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("https://files.example/a.zip", page.tasks.get(0).url);
    }
}
