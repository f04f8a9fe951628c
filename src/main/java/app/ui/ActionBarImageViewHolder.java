/*
 * Holder that wraps a single ImageView as a row of the first action bar's adapter.
 */
package app.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ActionBarImageViewHolder extends RecyclerView.ViewHolder {
    public ActionBarImageViewHolder(ImageView imageView) {
        super(imageView);
    }
}
