/*
 * Shows an image in a uCrop view for cropping and handles the outcome. onCreateView inflates the
 * layout, loads the file at sourcePath with a fixed output file in the cache directory, and wires
 * the floating button to ActionClickListener. handleCropResult, called directly on load errors and
 * from CropCallback, treats -1 as success: sourcePath becomes the output path and the fragment
 * pops itself off the back stack. Any other code shows an error toast and navigates back.
 */
package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.settings.ActionClickListener;
import app.util.ToastUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.Objects;

import org.dalvolor.b2.R;

public final class CropFragment extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public GestureCropImageView gestureCropView;
    public Uri outputUri;
    public ProgressBar progressBar;
    public UCropView cropView;
    public View blockingView;
    /**
     * Path of the image to load; after a successful crop it is replaced by the output file's path.
     */
    public String sourcePath;

    public CropFragment() {
        // Fragments need a public no-argument constructor so the framework can recreate them.
        this("");
    }

    public CropFragment(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public final void handleCropResult(int resultCode) {
        if (resultCode == -1) {
            Uri uri = this.outputUri;
            String path = uri.getPath();
            // Fails with NullPointerException if the output URI carries no path.
            Objects.requireNonNull(path);
            this.sourcePath = path;
            ToastUtils.showToast(requireContext(), "done");
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
            }
            return;
        }
        // Zero is Toast.LENGTH_SHORT.
        Toast.makeText(getContext(), "crop error", 0).show();
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_edit_pic, viewGroup, false);
        ((FloatingActionButton) rootView.findViewById(R.id.fab)).setOnClickListener(new ActionClickListener(this));
        View findViewById = rootView.findViewById(R.id.blocking_view);
        this.blockingView = findViewById;
        View findViewById2 = rootView.findViewById(R.id.progress_bar);
        this.progressBar = (ProgressBar) findViewById2;
        View findViewById3 = rootView.findViewById(R.id.ucrop);
        UCropView uCropView = (UCropView) findViewById3;
        this.cropView = uCropView;
        GestureCropImageView gestureCropImageView = uCropView.getCropImageView();
        this.gestureCropView = gestureCropImageView;
        // Every crop writes to the same cache file, so a new result overwrites the previous one.
        Uri fromFile = Uri.fromFile(new File(requireContext().getCacheDir(), "out"));
        this.outputUri = fromFile;
        Uri fromFile2 = Uri.fromFile(new File(this.sourcePath));
        Uri uri = this.outputUri;
        if (fromFile2 != null) {
            // A load failure goes through the same error path as a failed crop, which navigates
            // back while the view is still being created.
            try {
                GestureCropImageView gestureCropImageView2 = this.gestureCropView;
                gestureCropImageView2.setImageUri(fromFile2, uri);
            } catch (Exception e) {
                handleCropResult(96);
            }
        } else {
            handleCropResult(96);
        }
        UCropView uCropView2 = this.cropView;
        // Lets the user resize the crop frame freely instead of keeping a fixed aspect ratio.
        uCropView2.getOverlayView().setFreestyleCropEnabled(true);
        return rootView;
    }
}
