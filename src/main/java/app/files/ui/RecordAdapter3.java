/*
 * Renders PanelItem rows in a RecyclerView in three steps keyed on one number: getItemViewType
 * folds PanelItem.type into 0 to 3, onCreateViewHolder inflates the matching layout and holder
 * class, and onBindViewHolder dispatches on that holder class to fill it from the same index.
 * Types 1 and 2 share the search-history layout and view id and differ only in how they are bound.
 * Each holder finds its views once, when it is created, so binding does no view lookups.
 */
package app.files.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dalvolor.b2.R;

import app.download.BitmapUtils;
import app.model.PanelItem;
import app.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter with four row kinds chosen by PanelItem.type. The list is stored as passed, not
 * copied, so callers must notify the adapter after changing it.
 */
public final class RecordAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<PanelItem> list;

    public RecordAdapter3(Context context, List<PanelItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Types 1, 2 and 3 map to themselves, and every other value becomes 0. For example, type 7
        // or -1 gives 0 and a SimpleTextHolder, so onCreateViewHolder only receives 0 to 3.
        int i2 = ((PanelItem) this.list.get(i)).type;
        if (i2 != 1) {
            return i2 != 2 ? i2 != 3 ? 0 : 3 : 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Dispatch is by holder class, not by view type, so each branch relies on
        // onCreateViewHolder having built the class that matches the row's type.
        if (holder instanceof SimpleTextHolder) {
            TextView textView = ((SimpleTextHolder) holder).textView;
            Object obj = this.list.get(i);
            textView.setText(((PanelItem) obj).text);
        } else if (holder instanceof BookmarkletHolder) {
            TextView textView2 = ((BookmarkletHolder) holder).textView;
            Object obj2 = this.list.get(i);
            textView2.setText(((PanelItem) obj2).text);
        } else if (holder instanceof ExpandHolder) {
            ExpandHolder expandHolder = (ExpandHolder) holder;
            TextView textView3 = expandHolder.textView;
            Object obj3 = this.list.get(i);
            textView3.setText(((PanelItem) obj3).text);
            // The grey color, padding and start drawable are set on every bind. ExpandHolder is
            // created only for type 2, so no other row type has to undo them.
            expandHolder.textView.setTextColor(ToastUtils.getColor(this.context, (int) R.color.grey_500));
            expandHolder.textView.setCompoundDrawablePadding(BitmapUtils.dp(6));
            // Puts the expand arrow at the start edge (the left in left-to-right layouts) at its
            // intrinsic size, with no top, end or bottom drawable.
            expandHolder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds((int) R.drawable.ic_baseline_expand_more_24, 0, 0, 0);
        } else if (holder instanceof RecordHolder) {
            // The background, visibility, tint and image are reset on each bind because a reused
            // holder can still carry the previous row's state.
            holder.itemView.setBackground(null);
            RecordHolder recordHolder = (RecordHolder) holder;
            recordHolder.icon.setVisibility(0);
            recordHolder.icon.setColorFilter(ToastUtils.getColor(this.context, R.color.grey_500));
            recordHolder.icon.setImageDrawable(null);
            Boolean bool = ((PanelItem) this.list.get(i)).bookmark;
            Boolean bool2 = Boolean.TRUE;
            // Intrinsics.areEqual against Boolean.TRUE treats null as false. The history check
            // runs second, so an item flagged as both bookmark and history shows the history icon,
            // and an item with neither keeps a visible but empty icon.
            if (Intrinsics.areEqual(bool, bool2)) {
                recordHolder.icon.setImageResource(R.drawable.ic_bookmark_black_24dp);
            }
            if (Intrinsics.areEqual(((PanelItem) this.list.get(i)).history, bool2)) {
                recordHolder.icon.setImageResource(R.drawable.ic_nav_history);
            }
            recordHolder.title.setText(((PanelItem) this.list.get(i)).text);
            recordHolder.url.setText(((PanelItem) this.list.get(i)).url);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // Reached only for a view type outside 0 to 3, which getItemViewType here
                        // does not produce. The holder uses the parent itself as its item view.
                        return new EmptyHolder(viewGroup);
                    }
                    View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_record, viewGroup, false);
                    Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…em_record, parent, false)");
                    return new RecordHolder(inflate);
                }
                View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_recycler_search_history, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…h_history, parent, false)");
                return new ExpandHolder(inflate);
            }
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_recycler_search_history, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…h_history, parent, false)");
            return new BookmarkletHolder(inflate);
        }
        // Type 0 uses the platform one-line dropdown layout, whose text view is
        // android.R.id.text1.
        View inflate = LayoutInflater.from(this.context).inflate(android.R.layout.simple_dropdown_item_1line, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(an…tem_1line, parent, false)");
        return new SimpleTextHolder(inflate);
    }

    /**
     * Holder for type 1 rows. Its single text view shows PanelItem.text in the layout's default
     * style.
     */
    public static final class BookmarkletHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public BookmarkletHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.textview_bookmarklet);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textview_bookmarklet)");
            this.textView = (TextView) findViewById;
        }
    }

    public static final class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(ViewGroup viewGroup) {
            super(viewGroup);
        }
    }

    /**
     * Holder for type 2 rows. It looks up the same view id as BookmarkletHolder because both come
     * from item_recycler_search_history.
     */
    public static final class ExpandHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ExpandHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.textview_bookmarklet);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textview_bookmarklet)");
            this.textView = (TextView) findViewById;
        }
    }

    /**
     * Holder for type 3 rows, with an icon, a title from PanelItem.text and a second line from
     * PanelItem.url.
     */
    public static final class RecordHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView url;

        public RecordHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.record_item_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.record_item_icon)");
            ImageView imageView = (ImageView) findViewById;
            this.icon = imageView;
            View findViewById2 = view.findViewById(R.id.record_item_title);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.record_item_title)");
            this.title = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.record_item_url);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.record_item_url)");
            this.url = (TextView) findViewById3;
        }
    }

    public static final class SimpleTextHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SimpleTextHolder(View view) {
            super(view);
            View findViewById = view.findViewById(android.R.id.text1);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(android.R.id.text1)");
            this.textView = (TextView) findViewById;
        }
    }
}
