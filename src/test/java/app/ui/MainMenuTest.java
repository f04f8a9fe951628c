package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bookmark.model.Script;
import app.bookmark.model.UserAgent;
import app.bookmark.model.WebSetup;
import app.browser.BrowserWebViewClient;
import app.browser.TabRegistry;
import app.browser.ui.CustomWebView;
import app.dialog.ShareDialogFragment;
import app.download.PrefsKt;
import app.download.ToolbarLayouts;
import app.files.ui.ViewPagerAdapter;
import app.settings.WebSetupUpdateFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebSettings;

import java.util.List;

/** The main menu's items (MenuFragment2, opened by the menu button) on a page open in a web tab. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private static final String PAGE = "http://127.0.0.1/menu/page.html";
    private static final String MOBILE = "Mozilla/5.0 (Linux; Android 14; Phone) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";
    private ActivityController<MainActivity> controller;
    private BrowserFragment browser;
    private CustomWebView web;

    @Before
    public void openPage() {
        TabRegistry.INSTANCE.clearControllers();
        TabRegistry.currentController = null;
        AppLauncher.installWebView();
        ShadowWebSettings.setDefaultUserAgent(MOBILE);
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        browser = (BrowserFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment_browser");
        browser.openNewTab(PAGE);
        idle();
        web = ((WebViewManagerView) TabRegistry.currentController).getCurrent();
    }

    @After
    public void restore() {
        PrefsKt.getPrefs().edit().remove(PrefsKt.app.getString(R.string.sp_desktop))
                .remove(PrefsKt.app.getString(R.string.sp_night_mode)).remove("sp_night_mode_follow_system").commit();
        AppDatabase.getInstance().getSearchEngineDao().setSelected(true, 0);
        TabRegistry.INSTANCE.clearControllers();
        TabRegistry.currentController = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu with the menu button and taps item on its page. */
    private void tapMenuItem(String item) {
        browser.binding.bottomEndButton.performClick();
        idle();
        MenuFragment2 menu = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment2) menu = (MenuFragment2) fragment;
        }
        int index = ToolbarLayouts.getMainMenuItems().indexOf(item);
        ViewPager pager = menu.requireView().findViewById(R.id.menuViewPager);
        RecyclerView page = (RecyclerView) ((ViewPagerAdapter) pager.getAdapter()).list.get(index / 15);
        View row = page.findViewHolderForAdapterPosition(index % 15).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapDialogItem(int position) {
        ListView items = latestDialog().getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    private Fragment topFragment() {
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void desktopReloadsThePageWithTheDesktopAgent() {
        tapMenuItem("desktop");
        assertTrue(PrefsKt.getDesktop());
        assertFalse(web.getSettings().getUserAgentString().contains("Mobile"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void uaPicksAnAgentTurnsDesktopOffAndReloadsWithIt() {
        PrefsKt.setBoolean(PrefsKt.app.getString(R.string.sp_desktop), true);
        tapMenuItem("ua");
        tapDialogItem(3);
        UserAgent picked = AppDatabase.getInstance().getSearchEngineDao().getAll(true).get(3);
        assertEquals(picked.url, AppDatabase.getInstance().getSearchEngineDao().getSelected(true).url);
        assertFalse(PrefsKt.getDesktop());
        assertEquals(picked.url, web.getSettings().getUserAgentString());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void nightHoldsOverFollowingTheSystemAndDarkensThePage() {
        tapMenuItem("night");
        assertTrue(PrefsKt.getNightMode());
        assertEquals(View.LAYER_TYPE_HARDWARE, web.getLayerType());
    }

    @Test
    public void speeddialAddsThenRemovesThePage() {
        tapMenuItem("speeddial");
        assertEquals(PAGE, AppDatabase.getInstance().getSpeedDialDao().findByUrl(PAGE).url);
        tapMenuItem("speeddial");
        assertNull(AppDatabase.getInstance().getSpeedDialDao().findByUrl(PAGE));
    }

    @Test
    public void sourceOffersEditOrView() {
        tapMenuItem("source");
        tapDialogItem(0);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("_obj.editSource("));
    }

    @Test
    public void jsRunsAPickedScriptOnThePage() {
        Script script = new Script("menu script", "*", "document.title='run';", true);
        AppDatabase.getInstance().getUserScriptDao().insert(script);
        try {
            tapMenuItem("js");
            RecyclerView list = topFragment().requireView().findViewById(R.id.base_recyclerView);
            List<Script> scripts = AppDatabase.getInstance().getUserScriptDao().getAll();
            list.findViewHolderForAdapterPosition(scripts.size() - 1).itemView.performClick();
            assertEquals("document.title='run';", shadowOf(web).getLastEvaluatedJavascript());
        } finally {
            List<Script> scripts = AppDatabase.getInstance().getUserScriptDao().getAll();
            AppDatabase.getInstance().getUserScriptDao().delete(scripts.get(scripts.size() - 1));
        }
    }

    @Test
    public void webSetupMakesARuleForTheSiteItsNextPageFollows() {
        tapMenuItem("webSetup");
        WebSetupUpdateFragment setup = (WebSetupUpdateFragment) topFragment();
        androidx.preference.DropDownPreference javascript = setup.findPreference("sp_websetup_javascript");
        javascript.setValueIndex(2);
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        idle();
        try {
            ((BrowserWebViewClient) shadowOf(web).getWebViewClient()).onPageStarted(web, "http://127.0.0.1/menu/next.html", null);
            assertFalse(web.getSettings().getJavaScriptEnabled());
        } finally {
            WebSetup rule = AppDatabase.getInstance().getWebSetupDao().findByUrl("127.0.0.1");
            AppDatabase.getInstance().getWebSetupDao().delete(rule);
        }
    }

    /** The page's own choice: scan, or crop the visible page (Robolectric's WebView has no size to capture). */
    @Test
    public void qrCodeOnAPageOffersScanOrCrop() {
        tapMenuItem("qrCode");
        assertEquals(2, latestDialog().getListView().getAdapter().getCount());
        tapDialogItem(0);
        assertTrue(topFragment() instanceof ScannerFragment);
    }

    @Test
    public void tabHistoryListsThisTabsPagesAndClearsThem() {
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/menu/next.html");
        tapMenuItem("tabHistory");
        assertEquals(2, latestDialog().getListView().getAdapter().getCount());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void shareShowsTheAppShareDialog() {
        tapMenuItem("share");
        ShareDialogFragment share = (ShareDialogFragment) browser.getChildFragmentManager().getFragments().get(0);
        assertEquals(PAGE, share.requireArguments().getString("url"));
        assertTrue(share.getDialog().isShowing());
    }
}
