package app.files.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.PanelItem;

/**
 * The rows of the search panel (SearchFragment), one per PanelItem, by its type: 0 a section
 * header (clipboard, hot words, search history), 1 a word (hot word or past search, sized by
 * PanelSpanSizeLookup), 2 the "more" key of a section, 3 a suggestion with its URL under it. Taps
 * and long presses are handled on the RecyclerView (HistoryItemBinder, ItemMenuAction2).
 */
public final class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.Holder> {
    public final Context context;
    public final List<PanelItem> items;

    public SuggestionAdapter(Context context, List<PanelItem> items) {
        this.context = context;
        this.items = items;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final TextView url;

        public Holder(View itemView, TextView text, TextView url) {
            super(itemView);
            this.text = text;
            this.url = url;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        TypedValue ripple = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true);
        if (viewType == 3) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.setBackgroundResource(ripple.resourceId);
            TextView url = new TextView(context);
            url.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            url.setSingleLine(true);
            url.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            row.addView(text);
            row.addView(url);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(row, text, url);
        }
        if (viewType == 0) {
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setPadding(dp(16), dp(12), dp(16), dp(4));
        } else {
            text.setGravity(Gravity.CENTER);
            text.setPadding(dp(8), dp(10), dp(8), dp(10));
            text.setBackgroundResource(ripple.resourceId);
        }
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text, text, null);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PanelItem item = items.get(position);
        holder.text.setText(item.text);
        if (holder.url != null) {
            holder.url.setText(item.url);
            holder.url.setVisibility(TextUtils.isEmpty(item.url) ? View.GONE : View.VISIBLE);
        }
    }
}
