/*
 * Glide target that shows a loaded bitmap in a web-resource row: it sets the holder's icon and
 * writes the bitmap's size as width×height into subtitle3, for example 1920×1080. onLoadCleared
 * leaves the row unchanged.
 */
package app.files.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailTarget extends CustomTarget {
    public final WebResourceAdapter.WebResourceHolder holder;

    public ThumbnailTarget(WebResourceAdapter.WebResourceHolder webResourceHolder) {
        this.holder = webResourceHolder;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        // Glide passes the resource as an Object; it must be a Bitmap, or the cast throws.
        Bitmap resource = (Bitmap) obj;
        Intrinsics.checkNotNullParameter(resource, "resource");
        int height = resource.getHeight();
        int width = resource.getWidth();
        this.holder.subtitle3.setText(width + "×" + height);
        this.holder.icon.setImageBitmap(resource);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
