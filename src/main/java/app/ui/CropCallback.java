package app.ui;

import android.net.Uri;

public final class CropCallback implements y5.a_2 {
    public final CropFragment cropFragment;

    public CropCallback(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    /**
     * Every success reports -1, and the uri and sizes are ignored.
     */
    @Override
    public void b(Uri uri, int imageInputWidth, int imageInputHeight, int imageOutputWidth, int imageOutputHeight) {
        this.cropFragment.handleCropResult(-1);
    }

    /**
     * Every failure reports 96, which the fragment handles as a crop error.
     */
    @Override
    public void a(Throwable throwable) {
        this.cropFragment.handleCropResult(96);
    }
}
