package org.dalvolor.b2;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.browser.TabRegistry;
import app.download.PrefsKt;
import app.settings.BaseSettingsFragment;
import app.ui.BrowserFragment;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does (BrowserApp, then MainActivity, with an ACTION_VIEW intent when
 * -Dlauncher.url is given) and saves a screenshot of its window to target/screenshot.png.
 * README: "Start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        installWebView();
        localHosts();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String url = System.getProperty("launcher.url", "");
        if (!url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** The device's WebView package, which Robolectric leaves unset. */
    public static void installWebView() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    /**
     * The outside hosts the app fetches from are this machine, where nothing answers unless a test
     * serves them; the one-time settings reset of a new install (MainActivity), which would wipe
     * them, counts as done.
     */
    public static void localHosts() {
        PrefsKt.app.getSharedPreferences("sp1", Context.MODE_PRIVATE).edit().putBoolean("menu_first_edit3", false).commit();
        for (String key : new String[]{"sp_host_top_words", "sp_host_update", "sp_host_wallpaper_ranking", "sp_host_pictures"}) {
            PrefsKt.putPref(key, "http://127.0.0.1:1");
        }
    }

    /** The tabs of an earlier test in this JVM go, as at a new process's start. */
    public static void clearTabs() {
        TabRegistry.INSTANCE.clearControllers();
        TabRegistry.currentController = null;
    }

    /** The fragment shown last, once the pending transactions have run. */
    public static Fragment topFragment(FragmentActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.executePendingTransactions();
        List<Fragment> shown = fragments.getFragments();
        return shown.get(shown.size() - 1);
    }

    /** Opens the settings through the browser's main-menu item "setting". */
    public static void openSettings(FragmentActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        BrowserFragment.handleMenuItem((BrowserFragment) fragments.findFragmentByTag("fragment_browser"), "setting", null);
        fragments.executePendingTransactions();
    }

    /** Taps the row of the shown settings screen whose title is title. */
    public static void tapSetting(FragmentActivity activity, String title) {
        BaseSettingsFragment screen = (BaseSettingsFragment) topFragment(activity);
        PreferenceScreen rows = screen.getPreferenceScreen();
        for (int i = 0; i < rows.getPreferenceCount(); i++) {
            Preference row = rows.getPreference(i);
            if (row.getTitle() != null && title.contentEquals(row.getTitle())) {
                screen.onPreferenceTreeClick(row);
                activity.getSupportFragmentManager().executePendingTransactions();
                return;
            }
        }
        throw new AssertionError("no row titled " + title);
    }

    /** Idles the main looper until condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A sideways drag from the middle of a laid-out view, nine steps of a tenth of its half width, right or left. */
    public static void dragSideways(View view, boolean right) {
        int middle = view.getWidth() / 2;
        int step = (right ? middle : -middle) / 10;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 10, 0));
        for (int i = 1; i <= 9; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, middle + i * step, 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, middle + 9 * step, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Starts MainActivity on fresh tabs with a WebView package installed and the outside hosts on this machine. */
    public static ActivityController<MainActivity> startMain() {
        clearTabs();
        installWebView();
        localHosts();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
