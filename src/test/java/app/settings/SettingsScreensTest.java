/*
 * Drives the settings screens in Robolectric. Before each test, start launches the main activity
 * and opens the settings root; tap and top, both through AppLauncher, move through screens and
 * read which fragment is shown. The tests check that each root category opens its own fragment and
 * that a switched preference is saved and raises the change flag. They also cover editing and
 * downloading ad-block subscriptions against a local HttpServer that answers 404, the
 * search-suggestion choices, the app-layout drag-gesture dialog and the paint panel's brush. The
 * app's preferences, database and files persist between tests in this run, so each test puts back
 * what it changed.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.dalvolor.b2.AppLauncher.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;
import com.google.android.material.textfield.TextInputLayout;

import app.bookmark.dao.FilterDao;
import app.bookmark.model.FilterSubscribe;
import app.download.PrefsKt;
import app.ui.FilterListFragment;
import app.ui.PaintFragment;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.dalvolor.b2.widget.PaintView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The settings: opened from the browser's main menu, each category's screen, a stored change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Kept so tests can make the activity visible and reach its views.
     */
    private ActivityController<MainActivity> controller;
    private FragmentManager fragments;
    private Context context;

    @Before
    public void start() {
        // fragments and context come from this same activity, so top, tap and the back-stack pops
        // all act on one screen stack.
        controller = AppLauncher.startMain();
        fragments = controller.get().getSupportFragmentManager();
        context = controller.get();
        AppLauncher.openSettings(controller.get());
    }

    @After
    public void stop() {
        // Clears the browser tabs the main activity opened, so the next test starts from the same
        // state.
        AppLauncher.clearTabs();
    }

    private Fragment top() {
        return AppLauncher.topFragment(controller.get());
    }

    /** Taps the row of the shown settings screen whose title is titleRes. */
    private void tap(int titleRes) {
        AppLauncher.tapSetting(controller.get(), context.getString(titleRes));
    }

    @Test
    public void everyCategoryOfTheSettingsRootOpensItsScreen() {
        // openSettings in start leaves the root screen on top.
        assertTrue(top() instanceof HeadersSettingsFragment);
        // A LinkedHashMap keeps the order written here, so the categories are tapped in that order
        // and a failure names the first one that misbehaves.
        Map<Integer, Class<?>> categories = new LinkedHashMap<>();
        categories.put(R.string.setting_title_general, GeneralSettingsFragment.class);
        categories.put(R.string.setting_title_style, PersonalizationSettingsFragment.class);
        categories.put(R.string.setting_title_site_settings, WebsiteFragment.class);
        categories.put(R.string.setting_title_adblock, AdBlockFragment.class);
        categories.put(R.string.setting_title_download_setting, DownloadSettingsFragment.class);
        categories.put(R.string.setting_title_advance, AdvancedFragment.class);
        categories.put(R.string.setting_title_about, AboutSettingsFragment.class);
        for (Map.Entry<Integer, Class<?>> category : categories.entrySet()) {
            tap(category.getKey());
            assertEquals(category.getValue(), top().getClass());
            // Popping back after each category means every tap searches the root screen, not the
            // previous category's screen.
            fragments.popBackStackImmediate();
            assertTrue(top() instanceof HeadersSettingsFragment);
        }
    }

    @Test
    public void aChangedSettingIsStoredUnderItsKeyAndFlagged() {
        tap(R.string.setting_title_advance);
        // Cleared first, so the assertion below proves this change raised the flag.
        PrefsKt.setSpChange(false);
        SwitchPreference javascript = ((AdvancedFragment) top()).findPreference(context.getString(R.string.sp_javascript));
        assertNotNull(javascript);
        javascript.setChecked(false);
        // Runs pending main-thread work, so whatever handles the change has written the value and
        // the flag before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads with the literal key, so this also checks that the resource key is
        // "sp_javascript"; the default true makes an unwritten value fail.
        assertFalse(javascript.getSharedPreferences().getBoolean("sp_javascript", true));
        // The change flag is read from the app's own preference store through PrefsKt, under its
        // resource key.
        assertTrue(PrefsKt.getPrefs().getBoolean(context.getString(R.string.sp_sp_change), false));

        // Shared by the tests of this run: JavaScript back on, flag cleared.
        javascript.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        PrefsKt.setSpChange(false);
    }

    @Test
    public void theBackupScreenOpensFromGeneral() {
        tap(R.string.setting_title_general);
        tap(R.string.setting_title_backup_and_restore);
        WebDavSettingsFragment backup = (WebDavSettingsFragment) top();
        // The backup screen must hold both the WebDAV and the local-sync preferences.
        assertNotNull(backup.findPreference("sp_webdav"));
        assertNotNull(backup.findPreference("sp_local_sync"));
    }

    @Test
    public void anEditedSubscriptionKeepsItsOwnUrlNotAnothersAndLosesTheCharactersAFileNameCannotHold() {
        // Two subscriptions with different URLs; the edit below first tries to give "rules" the
        // URL that "other" already has.
        AppDatabase.getInstance().getSearchDao().insert(new FilterSubscribe("rules", "https://rules.example/a.txt", true));
        AppDatabase.getInstance().getSearchDao().insert(new FilterSubscribe("other", "https://rules.example/c.txt", true));
        tap(R.string.setting_title_adblock);
        tap(R.string.setting_title_rule_subscribe);
        FilterListFragment filters = (FilterListFragment) top();
        // Entry 2 of the row's menu is "edit".
        int index = tapRowMenu(filters, "rules", 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_lines2_inputBox)).setText("https://rules.example/c.txt");
        // The duplicate URL is rejected in place: the dialog stays open and the error sits on the
        // URL field's layout, so the user can correct it without retyping.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.toast_already_exist),
                ((TextInputLayout) dialog.findViewById(R.id.dialog_lines2_inputBox_layout)).getError().toString());

        ((TextView) dialog.findViewById(R.id.dialog_lines1_inputBox)).setText("my:rules");
        ((TextView) dialog.findViewById(R.id.dialog_lines2_inputBox)).setText("https://rules.example/a.txt");
        // Its own URL is no duplicate, so this save succeeds, and the colon in the title is
        // dropped: "my:rules" is stored as "myrules".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(context.getString(R.string.toast_successful), ShadowToast.getTextOfLatestToast());
        // Reads the row at the position found before the edit, so the edit must have updated that
        // row in place.
        assertEquals("myrules", filters.lists.get(index).title);
    }

    /** Long-presses the subscription row titled title and taps entry of its menu; returns the row's index. */
    private static int tapRowMenu(FilterListFragment filters, String title, int entry) {
        // Linear search by title; a title that isn't in the list runs off its end, and get throws,
        // failing the test.
        int index = 0;
        while (!title.equals(filters.lists.get(index).title)) {
            index++;
        }
        RecyclerView rows = filters.requireView().findViewById(R.id.base_recyclerView);
        // An exact 1080 by 20000 pixel measure and layout gives the RecyclerView room to bind rows
        // far down the list, so findViewHolderForAdapterPosition returns a holder instead of null
        // for rows that would be off screen.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        // The long press opens the row's popup menu, whose content view holds one child per entry.
        rows.findViewHolderForAdapterPosition(index).itemView.performLongClick();
        ((ViewGroup) filters.popupMenu.getContentView()).getChildAt(entry).performClick();
        return index;
    }

    @Test
    public void aFilterListServerAnswering404OrNotAtAllAddsNoSubscriptionAndKeepsTheOldList() throws Exception {
        // The handler answers every path with 404 plus an HTML body, so a client that ignored the
        // status would receive text that is not a rule list.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>Not Found</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        FilterDao subscriptions = AppDatabase.getInstance().getSearchDao();
        // kept is the local file of the "kept" subscription; its one rule is checked unchanged
        // after each failed update.
        File dir = context.getExternalFilesDir("filters");
        File kept = new File(dir, "kept");
        Files.write(kept.toPath(), "||ad.example^\n".getBytes(StandardCharsets.UTF_8));
        // The subscription's URL is on the same server, so updating it also gets 404.
        subscriptions.insert(new FilterSubscribe("kept", base + "/kept.txt", true));
        try {
            tap(R.string.setting_title_adblock);
            tap(R.string.setting_title_rule_subscribe);
            FilterListFragment filters = (FilterListFragment) top();
            // Row count before the failed subscribe, compared with the count after it.
            int count = filters.lists.size();

            // The toolbar's item 1 is "subscribe to online rules".
            ((Toolbar) filters.requireView().findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(1, 0);
            AlertDialog subscribe = (AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) subscribe.findViewById(R.id.dialog_edit_input)).setText(base + "/gone.txt");
            subscribe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            String failed = context.getString(R.string.toast_download_failed);
            String added = context.getString(R.string.toast_added_successfully);
            // Waiting for either toast keeps a wrongful success from hanging the wait; the next
            // line then requires the failure text.
            waitFor(() -> ShadowToast.showedToast(failed) || ShadowToast.showedToast(added));
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // The failed URL left no database row, no downloaded file and no extra list entry.
            assertNull(subscriptions.findByUrl(base + "/gone.txt"));
            assertFalse(new File(dir, "gone").exists());
            assertEquals(count, filters.lists.size());
            subscribe.dismiss();

            // Entry 0 of the row's menu is "update".
            tapRowMenu(filters, "kept", 0);
            AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog shown for the update must be a new one, not the subscribe dialog just
            // dismissed.
            assertNotSame(subscribe, loading);
            // The loading dialog closing marks the end of the update attempt.
            waitFor(() -> !loading.isShowing());
            // The 404 body did not replace the saved rules.
            assertEquals("||ad.example^\n", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));

            // With the server gone there is no answer at all: the same failures, and no crash.
            server.stop(0);
            // Clears the toasts shown so far, so the wait below can't be met by the first
            // failure's toast.
            ShadowToast.reset();
            ((Toolbar) filters.requireView().findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(1, 0);
            AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) retry.findViewById(R.id.dialog_edit_input)).setText(base + "/gone.txt");
            retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> ShadowToast.showedToast(failed));
            retry.dismiss();
            tapRowMenu(filters, "kept", 0);
            AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
            waitFor(() -> !again.isShowing());
            // A failed update shows the refresh-failed text, not the download-failed text used
            // when subscribing.
            assertEquals(context.getString(R.string.toast_refresh_failed), ShadowToast.getTextOfLatestToast());
            assertEquals("||ad.example^\n", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
            // The database is shared by the tests of this run: take the rows and files back out.
            for (String url : Arrays.asList(base + "/kept.txt", base + "/gone.txt")) {
                FilterSubscribe row = subscriptions.findByUrl(url);
                if (row != null) {
                    subscriptions.delete(row);
                }
            }
            // Removes the seeded file and any file a wrongful download of gone.txt would have
            // left.
            kept.delete();
            new File(dir, "gone").delete();
        }
    }

    @Test
    public void theSearchSuggestionListOffersEveryValueTheSearchScreenHandles() {
        tap(R.string.setting_title_general);
        ListPreference suggestions = ((GeneralSettingsFragment) top()).findPreference("sp_search_suggest_engine");
        // The stored values must be exactly "0" to "7" in order, with one label for each: eight
        // entries and eight values.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7"), Arrays.asList(suggestions.getEntryValues()));
        assertEquals(8, suggestions.getEntries().length);
    }

    @Test
    public void aSidewaysDragOfTheAppLayoutPreviewOpensThatDragsGestureChoice() {
        tap(R.string.setting_title_style);
        tap(R.string.setting_title_app_layout);
        // Making the activity visible and idling the looper lays out the preview, so the drag
        // lands on a laid-out view.
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        // With true the drag goes rightward, which is why the dialog checked below is the
        // right-drag choice.
        AppLauncher.dragSideways(controller.get().findViewById(R.id.fragment_sort_recycler_drag1), true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.setting_title_gesture_drag_right),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Picking row 3 must store 3 as the right-drag gesture; the preference is then removed so
        // later tests read the default.
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals(3, PrefsKt.getGestureDragRight());
        PrefsKt.getPrefs().edit().remove("sp_gesture_drag_right").commit();
    }

    /** A horizontal stroke across the paint view at height y. */
    private static void stroke(View view, float y) {
        // All three events share one timestamp; the stroke runs from x 50 to x 250 at a fixed y,
        // so it crosses x 150, where the pixels are checked.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 250, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, y, 0));
    }

    /**
     * NATIVE graphics mode makes Robolectric really draw into the bitmap, so the pixel checks see
     * the strokes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePaintPanelsButtonsSetTheBrushOfTheNextStroke() {
        // Ten taps on the version row in About bring up the paint panel, the fragment asserted on
        // top afterwards.
        tap(R.string.setting_title_about);
        for (int i = 0; i < 10; i++) {
            tap(R.string.setting_title_version);
        }
        PaintFragment panel = (PaintFragment) top();
        // The panel's root view holds the paint view as its second child.
        View canvas = ((ViewGroup) panel.requireView()).getChildAt(1);
        assertTrue(canvas instanceof PaintView);
        // Measured and laid out at 300 by 400, the bitmap's size, so drawn coordinates map one to
        // one onto its pixels.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 300, 400);
        // Red after two decreases gives the thin stroke at y 100; four increases then leave the
        // brush two steps above where it started, for the thick blue stroke at y 300.
        panel.buttons.setRed.performClick();
        panel.buttons.decrease.performClick();
        panel.buttons.decrease.performClick();
        stroke(canvas, 100);
        for (int i = 0; i < 4; i++) {
            panel.buttons.increase.performClick();
        }
        panel.buttons.setBlue.performClick();
        stroke(canvas, 300);
        Bitmap drawn = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        // The thin red stroke misses a row 4 px off its middle; the thick blue one covers it.
        assertEquals(Color.RED, drawn.getPixel(150, 100));
        // 0 is a fully transparent pixel: nothing was painted there, not even a background.
        assertEquals(0, drawn.getPixel(150, 104));
        assertEquals(Color.BLUE, drawn.getPixel(150, 300));
        assertEquals(Color.BLUE, drawn.getPixel(150, 304));
    }
}
