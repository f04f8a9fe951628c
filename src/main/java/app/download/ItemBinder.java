/*
 * Contract for creating holders, binding them and giving stable ids by adapter position.
 */
package app.download;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemBinder<VH extends RecyclerView.ViewHolder> {
    VH createHolder(ViewGroup parent);
    void bindHolder(VH holder, int position);
    long itemId(int position);
}
