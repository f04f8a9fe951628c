/*
 * Handles two callbacks for the scanner screen: its toolbar menu and the result of an image pick.
 * A picked image is opened through the content resolver, decoded to a bitmap and passed to
 * QrCodeDecoder. Non-empty text goes to the fragment manager under the browser request key and the
 * scanner is popped off the back stack, while empty text only shows a toast. The menu opens the
 * picker or flips the flash state kept on the fragment.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Pair;

import org.dalvolor.b2.R;

import app.download.QrCodeDecoder;
import androidx.core.os.BundleKt;
import app.ui2.ErrorToast;
import app.util.ToastUtils;

public final class QrScanListener implements Toolbar.OnMenuItemClickListener, ActivityResultCallback {

    private final ScannerFragment owner;

    public QrScanListener(ScannerFragment fragment, int type) {
        owner = fragment;
    }

    @Override
    public void onActivityResult(final Object result) {
        final ScannerFragment fragment = owner;
        // The result is read as a Uri; a null one ends the callback with no effect.
        Uri uri = (Uri) result;

        if (uri != null) {
            Context context = fragment.getContext();
            InputStream inputStream = null;

            if(context != null) {
                ContentResolver cr = context.getContentResolver();
                if(cr != null) {
                    try {
                        inputStream = cr.openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        // A missing file leaves this method as an unchecked exception, since it is
                        // thrown before the decode try below that turns errors into toasts.
                        throw sneakyThrow(e);
                    }
                }
            }
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            try {
                String ret = QrCodeDecoder.decode(bitmap);

                // Null and empty text are treated alike, as no code found.
                if (ret == null || ret.length() == 0) {
                    Context this_ = fragment.requireContext();
                    String info = fragment.getString(R.string.toast_qr_code_not_detected);
                    ToastUtils.showText(this_, info);
                } else {
                    // The text goes out under requestKey_browser with bundleKey_scanResult, then
                    // the scanner is popped. Each step is skipped if the fragment has no activity.
                    FragmentActivity fragment_ = fragment.getActivity();
                    if(fragment_ != null) {
                        FragmentManager mgr = fragment_.getSupportFragmentManager();
                        if(mgr != null)
                            mgr.setFragmentResult("requestKey_browser", BundleKt.bundleOf(new Pair<>("bundleKey_scanResult", ret)));
                    }

                    FragmentActivity fragment_1 = fragment.getActivity();
                    if(fragment_1 != null) {
                        FragmentManager mgr = fragment_1.getSupportFragmentManager();
                        if(mgr != null)
                            mgr.popBackStack();
                    }
                }
            } catch (Exception e) {
                // Any exception while decoding or handing back the result becomes an error toast,
                // which is skipped if the fragment has no context.
                Context errorContext = fragment.getContext();
                if (errorContext != null) {
                    ErrorToast.showError(e, errorContext);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final ScannerFragment fragment = owner;
        switch (item.getItemId()) {
            case 0:
                try {
                    fragment.pickImageLauncher.launch("image/*", null);
                } catch (Exception e2) {
                    ToastUtils.showResource(fragment.requireContext(), R.string.toast_intent_failed);
                }
                return true;
            case 1:
                // XOR with true flips the flag in place and yields the new value, so false becomes
                // true. If the scanner view is absent, only the flag and the icon change.
                boolean flash = fragment.flashEnabled ^= true;
                if (fragment.scannerView != null) {
                    fragment.scannerView.setFlash(flash);
                }
                item.setIcon(fragment.flashEnabled ? R.drawable.flashlight : R.drawable.flashlight_off);
                return true;
        }
        // Other ids are still reported as handled.
        return true;
    }

    // rethrows a checked exception unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so javac asks for no throws clause,
        // and the erased cast passes on the same exception object.
        throw (T) thrown;
    }
}
