package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Image-load target that writes the loaded bitmap's size into a shared text builder. It adds the
 * photo's link only for type-0 photos.
 */
public final class ResolutionTarget extends a3.c_2 {
    public final StringBuilder builder;
    public final FileListUpdate.PagerSettings pager;
    public final TextView textView;

    public ResolutionTarget(StringBuilder sb, FileListUpdate.PagerSettings pagerSettings, TextView textView) {
        this.builder = sb;
        this.pager = pagerSettings;
        this.textView = textView;
    }

    @Override
    public void i(Drawable drawable) {
    }

    @Override
    public void a(Object obj, b3.b_2 transition) {
        Bitmap bitmap = (Bitmap) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmap, "resource");
        StringBuilder sb = this.builder;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sb, "$this$clear");
        // The builder is reused across loads, so it is emptied first. Height is written before
        // width.
        sb.setLength(0);
        this.builder.append("\u5206\u8fa8\u7387\uff1a" + bitmap.getHeight() + "\u00d7" + bitmap.getWidth()).append('\n');
        if (this.pager.photos.get(this.pager.currentPosition).type == 0) {
            this.builder.append("\u94fe\u63a5\uff1a" + this.pager.photos.get(this.pager.currentPosition).url).append('\n');
        }
        TextView textView = this.textView;
        // With no text view, the text is still built but not shown.
        if (textView != null) {
            textView.setText(this.builder.toString());
        }
    }
}
