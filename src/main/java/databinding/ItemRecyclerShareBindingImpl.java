/*
 * Keeps one AppInfo and copies its icon and label into two views on demand. setItem, or
 * setVariable with id 1, stores the item, sets the dirty flag and asks for a rebind;
 * executeBindings later clears the flag and writes the views. Every read and write of the flag is
 * synchronized on this object.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.model.AppInfo;

import org.dalvolor.b2.R;

/**
 * The binding of item_recycler_share that the data-binding compiler would generate: setting
 * "item" (variable id 1) schedules a rebind, which shows the app's icon and label.
 */
public class ItemRecyclerShareBindingImpl extends ItemRecyclerShareBinding {
    /**
     * Bit 1 marks the item as unbound; starting at 1 means the first binding pass writes the views
     * even if setItem is never called.
     */
    private long dirtyFlags = 1L;

    public ItemRecyclerShareBindingImpl(DataBindingComponent component, View root) {
        super(component, root, 0, (ImageView) root.findViewById(R.id.icon), (TextView) root.findViewById(R.id.label));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setItem((AppInfo) variable);
            return true;
        }
        // Any other id is refused with false, leaving the binding unchanged.
        return false;
    }

    @Override
    public void setItem(AppInfo item) {
        mItem = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes a count of 0), so no field
        // change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before mItem is read, so a setItem that lands after this point
            // sets the bit again and gets its own rebind.
            dirtyFlags = 0L;
        }
        AppInfo item = mItem;
        // A null item clears both the icon and the label.
        icon.setImageDrawable(item != null ? item.icon : null);
        label.setText(item != null ? item.label : null);
    }
}
