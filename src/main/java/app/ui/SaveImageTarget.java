/*
 * Receives a bitmap from a Glide load and saves it as a PNG through ImageUtils, named from the
 * current millisecond count, then shows a saved toast using the viewer fragment's context.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.download.ImageUtils;
import app.util.ToastUtils;

public final class SaveImageTarget extends CustomTarget {

    private final PhotoGridFragment.PhotoViewerFragment viewer;

    public SaveImageTarget(PhotoGridFragment.PhotoViewerFragment fragment) {
        viewer = fragment;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, Transition transition) {
        Bitmap bitmap = (Bitmap) resource;
        ImageUtils instance = ImageUtils.INSTANCE;
        // Two saves within the same millisecond get the same file name.
        instance.saveImage(viewer.requireContext(), bitmap,System.currentTimeMillis()+".png", null);
        ToastUtils.showText(viewer.requireContext(), "已保存到相册");
    }

    @Override
    public void onLoadCleared(Drawable drawable) {}
}
