package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model.AppInfo;

/**
 * Data binding of layout item_recycler_share: one app (icon and label) in the share and
 * external-downloader lists. Its variable "item" (id 1) is an app.model.AppInfo.
 */
public abstract class ItemRecyclerShareBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView label;
    protected AppInfo mItem;

    protected ItemRecyclerShareBinding(DataBindingComponent component, View root, int localFieldCount,
                                       ImageView icon, TextView label) {
        super(component, root, localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    public abstract void setItem(AppInfo item);

    public AppInfo getItem() {
        return mItem;
    }
}
