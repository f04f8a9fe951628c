/*
 * A camera barcode-scanner screen built on ZXingScannerView. onViewCreated finds and configures
 * the scanner and adds two toolbar actions routed to QrScanListener, and a content picker
 * registered at construction feeds a second QrScanListener. onResume attaches the result handler
 * and starts a camera; onPause stops it. A decoded result is posted to the activity's fragment
 * manager under the browser request key, and the screen then pops itself off the back stack.
 */
package app.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.base.BaseFragment;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.dalvolor.b2.R;

public final class ScannerFragment extends BaseFragment {
    // Read only to trigger class initialization
    public static final int INIT_MARKER = 0;
    public boolean flashEnabled;
    public ZXingScannerView scannerView;
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started. Picked images go to QrScanListener with code 1.
     */
    public final ActivityResultLauncher<String> pickImageLauncher = this.registerForActivityResult(new ActivityResultContracts.GetContent(), new QrScanListener(this, 1));
    /**
     * One handler instance is reused for every setResultHandler call in this class.
     */
    public final ScanResultListener resultHandler = new ScanResultListener();

    public final class ScanResultListener implements ZXingScannerView.ResultHandler {
        public ScanResultListener() {
        }

        @Override
        public void handleResult(com.google.zxing.Result result) {
            ZXingScannerView scanner = ScannerFragment.this.scannerView;
            if (scanner != null) {
                // Resumes the preview with this same handler before the screen is left.
                scanner.resumeCameraPreview(this);
            }
            androidx.fragment.app.FragmentActivity activity = ScannerFragment.this.getActivity();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    // Listeners for requestKey_browser read the decoded text under
                    // bundleKey_scanResult. A null result is sent as a null value.
                    manager.setFragmentResult("requestKey_browser", androidx.core.os.BundleKt.bundleOf(new kotlin.Pair<>("bundleKey_scanResult", result == null ? null : result.getText())));
                }
            }
            androidx.fragment.app.FragmentActivity activity2 = ScannerFragment.this.getActivity();
            if (activity2 != null) {
                FragmentManager manager = activity2.getSupportFragmentManager();
                if (manager != null) {
                    // The result is posted first and the screen popped second, so the result is
                    // already queued when this fragment goes away.
                    manager.popBackStack();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown order: the preview's references are cleared before the camera is released.
        ZXingScannerView scanner = this.scannerView;
        if (scanner != null) {
            scanner.stopCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ZXingScannerView scanner = this.scannerView;
        if (scanner != null) {
            // The handler is attached on every resume as well as in onViewCreated.
            scanner.setResultHandler(this.resultHandler);
        }
        ZXingScannerView scanner2 = this.scannerView;
        if (scanner2 != null) {
            // Pick the first back-facing camera, else the last camera checked
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int i = 0;
            int lastCameraId = -1;
            // For example, if camera 0 faces front and camera 1 faces back, i becomes 1. With two
            // front cameras, i ends at 1, the last one checked. With no cameras at all,
            // startCamera receives -1.
            while (true) {
                if (i >= numberOfCameras) {
                    i = lastCameraId;
                    break;
                }
                Camera.getCameraInfo(i, cameraInfo);
                // 0 is Camera.CameraInfo.CAMERA_FACING_BACK.
                if (cameraInfo.facing == 0) {
                    break;
                }
                lastCameraId = i;
                i++;
            }
            // The scanner opens the chosen camera on its own camera thread.
            scanner2.startCamera(i);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        ZXingScannerView scanner = (ZXingScannerView) view.findViewById(R.id.scannerView);
        this.scannerView = scanner;
        if (scanner != null) {
            scanner.setResultHandler(this.resultHandler);
        }
        ZXingScannerView scanner2 = this.scannerView;
        if (scanner2 != null) {
            // Aspect tolerance and autofocus are set once, when the view is created.
            scanner2.setAspectTolerance(0.5f);
        }
        ZXingScannerView scanner3 = this.scannerView;
        if (scanner3 != null) {
            scanner3.setAutoFocus(true);
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.scanner_toolbar);
        if (toolbar != null) {
            // Items 0 and 1 always show as icons (showAsAction 2), and the shared QrScanListener
            // tells them apart by their ids.
            toolbar.getMenu().add(0, 0, 0, getString(R.string.action_menu_photo_album)).setIcon(R.drawable.ic_baseline_image_24).setShowAsAction(2);
            toolbar.getMenu().add(0, 1, 1, getString(R.string.action_menu_switch_lights)).setIcon(R.drawable.flashlight_off).setShowAsAction(2);
            toolbar.setOnMenuItemClickListener(new QrScanListener(this, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The inflated scanner layout passes through BaseFragment's setupView before it is
        // returned.
        return setupView(inflater.inflate(R.layout.scanner, group, false));
    }
}
