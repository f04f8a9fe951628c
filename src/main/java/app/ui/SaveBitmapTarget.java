package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.download.ImageUtils;

public final class SaveBitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    public final PhotoGridFragment fragment;
    public final String fileName;

    public SaveBitmapTarget(PhotoGridFragment fragment, String fileName) {
        super();
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition transition) {
        // Runs as soon as the bitmap arrives; if getContext() returns null the bitmap is dropped and
        // nothing is saved.
        Bitmap bitmap = (Bitmap) resource;
        if (this.fragment.getContext() != null) {
            // The file is named from the current time in milliseconds plus ".png", for example
            // 1234567890123.png.
            ImageUtils.INSTANCE.saveImage(this.fragment.requireContext(), bitmap, System.currentTimeMillis() + ".png", this.fileName);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
