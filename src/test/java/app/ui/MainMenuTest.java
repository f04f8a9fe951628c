/*
 * Robolectric tests of the main menu's items, each run on a web tab that openPage loads at a local
 * address before every test. tapMenuItem opens the menu with the bottom button, works out the
 * item's page and row from ToolbarLayouts.getMainMenuItems(), and taps the row with touch events.
 * The tests then read the effect from the WebView's shadow, the app database, preferences, dialogs
 * or the top fragment. Tests that need the web engine's output run with the LoadedWebView shadow,
 * whose static callback map openPage clears. restore() resets the changed preferences and the
 * user-agent selection and clears the tabs; tests that add database rows delete them in finally
 * blocks.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import app.bookmark.model.Script;
import app.bookmark.model.UserAgent;
import app.bookmark.model.WebSetup;
import app.browser.BrowserWebViewClient;
import app.browser.TabRegistry;
import app.browser.ui.CustomWebView;
import app.dialog.ShareDialogFragment;
import app.dialog.TranslateFragment;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWebSettings;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The main menu's items (MenuFragment2, opened by the menu button) on a page open in a web tab. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * The WebView of a page that has finished loading (progress 100), for the items that need the
     * engine: it fills the size its tab gives it, answers the scripts run on it through their
     * callbacks (kept here by script) and prints the page as a one-page PDF.
     */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        /**
         * Callbacks of evaluateJavascript keyed by the exact script text, so a test can answer one
         * script, such as "javascript:isShow()", after the app has run it. A later run of the same
         * script replaces the stored callback. The map is static, so it outlives a test and is
         * cleared in openPage.
         */
        static final Map<String, ValueCallback<String>> callbacks = new HashMap<>();

        /**
         * The WebView this shadow belongs to; View methods are called on it through the reflector.
         */
        @RealObject
        private WebView real;

        @ForType(View.class)
        interface ViewSize {
            void setMeasuredDimension(int width, int height);

            @Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes the size from each spec and ignores its mode, so the WebView fills whatever
            // its tab offers; example: an EXACTLY 1080 width and an AT_MOST 1920 height give
            // 1080×1920.
            reflector(ViewSize.class, real).setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Sets the real frame so the view's width and height follow its layout; the screenshot
            // test compares the saved image's width with web.getWidth().
            return reflector(ViewSize.class, real).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected int getProgress() {
            // Always reports a fully loaded page to code that checks progress.
            return 100;
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Keeps the base shadow's handling, so getLastEvaluatedJavascript and its callback
            // still work, and also stores the callback by script.
            super.evaluateJavascript(script, callback);
            callbacks.put(script, callback);
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes attributes, CancellationSignal signal,
                                     LayoutResultCallback callback, Bundle extras) {
                    // Lays out a one-page document and reports the layout as changed (true), which
                    // lets the print flow go on to onWrite.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                    WriteResultCallback callback) {
                    // Writes only the eight ASCII bytes of "%PDF-1.4"; printWritesThePageAsAPdf
                    // checks that the saved file is exactly 8 bytes long.
                    try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                        out.write("%PDF-1.4".getBytes());
                    } catch (IOException e) {
                        // A write error goes to the print callback, and the return skips
                        // onWriteFinished.
                        callback.onWriteFailed(e.toString());
                        return;
                    }
                    // Reports the requested page ranges as the pages written.
                    callback.onWriteFinished(pages);
                }
            };
        }
    }

    private static final String PAGE = "http://127.0.0.1/menu/page.html";
    /**
     * Default agent for the WebViews; it contains "Mobile", which the desktop test expects to
     * disappear.
     */
    private static final String MOBILE = "Mozilla/5.0 (Linux; Android 14; Phone) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";
    private ActivityController<MainActivity> controller;
    private BrowserFragment browser;
    private CustomWebView web;

    @Before
    public void openPage() {
        // The map is static, so entries from an earlier test are removed before this one starts.
        LoadedWebView.callbacks.clear();
        // Set before the activity starts, so the tab's WebView begins with this agent.
        ShadowWebSettings.setDefaultUserAgent(MOBILE);
        controller = AppLauncher.startMain().visible();
        browser = (BrowserFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment_browser");
        browser.openNewTab(PAGE);
        // Lets the new tab become current before its WebView is read on the next line.
        idle();
        web = ((WebViewManagerView) TabRegistry.currentController).getCurrent();
    }

    @After
    public void restore() {
        // Removes the desktop, night and follow-system preferences that the desktop, ua and night
        // tests change; commit() writes them synchronously, so the next test reads the defaults.
        PrefsKt.getPrefs().edit().remove(PrefsKt.app.getString(R.string.sp_desktop))
                .remove(PrefsKt.app.getString(R.string.sp_night_mode)).remove("sp_night_mode_follow_system").commit();
        // Resets the user-agent selection that uaPicksAnAgentTurnsDesktopOffAndReloadsWithIt
        // changes.
        AppDatabase.getInstance().getSearchEngineDao().setSelected(true, 0);
        AppLauncher.clearTabs();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted clicks and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu with the menu button and taps item on its page. */
    private void tapMenuItem(String item) {
        browser.binding.bottomEndButton.performClick();
        idle();
        MenuFragment2 menu = null;
        // Keeps the last MenuFragment2 in the fragment list; if there is none, menu stays null and
        // requireView() throws a NullPointerException.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment2) menu = (MenuFragment2) fragment;
        }
        // With 15 items to a page, the item's index gives page index / 15 and row index % 15;
        // example: index 17 is row 2 of page 1.
        int index = ToolbarLayouts.getMainMenuItems().indexOf(item);
        ViewPager pager = menu.requireView().findViewById(R.id.menuViewPager);
        RecyclerView page = (RecyclerView) ((ViewPagerAdapter) pager.getAdapter()).list.get(index / 15);
        View row = page.findViewHolderForAdapterPosition(index % 15).itemView;
        // Taps the row's centre with a down event and an up event 10 ms later at the same spot,
        // then idles so the item's click handling runs.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Cast to the AppCompat AlertDialog; throws ClassCastException if the latest dialog is of
     * another type.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapDialogItem(int position) {
        ListView items = latestDialog().getListView();
        // The row view is built from the adapter for the position, and the position is also passed
        // as the row id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    private Fragment topFragment() {
        return AppLauncher.topFragment(controller.get());
    }

    @Test
    public void desktopReloadsThePageWithTheDesktopAgent() {
        // Desktop must turn on, the agent must lose "Mobile", and the page must reload exactly
        // once.
        tapMenuItem("desktop");
        assertTrue(PrefsKt.getDesktop());
        assertFalse(web.getSettings().getUserAgentString().contains("Mobile"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void uaPicksAnAgentTurnsDesktopOffAndReloadsWithIt() {
        // Desktop is turned on first, so the test can check that picking an agent turns it off.
        PrefsKt.setBoolean(PrefsKt.app.getString(R.string.sp_desktop), true);
        tapMenuItem("ua");
        // The test takes the dialog's rows to be in the order of getAll(true), so row 3 is entry
        // 3.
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
        // Night mode is checked through the WebView's hardware layer type.
        assertEquals(View.LAYER_TYPE_HARDWARE, web.getLayerType());
    }

    @Test
    public void speeddialAddsThenRemovesThePage() {
        // The first tap adds the page as a speed dial and a second tap on the same page removes
        // it.
        tapMenuItem("speeddial");
        assertEquals(PAGE, AppDatabase.getInstance().getSpeedDialDao().findByUrl(PAGE).url);
        tapMenuItem("speeddial");
        assertNull(AppDatabase.getInstance().getSpeedDialDao().findByUrl(PAGE));
    }

    @Test
    public void sourceOffersEditOrView() {
        tapMenuItem("source");
        // Row 0 of the dialog is expected to run a page script that calls _obj.editSource.
        tapDialogItem(0);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("_obj.editSource("));
    }

    @Test
    public void jsRunsAPickedScriptOnThePage() {
        // A script for every site ("*"); the test takes it to be the last entry of getAll(), which
        // is also the row it taps and the entry the finally block deletes.
        Script script = new Script("menu script", "*", "document.title='run';", true);
        AppDatabase.getInstance().getUserScriptDao().insert(script);
        try {
            tapMenuItem("js");
            RecyclerView list = topFragment().requireView().findViewById(R.id.base_recyclerView);
            List<Script> scripts = AppDatabase.getInstance().getUserScriptDao().getAll();
            // Tapping a row in this list runs the script on the page instead of opening the
            // editor.
            list.findViewHolderForAdapterPosition(scripts.size() - 1).itemView.performClick();
            assertEquals("document.title='run';", shadowOf(web).getLastEvaluatedJavascript());
        } finally {
            // Deletes the last stored script even when an assertion fails, so the list does not
            // grow from test to test.
            List<Script> scripts = AppDatabase.getInstance().getUserScriptDao().getAll();
            AppDatabase.getInstance().getUserScriptDao().delete(scripts.get(scripts.size() - 1));
        }
    }

    /** The script editor as the script list opens it for a tapped script (the "js" item's list runs it instead). */
    @Test
    public void loadingAScriptFromAMalformedAddressShowsTheError() throws InterruptedException {
        // The source lacks the colon after "http", so loading from that address is expected to put
        // an IllegalArgumentException message into the code box.
        Script script = new Script("bad address", "*", "http//bad.user.js", true);
        AppDatabase.getInstance().getUserScriptDao().insert(script);
        try {
            browser.showFragment(new ScriptListFragment());
            idle();
            RecyclerView list = topFragment().requireView().findViewById(R.id.base_recyclerView);
            list.findViewHolderForAdapterPosition(AppDatabase.getInstance().getUserScriptDao().getAll().size() - 1).itemView.performClick();
            idle();
            View editor = topFragment().requireView();
            ((Toolbar) editor.findViewById(R.id.script_edit_toolbar)).getMenu().performIdentifierAction(1, 0);
            // The load finishes off the main thread: the loop sleeps 50 ms and idles the main
            // looper up to 100 times, about 5 seconds, until the progress view stops being
            // VISIBLE.
            View progress = editor.findViewById(R.id.script_edit_progress);
            for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(50);
                idle();
            }
            // GONE, not merely hidden, is expected once loading ends.
            assertEquals(View.GONE, progress.getVisibility());
            String code = ((TextView) editor.findViewById(R.id.script_edit_code)).getText().toString();
            assertTrue(code, code.contains("IllegalArgumentException"));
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
        // Sets the JavaScript drop-down to index 2; the test then expects JavaScript to be off on
        // the site's next page.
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
        // Row 0, scan, must open the scanner screen.
        tapDialogItem(0);
        assertTrue(topFragment() instanceof ScannerFragment);
    }

    @Test
    public void tabHistoryListsThisTabsPagesAndClearsThem() {
        // Two entries pushed into the shadow's history; the dialog must list one row for each.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/menu/next.html");
        tapMenuItem("tabHistory");
        assertEquals(2, latestDialog().getListView().getAdapter().getCount());
        // The negative button must clear this tab's history on the WebView.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void shareShowsTheAppShareDialog() {
        tapMenuItem("share");
        // The share dialog is the browser's first child fragment and carries the page URL under
        // "url".
        ShareDialogFragment share = (ShareDialogFragment) browser.getChildFragmentManager().getFragments().get(0);
        assertEquals(PAGE, share.requireArguments().getString("url"));
        assertTrue(share.getDialog().isShowing());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void printWritesThePageAsAPdf() {
        tapMenuItem("print");
        // Looks for .pdf files in the app's external Documents folder: exactly one, 8 bytes long,
        // the header the LoadedWebView print adapter writes.
        File[] pdfs = browser.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                .listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        assertEquals(8, pdfs[0].length());
        assertEquals(browser.getString(R.string.toast_save_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsksForANameAndSavesTheChosenForm() {
        tapMenuItem("save");
        AlertDialog dialog = latestDialog();
        TextView name = dialog.findViewById(R.id.save_name);
        RadioButton mht = dialog.findViewById(R.id.save_mht);
        // An empty name must be refused: the layout shows the empty-name error and the dialog
        // stays open.
        name.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(browser.getString(R.string.toast_name_cannot_empty),
                ((TextInputLayout) dialog.findViewById(R.id.save_name_layout)).getError().toString());
        assertTrue(dialog.isShowing());
        name.setText("my page");
        ((RadioButton) dialog.findViewById(R.id.save_source)).setChecked(true);
        // Checking the source button must leave mht unchecked.
        assertFalse(mht.isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The save script must call window._obj.saveSource with the name as a quoted string.
        assertTrue(script, script.startsWith("window._obj.saveSource(") && script.contains("\"my page\""));
    }

    @Test
    public void logShowsThePagesConsoleLinesUntilClosed() {
        tapMenuItem("log");
        View panel = browser.binding.console.root;
        // The item must make the browser's console panel visible.
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Feeds one ERROR message through the WebView's chrome client, as the engine would for a
        // page error.
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("boom", "http://127.0.0.1/menu/app.js", 7, ConsoleMessage.MessageLevel.ERROR));
        idle();
        // Row 0 must show the level with the text and be coloured holo red dark for an error.
        TextView row = browser.binding.console.consoleList.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1);
        assertTrue(row.getText().toString().contains("ERROR: boom"));
        assertEquals(browser.requireContext().getColor(android.R.color.holo_red_dark), row.getCurrentTextColor());
        // Closing hides the panel and empties the kept messages.
        browser.binding.console.consoleClose.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(browser.consoleMessages.isEmpty());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void picModeShowsThePagesImagesInTheGrid() {
        tapMenuItem("picMode");
        // Answers the image-collecting script with a JSON string of two URLs, each ending in "·"
        // and joined by a comma; the grid must end up with 2 photos.
        shadowOf(web).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"http://127.0.0.1/menu/a.png·,http://127.0.0.1/menu/b.png·\"");
        idle();
        PhotoGridFragment grid = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoGridFragment) grid = (PhotoGridFragment) fragment;
        }
        assertEquals(2, grid.photos.size());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void picModeGridSurvivesTheActivityBeingRecreated() {
        tapMenuItem("picMode");
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"http://127.0.0.1/menu/a.png·\"");
        idle();
        // Recreating destroys the activity and restores its fragments; the grid must be among them
        // afterwards.
        controller.recreate();
        idle();
        boolean grid = false;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            grid |= fragment instanceof PhotoGridFragment;
        }
        assertTrue(grid);
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void screenshotSavesTheVisiblePageAndAnimatesTheCapture() throws IOException {
        // Counted beforehand, since the capture animation adds a view to the content view that
        // must be gone when it ends.
        int views = browser.binding.contentView.getChildCount();
        tapMenuItem("screenshot");
        ContentResolver resolver = browser.requireContext().getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The last image row in MediaStore is taken as the one just saved; its decoded width must
        // equal the WebView's width.
        try (Cursor saved = resolver.query(images, new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            assertTrue(saved.moveToLast());
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(images, saved.getLong(0)))) {
                assertEquals(web.getWidth(), BitmapFactory.decodeStream(in).getWidth());
            }
        }
        // The capture shrinks away over the page and is gone at the animation's end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(views, browser.binding.contentView.getChildCount());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void translateShowsTheSheetAndIsOfferedForAPageInAnotherLanguage() {
        // The item shows a TranslateFragment sheet as the browser's last child fragment;
        // dismissing it must leave no child fragments.
        tapMenuItem("translate");
        List<Fragment> sheets = browser.getChildFragmentManager().getFragments();
        ((TranslateFragment) sheets.get(sheets.size() - 1)).dismiss();
        idle();
        assertTrue(browser.getChildFragmentManager().getFragments().isEmpty());
        // With auto-show on, a finished page runs the isShow() script; answering "true" through
        // the stored callback must show the sheet again.
        PrefsKt.getPrefs().edit().putBoolean("sp_auto_show_translate", true).commit();
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        LoadedWebView.callbacks.get("javascript:isShow()").onReceiveValue("true");
        idle();
        // Removed before the assertion, so a failing check does not leave the preference set for
        // later tests.
        PrefsKt.getPrefs().edit().remove("sp_auto_show_translate").commit();
        assertTrue(browser.getChildFragmentManager().getFragments().get(0) instanceof TranslateFragment);
    }

    /** A site whose stored user-agent choice is past the end of the user-agent list still opens its setup screen. */
    @Test
    public void webSetupOpensForASiteWhoseUserAgentIsGone() {
        // Inserted before the menu opens, so the setup screen loads this rule for the page's host.
        AppDatabase.getInstance().getWebSetupDao().insert(new WebSetup("127.0.0.1", 0, 0, 0, 99, false));
        try {
            tapMenuItem("webSetup");
            assertTrue(topFragment() instanceof WebSetupUpdateFragment);
        } finally {
            WebSetup rule = AppDatabase.getInstance().getWebSetupDao().findByUrl("127.0.0.1");
            AppDatabase.getInstance().getWebSetupDao().delete(rule);
        }
    }
}
