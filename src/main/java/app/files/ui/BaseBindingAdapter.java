/*
 * Generic RecyclerView adapter that inflates a data-binding layout for each view type and passes
 * each bound row's binding and item to subclasses. onCreateViewHolder asks getLayoutId for the
 * layout and wraps the binding in a BindingViewHolder. onBindViewHolder then calls bindItem,
 * flushes the binding, and attaches a click listener when one is set.
 */
package app.files.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class BaseBindingAdapter<T> extends RecyclerView.Adapter<BaseBindingAdapter.BindingViewHolder> {

    @NonNull
    public final List<T> items;

    @Nullable
    public Function2<? super View, ? super Integer, Unit> itemClickListener;

    public BaseBindingAdapter(@NonNull List<T> list) {
        items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        // Pending bindings are run at once so the row's views show the new item before it is
        // drawn, rather than on a later binding pass.
        bindItem(holder.binding, items.get(position));
        if (holder.binding.hasPendingBindings()) {
            holder.binding.executePendingBindings();
        }
        // The listener is attached only if itemClickListener is non-null at bind time; rows bound
        // earlier keep whatever listener they had until they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new ActionClickListener(this, holder));
        }
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final int layoutId = getLayoutId(viewType);
        // attachToRoot is false so RecyclerView can add the root view itself; the final null uses
        // the default binding component.
        final ViewDataBinding binding = DataBindingUtil.inflate(inflater,
                layoutId,
                parent,
                false,
                null
        );
        return new BindingViewHolder(binding);
    }

    /**
     * Get data binding layout id for view type
     */
    public abstract int getLayoutId(int viewType);

    /**
     * @param binding data binding
     * @param item item at the bound position
     */
    public abstract void bindItem(@NonNull ViewDataBinding binding, @NonNull T item);

    public static final class BindingViewHolder extends RecyclerView.ViewHolder {

        public final ViewDataBinding binding;

        public BindingViewHolder(@NonNull ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
