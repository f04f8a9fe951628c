/*
 * Turns a Uri delivered as an activity result into a uCrop crop screen, set up by one of three
 * presets chosen by the mode given at construction. When a non-null Uri arrives, onActivityResult
 * fills an option bundle, picks a file in the fragment's cache directory as the destination, sets
 * the aspect ratio and maximum output size, and has the held fragment start the crop activity.
 * Each preset uses its own request code (1, 2 or 3), so the cropped result comes back to the
 * fragment's activity-result handling tagged by preset.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.yalantis.ucrop.UCrop;

import java.io.File;

import app.download.BitmapUtils;

/**
 * Holds no state beyond the two constructor values, so one instance per preset can be registered
 * and reused for every result.
 */
public final class CropResultCallback implements ActivityResultCallback {
    /**
     * 0 selects the screen-sized JPEG preset, 1 the square PNG preset, and every other value the
     * wide-strip default.
     */
    public final int mode;
    /**
     * Provides the context for the cache directory and the intent, and is the component that
     * launches the crop activity.
     */
    public final CustomUiFragment fragment;

    public CropResultCallback(CustomUiFragment customUiFragment, int mode) {
        this.mode = mode;
        fragment = customUiFragment;
    }

    /**
     * In every mode a null result returns at once without launching anything; the Object is cast
     * to Uri first, so a result of another type would throw ClassCastException.
     */
    @Override
    public final void onActivityResult(Object obj) {
        switch (mode) {
            case 0: {
                CustomUiFragment customUiFragment = fragment;
                Uri uri = (Uri) obj;
                int i = CustomUiFragment.INITIAL_PAGE;
                if (uri != null) {
                    Window window;
                    Window window2;
                    Window window3;
                    Window window5;
                    View decorView;
                    View decorView2;
                    View decorView3;
                    View decorView5;
                    // These are uCrop option keys; the bundle is merged into the UCrop.Options
                    // bundle below instead of being set through Options setters.
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.yalantis.ucrop.CompressionQuality", 100);
                    bundle.putBoolean("com.yalantis.ucrop.CircleDimmedLayer", false);
                    bundle.putBoolean("com.yalantis.ucrop.ShowCropFrame", true);
                    bundle.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name());
                    // Mode 0 and the default preset share crop.jpg, so a later crop from either
                    // overwrites the earlier file.
                    Uri destinationUri = Uri.fromFile(new File(customUiFragment.requireContext().getCacheDir(), "crop.jpg"));
                    UCrop cropBuilder = UCrop.of(uri, destinationUri);
                    FragmentActivity activity = customUiFragment.getActivity();
                    // The ratio follows the window's decor view, e.g. a 1080 by 2400 view gives
                    // 1080:2400; with no activity, window or decor view it falls back to 9:16.
                    float f2 = 9.0f;
                    if (!(activity == null || (window = activity.getWindow()) == null || (decorView = window.getDecorView()) == null)) {
                        f2 = (float) decorView.getWidth();
                    }
                    FragmentActivity activity2 = customUiFragment.getActivity();
                    float f3 = 16.0f;
                    if (!(activity2 == null || (window2 = activity2.getWindow()) == null || (decorView2 = window2.getDecorView()) == null)) {
                        f3 = (float) decorView2.getHeight();
                    }
                    cropBuilder.withAspectRatio(f2, f3);
                    FragmentActivity activity3 = customUiFragment.getActivity();
                    // The output cap also uses the decor view size, falling back to 1080x1920,
                    // which keeps the same 9:16 ratio as the fallback above.
                    int i2 = 1080;
                    if (!(activity3 == null || (window3 = activity3.getWindow()) == null || (decorView3 = window3.getDecorView()) == null)) {
                        i2 = decorView3.getWidth();
                    }
                    FragmentActivity activity4 = customUiFragment.getActivity();
                    int i3 = 1920;
                    if (!(activity4 == null || (window5 = activity4.getWindow()) == null || (decorView5 = window5.getDecorView()) == null)) {
                        i3 = decorView5.getHeight();
                    }
                    cropBuilder.withMaxResultSize(i2, i3);
                    UCrop.Options options = new UCrop.Options();
                    options.getOptionBundle().putAll(bundle);
                    // withOptions carries the quality, format, frame and dim settings into the
                    // intent built on the next line.
                    cropBuilder.withOptions(options);
                    // Request code 1 here, and 2 and 3 in the other presets, let the fragment tell
                    // the three kinds of result apart.
                    customUiFragment.startActivityForResult(cropBuilder.getIntent(customUiFragment.requireContext()), 1);
                    return;
                }
                return;
            }
            case 1: {
                CustomUiFragment customUiFragment2 = fragment;
                Uri uri2 = (Uri) obj;
                int i4 = CustomUiFragment.INITIAL_PAGE;
                if (uri2 != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("com.yalantis.ucrop.CompressionQuality", 80);
                    // This preset dims outside a circle with no crop frame, saves PNG at quality
                    // 80 to crop.png, and fixes a 1:1 ratio capped at 480x480.
                    bundle2.putBoolean("com.yalantis.ucrop.CircleDimmedLayer", true);
                    bundle2.putBoolean("com.yalantis.ucrop.ShowCropFrame", false);
                    bundle2.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
                    Uri destinationUri2 = Uri.fromFile(new File(customUiFragment2.requireContext().getCacheDir(), "crop.png"));
                    UCrop cropBuilder2 = UCrop.of(uri2, destinationUri2);
                    cropBuilder2.withAspectRatio(1.0f, 1.0f);
                    cropBuilder2.withMaxResultSize(480, 480);
                    UCrop.Options options2 = new UCrop.Options();
                    options2.getOptionBundle().putAll(bundle2);
                    cropBuilder2.withOptions(options2);
                    customUiFragment2.startActivityForResult(cropBuilder2.getIntent(customUiFragment2.requireContext()), 2);
                    return;
                }
                return;
            }
            // Any mode other than 0 or 1 lands here.
            default: {
                CustomUiFragment customUiFragment3 = fragment;
                Uri uri3 = (Uri) obj;
                int i5 = CustomUiFragment.INITIAL_PAGE;
                if (uri3 != null) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("com.yalantis.ucrop.CompressionQuality", 80);
                    bundle3.putBoolean("com.yalantis.ucrop.CircleDimmedLayer", false);
                    bundle3.putBoolean("com.yalantis.ucrop.ShowCropFrame", true);
                    bundle3.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name());
                    Uri destinationUri3 = Uri.fromFile(new File(customUiFragment3.requireContext().getCacheDir(), "crop.jpg"));
                    UCrop cropBuilder3 = UCrop.of(uri3, destinationUri3);
                    // 16:2 is an 8:1 strip; the output is capped at BitmapUtils.getScreenWidth()
                    // wide by 56 pixels high, e.g. 1080x56 when that width is 1080.
                    cropBuilder3.withAspectRatio(16.0f, 2.0f);
                    cropBuilder3.withMaxResultSize(BitmapUtils.getScreenWidth(), 56);
                    UCrop.Options options3 = new UCrop.Options();
                    options3.getOptionBundle().putAll(bundle3);
                    cropBuilder3.withOptions(options3);
                    customUiFragment3.startActivityForResult(cropBuilder3.getIntent(customUiFragment3.requireContext()), 3);
                    return;
                }
                return;
            }
        }
    }
}
