/*
 * A plain holder for one inflated thumbnail cell; the grid adapter finds its child views by id on
 * each bind.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class PhotoThumbHolder extends RecyclerView.ViewHolder {

    public PhotoThumbHolder(@NonNull View root) {
        super(root);
    }
}
