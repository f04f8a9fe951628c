/*
 * Starts multi-select on a long press in the photo grid. The first long press sets the fragment's
 * multiSelectMode and records the pressed photo in selectedPhotos under its position. It then
 * refreshes that one cell, with the check view as payload, and opens the toolbar action mode with
 * multiSelectCallback. Once multi-select is on, further long presses change nothing but are still
 * reported as handled.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.dalvolor.b2.widget.ToolbarActionMode;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    /**
     * Sent as the payload of the single-item change notification.
     */
    public final ImageView check;
    public final PhotoGridFragment fragment;
    public final int position;

    public ItemLongClickListener(PhotoGridFragment photoGridFragment, int i, ImageView imageView) {
        this.fragment = photoGridFragment;
        this.position = i;
        this.check = imageView;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        PhotoGridFragment photoGridFragment = this.fragment;
        int i = this.position;
        ImageView imageView = this.check;
        Intrinsics.checkNotNullParameter(photoGridFragment, "this$0");
        Intrinsics.checkNotNullParameter(imageView, "$check");
        if (!photoGridFragment.multiSelectMode) {
            photoGridFragment.multiSelectMode = true;
            // Keyed by adapter position, so position must be a valid index into photos.
            photoGridFragment.selectedPhotos.put(i, photoGridFragment.photos.get(i));
            RecyclerView.Adapter adapter = photoGridFragment.adapter;
            if (adapter != null) {
                // Notifies a range of one item starting at position, leaving other cells
                // untouched.
                adapter.notifyItemRangeChanged(i, 1, imageView);
                ToolbarActionMode toolbarActionMode = photoGridFragment.toolbar;
                if (toolbarActionMode != null) {
                    toolbarActionMode.startActionMode(photoGridFragment.multiSelectCallback);
                    return true;
                }
                // Throws if the toolbar was never set. The mode flag, selection and item refresh
                // have already happened by then.
                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Returning true consumes the long press, so no regular click follows it.
        return true;
    }
}
