/*
 * Robolectric tests of MainActivity's activity-result paths, run with native graphics so that
 * bitmap pixels and PNG encoding behave as on a device. They cover a picked wallpaper cropped
 * through UCrop, a page capture whose cropped QR code is then loaded, and voice input from both
 * the in-app recognizer and the system recognizer screen. Each test first writes any image the app
 * will read into the cache or files directory with writeImage. It then triggers the step that
 * starts an activity, takes the intent the activity's shadow recorded, checks its target or
 * request code, and returns a result with receiveResult. Tabs are cleared after every test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.browser.TabRegistry;
import app.browser.ui.HomeMenuClickListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.dalvolor.b2.widget.HomeGridLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** From MainActivity's start: image crops through UCrop (requests 1, 69, 6666) and voice input (257). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropVoiceInputTest {
    /**
     * Not made visible, since these tests work through intents and results and never lay out or
     * touch views.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BrowserFragment browser;
    private FragmentManager fragments;

    @Before
    public void start() {
        controller = AppLauncher.startMain();
        activity = controller.get();
        fragments = activity.getSupportFragmentManager();
        browser = (BrowserFragment) fragments.findFragmentByTag("fragment_browser");
    }

    @After
    public void stop() {
        AppLauncher.clearTabs();
    }

    /**
     * Writes the bitmap as a PNG at quality 100 and returns the same file, so it can be passed
     * inline; try-with-resources closes the stream before the app reads the file. The bytes are
     * PNG even for a name such as crop.jpg.
     */
    private File writeImage(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Bitmap red() {
        // A 90×160 bitmap filled with red; the tests check that an image arrives, not what it
        // shows.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private String loadedUrl() {
        return shadowOf(((WebViewManagerView) TabRegistry.currentController).getCurrent()).getLastLoadedUrl();
    }

    @Test
    public void wallpaperCropsRunInUCropAndTheCropShowsOnTheHomeTab() throws Exception {
        // At startup the current tab is the home grid, which this cast relies on.
        HomeGridLayout home = (HomeGridLayout) TabRegistry.currentController;
        // Customize homepage: a picked wallpaper (request 1) opens UCropActivity, declared and on AndroidX.
        new HomeMenuClickListener(home, 2).onMenuItemClick(null);
        // Runs the pending transaction so the customize screen is the last entry of the fragment
        // list read on the next line.
        fragments.executePendingTransactions();
        CustomUiFragment custom = (CustomUiFragment) fragments.getFragments().get(fragments.getFragments().size() - 1);
        // Hands the picked PNG to the customize screen's crop callback as a picker result; the
        // screen is then expected to start the crop activity read below.
        new CropResultCallback(custom, 0).onActivityResult(Uri.fromFile(writeImage(new File(activity.getCacheDir(), "picked.png"), red())));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // resolveActivity must find the crop activity in the manifest, or starting the intent on a
        // device would fail.
        assertNotNull(activity.getPackageManager().resolveActivity(crop, 0));
        // Building and setting up UCropActivity with the same intent checks that it starts with
        // these extras without throwing; popping the back stack then leaves the customize screen.
        Robolectric.buildActivity(UCropActivity.class, crop).setup();
        fragments.popBackStackImmediate();

        // The wallpaper crop of request 69: its result shows the new wallpaper on the home tab.
        writeImage(new File(activity.getFilesDir(), "wallpaper.jpg"), red());
        // Listener code 21 is expected to start the request-69 crop; the wallpaper.jpg written
        // just above is the file its result shows.
        new ActionClickListener3(browser, 21).onClick(new View(activity));
        ShadowActivity.IntentForResult wallpaperCrop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, wallpaperCrop.requestCode);
        // The result is delivered between pause and resume, the order an activity sees when it
        // returns from another activity.
        controller.pause();
        shadowOf(activity).receiveResult(wallpaperCrop.intent, Activity.RESULT_OK, new Intent());
        controller.resume();
        // A BitmapDrawable background shows the wallpaper file was decoded and set on the home
        // tab.
        assertTrue(home.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void theQrCodeOfACroppedPageGoesToTheUrlBar() throws Exception {
        // Opens a web tab so that the current controller is a WebViewManagerView, which both the
        // capture and loadedUrl() need.
        browser.openNewTab("https://example.org/");
        // The page as shown on a 1080×1920 screen (the web view's layout() sets no frame here).
        View page = ((WebViewManagerView) TabRegistry.currentController).getCurrent();
        // Gives the page a 1080×1920 frame directly, so its capture has a non-zero size.
        page.setRight(1080);
        page.setBottom(1920);
        // BrowserDialogClickListener mode 1, "crop": the page capture goes to UCrop (request 6666).
        new BrowserDialogClickListener(browser, 1).onClick(new Dialog(activity), 1);
        // Started for a result, so its intent can be handed back to receiveResult below.
        ShadowActivity.IntentForResult pageCrop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), pageCrop.intent.getComponent().getClassName());
        // UCrop writes the cropped part, here a QR code, over crop.jpg.
        BitMatrix code = new QRCodeWriter().encode("https://example.org/qr", BarcodeFormat.QR_CODE, 200, 200);
        // Copies the 200×200 matrix into a bitmap pixel by pixel, set bits black and clear bits
        // white, so the code reads as dark on light.
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                qr.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Must be written before receiveResult, since the result handler reads crop.jpg from the
        // cache directory.
        writeImage(new File(activity.getCacheDir(), "crop.jpg"), qr);
        shadowOf(activity).receiveResult(pageCrop.intent, Activity.RESULT_OK, new Intent());
        // The text decoded from the QR code must be loaded in the current tab.
        assertEquals("https://example.org/qr", loadedUrl());
    }

    @Test
    public void spokenWordsGoToTheUrlBar() {
        HomeGridLayout home = (HomeGridLayout) TabRegistry.currentController;
        // The speech dialog shows while the in-app recognizer hears speech.
        browser.speechInput.onBeginningOfSpeech();
        assertTrue(browser.speechDialog.isShowing());
        browser.speechInput.onEndOfSpeech();
        // Without a recognition service, the logo row's voice button starts the recognizer screen (257).
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognizer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        // The home grid adapter's dismissTabAction is expected to start that screen for a result.
        home.adapter.dismissTabAction.invoke();
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(257, speech.requestCode);
        // The returned list holds one phrase, a URL, which must end up loaded in the current tab.
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("https://example.org/spoken"))));
        assertEquals("https://example.org/spoken", loadedUrl());
    }
}
