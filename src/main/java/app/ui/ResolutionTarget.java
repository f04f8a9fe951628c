/*
 * A Glide target that takes a decoded bitmap and fills textView with details of the photo
 * currently shown in the viewer. It always writes a label with width and height, and for photos
 * whose type is 0 it adds a second line with their src.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class ResolutionTarget extends com.bumptech.glide.request.target.CustomTarget {
    public final StringBuilder builder;
    public final PhotoGridFragment.PhotoViewerFragment pager;
    public final TextView textView;

    public ResolutionTarget(StringBuilder sb, PhotoGridFragment.PhotoViewerFragment pagerSettings, TextView textView) {
        this.builder = sb;
        this.pager = pagerSettings;
        this.textView = textView;
    }

    /**
     * Clearing the load leaves both the builder and the displayed text as they were.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmap, "resource");
        StringBuilder sb = this.builder;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sb, "$this$clear");
        // The builder is reused across loads, so it is emptied first. Width is written before
        // height.
        sb.setLength(0);
        this.builder.append("\u5206\u8fa8\u7387\uff1a" + bitmap.getWidth() + "\u00d7" + bitmap.getHeight()).append('\n');
        // The photo is looked up by the viewer's currentPosition when the bitmap arrives, not when
        // the load started. For example, a 1920 by 1080 bitmap gives a first line ending in 1920,
        // the separator, then 1080.
        if (this.pager.photos.get(this.pager.currentPosition).type == 0) {
            this.builder.append("\u94fe\u63a5\uff1a" + this.pager.photos.get(this.pager.currentPosition).src).append('\n');
        }
        TextView textView = this.textView;
        // With a null textView the builder is still filled, but nothing is shown.
        if (textView != null) {
            textView.setText(this.builder.toString());
        }
    }
}
