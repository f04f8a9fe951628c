package app.files.ui;

/**
 * Writes a decoded video size into the adapter item and shows it in subtitle3 while the holder
 * still shows that item. The loader posts it
 * to that view, so it runs on the UI thread.
 */
public final class VideoSizeUpdater implements Runnable {
    public final WebResourceAdapter adapter;
    public final int position;
    public final int[] sizes;
    public final WebResourceAdapter.WebResourceHolder holder;

    @Override
    public final void run() {
        WebResourceAdapter adapter = this.adapter;
        int position = this.position;
        int[] sizes = this.sizes;
        WebResourceAdapter.WebResourceHolder holder = this.holder;
        // Uses the multiplication sign, not the letter x. For example, sizes {1920, 1080} gives
        // "1920×1080".
        adapter.list.get(position).details = sizes[0] + "×" + sizes[1];
        if (holder.getAdapterPosition() == position) {
            holder.subtitle3.setText(adapter.list.get(position).details);
        }
    }

    public VideoSizeUpdater(WebResourceAdapter adapter, int position, int[] sizes, WebResourceAdapter.WebResourceHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.sizes = sizes;
        this.holder = holder;
    }
}
