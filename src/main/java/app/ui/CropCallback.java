/*
 * Reports a uCrop crop outcome to its CropFragment: success passes -1 to handleCropResult, and
 * failure passes 96, which takes the error path there.
 */
package app.ui;

import android.net.Uri;

public final class CropCallback implements com.yalantis.ucrop.callback.BitmapCropCallback {
    public final CropFragment cropFragment;

    public CropCallback(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    @Override
    public void onBitmapCropped(Uri uri, int imageOutputWidth, int imageOutputHeight) {
        this.cropFragment.handleCropResult(-1);
    }

    @Override
    public void onCropFailure(Throwable throwable) {
        this.cropFragment.handleCropResult(96);
    }
}
