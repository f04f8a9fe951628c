/*
 * Holder that wraps a single ImageView as a row of the second action bar's adapter.
 */
package app.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class MainBarImageViewHolder extends RecyclerView.ViewHolder {
    public MainBarImageViewHolder(ImageView imageView) {
        super(imageView);
    }
}
