package app.files.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import z.Intrinsics;

public final class ThumbnailTarget extends a3.c_2 {
    public final WebResourceAdapter.WebResourceHolder holder;

    public ThumbnailTarget(WebResourceAdapter.WebResourceHolder webResourceHolder) {
        this.holder = webResourceHolder;
    }

    @Override
    public void a(Object obj, b3.b_2 transition) {
        // Shows the bitmap's pixel size as width×height, for example "640×480", next to the
        // thumbnail.
        Bitmap resource = (Bitmap) obj;
        Intrinsics.k(resource, "resource");
        int height = resource.getHeight();
        int width = resource.getWidth();
        this.holder.subtitle3.setText(width + "×" + height);
        this.holder.icon.setImageBitmap(resource);
    }

    @Override
    public void i(Drawable drawable) {
    }
}
