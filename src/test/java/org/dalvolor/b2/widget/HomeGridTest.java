/*
 * Robolectric tests of the home tab that the browser opens on. start() inserts one speed dial,
 * launches MainActivity and takes the home grid from TabRegistry.currentController, so every test
 * must call it first. The customisation tests open CustomUiFragment through the home menu
 * listener, write image files, press a page's button and pop the back stack to return to the home
 * tab, then check it. stop() clears the preferences and the tabs so the next test starts from
 * defaults.
 */
package org.dalvolor.b2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.model.SpeedDial;
import app.browser.TabRegistry;
import app.browser.ui.HomeGridItemClick;
import app.browser.ui.HomeMenuClickListener;
import app.download.PrefsKt;
import app.ui.CustomUiFragment;
import app.ui.HistoryFragment;
import app.ui.WebViewManagerView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home tab the browser shows first: its grid, its controller, a speed dial's tap, customisation. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    /**
     * Set by start(); top() and writeImage use it, so they must not run before start().
     */
    private MainActivity activity;
    private FragmentManager fragments;

    @After
    public void stop() {
        // commit writes synchronously, so the next test cannot see values left by this one.
        // clearTabs resets the static tab state, including TabRegistry.currentController.
        PrefsKt.getPrefs().edit().clear().commit();
        AppLauncher.clearTabs();
    }

    /** Starts the app with one speed dial and returns its home tab. */
    private HomeGridLayout start() {
        AppDatabase.getInstance().getSpeedDialDao().insert(new SpeedDial("Example", "https://example.org/", "", 0));
        activity = AppLauncher.startMain().get();
        fragments = activity.getSupportFragmentManager();
        // Fails at once when the first tab is not the home grid, instead of failing on the cast.
        assertTrue(TabRegistry.currentController instanceof HomeGridLayout);
        return (HomeGridLayout) TabRegistry.currentController;
    }

    private Fragment top() {
        return AppLauncher.topFragment(activity);
    }

    private void writeImage(String name) throws Exception {
        // Writes an 8x8 red bitmap encoded as PNG, even under a .jpg name. PNG is lossless, so the
        // quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theHomeTabListsTheSpeedDialsOfTheRootFolder() {
        HomeGridLayout home = start();
        // The logo row comes first, then the root folder's entries.
        assertEquals("logo", home.items.get(0).icon);
        // Index 1 is the single inserted speed dial, because the logo row takes index 0.
        assertEquals("Example", home.items.get(1).title);
    }

    @Test
    public void theHomeTabsToolsReachTheBrowser() {
        HomeGridLayout home = start();
        // Feeds a JavaScript command string to the static handler; the test expects it to put
        // HistoryFragment on top.
        HomeGridLayout.handleJsCommand(home, "javascript.open('HistoryActivity');");
        assertTrue(top() instanceof HistoryFragment);
    }

    @Test
    public void aTappedSpeedDialOpensItsUrl() {
        HomeGridLayout home = start();
        // Creates a cell of view type 0 against the grid's own RecyclerView; position 1 passed
        // below is the speed dial after the logo row.
        RecyclerView.ViewHolder cell = home.adapter.createViewHolder(home.getRecyclerView(), 0);
        new HomeGridItemClick(home).invoke(cell, 1);
        assertTrue(TabRegistry.currentController instanceof WebViewManagerView);
        assertEquals("https://example.org/",
                shadowOf(((WebViewManagerView) TabRegistry.currentController).getCurrent()).getLastLoadedUrl());
    }

    @Test
    public void customisationShowsOnTheHomeTabWhenTheUserComesBack() throws Exception {
        HomeGridLayout home = start();
        // Passes a null MenuItem; the index 2 given to the listener selects the action, so the
        // test does not need a real item.
        new HomeMenuClickListener(home, 2).onMenuItemClick(null);
        CustomUiFragment custom = (CustomUiFragment) top();
        // The design-mode preview lists the home page too.
        assertEquals(home.items.size(), custom.homeGrid.items.size());
        // The images are written after the fragment opens and before the button press, so the
        // press is what picks them up.
        writeImage("wallpaper.jpg");
        writeImage("logo.png");
        custom.createPage(2).findViewById(R.id.btn_hide_add).performClick();
        // Pops synchronously back to the home tab, standing for the user coming back. The checks
        // that follow expect a bitmap background, no adapter header, and the logo row showing the
        // bitmap.
        fragments.popBackStackImmediate();
        assertTrue(home.getBackground() instanceof BitmapDrawable);
        assertNull(home.adapter.header);
        // Builds a view of type 3 and binds it at position 0 to inspect the logo row.
        RecyclerView.ViewHolder logoRow = home.adapter.createViewHolder(home.getRecyclerView(), 3);
        home.adapter.onBindViewHolder(logoRow, 0);
        assertTrue(((ImageView) logoRow.itemView.findViewById(R.id.home_logo)).getDrawable() instanceof BitmapDrawable);

        new HomeMenuClickListener(home, 2).onMenuItemClick(null);
        ((CustomUiFragment) top()).createPage(1).findViewById(R.id.btn_simple).performClick();
        fragments.popBackStackImmediate();
        // After the simple layout is chosen on page 1, the first item no longer has the logo icon.
        assertFalse("logo".equals(home.items.get(0).icon));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBlurOfAnUnreadableWallpaperCopyLeavesTheWallpaperAsItIs() throws Exception {
        HomeGridLayout home = start();
        new HomeMenuClickListener(home, 2).onMenuItemClick(null);
        CustomUiFragment custom = (CustomUiFragment) top();
        writeImage("wallpaper.jpg");
        File wallpaper = new File(activity.getFilesDir(), "wallpaper.jpg");
        // Records the wallpaper's size so the check below can prove it was not rewritten.
        long size = wallpaper.length();
        // Three bytes that are not an image, so decoding this copy fails.
        Files.write(new File(activity.getFilesDir(), "wallpaper_normal.jpg").toPath(), new byte[]{1, 2, 3});
        SeekBar blur = custom.createPage(0).findViewById(R.id.sb_wallpaper_blur);
        blur.setProgress(5);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener directly,
        // as when the user releases the thumb.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        assertEquals(size, wallpaper.length());
        // The wallpaper stays as it was, but the blur value 5 is still saved under its preference
        // key.
        assertEquals(5, PrefsKt.getPrefs().getInt("sp_homepage_wallpaper_blur", 0));
    }
}
