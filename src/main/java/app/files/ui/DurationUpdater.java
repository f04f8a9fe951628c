/*
 * Runnable that copies a long duration into the list item at a fixed adapter position and, if the
 * given holder is still bound there, refreshes its second subtitle; the item is written either
 * way.
 */
package app.files.ui;

import app.download.ImageUtils;
import app.model.WebResourceItem;

/**
 * Stores a duration on the adapter item and shows it in subtitle2, formatted by ImageUtils, while
 * the holder still shows that item.
 */
public final class DurationUpdater implements Runnable {
    public final WebResourceAdapter adapter;
    public final int position;
    public final long duration;
    public final WebResourceAdapter.WebResourceHolder holder;

    @Override
    public final void run() {
        WebResourceAdapter adapter = this.adapter;
        int position = this.position;
        long duration = this.duration;
        WebResourceAdapter.WebResourceHolder holder = this.holder;
        WebResourceItem item = adapter.list.get(position);
        // The narrowing cast keeps the low 32 bits, so a value above Integer.MAX_VALUE wraps
        // around.
        int i = (int) duration;
        item.duration = i;
        // A recycled holder may now show another row; checking its position keeps this text off
        // the wrong item.
        if (holder.getAdapterPosition() == position) {
            holder.subtitle2.setText(ImageUtils.INSTANCE.formatDuration(i));
        }
    }

    public DurationUpdater(WebResourceAdapter adapter, int position, long duration, WebResourceAdapter.WebResourceHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.duration = duration;
        this.holder = holder;
    }
}
