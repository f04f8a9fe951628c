/*
 * Lists browsing history: holds up to 100 records from a HistoryRepository and binds each as a row
 * with icon, title, URL and relative time. The ItemBinder methods supply day-header views and ids.
 * search and reloadAll replace the list and clear the checked set. In selection mode,
 * toggleChecked stores or removes the tapped position and rebinds that row with the check-mark id
 * as payload, and onBindViewHolder shows the mark only for checked positions.
 */
package app.files.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.bookmark.dao.HistoryRepository;
import app.bookmark.model.History;
import app.download.BitmapUtils;
import app.download.ImageUtils;
import app.download.ItemBinder;
import app.util.ToastUtils;
import org.dalvolor.b2.R;

/**
 * Lists history records with day headers: itemId gives every record on the same local day one id,
 * and bindHolder labels it with the long date of the record at that position.
 */
public final class RecordAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemBinder {
    /**
     * Used for the long date format, theme colour lookups and the relative time text.
     */
    public final Context context;
    public final HistoryRepository store;
    /**
     * Replaced as a whole by search and reloadAll; the positions in checkedItems refer to this
     * list.
     */
    public List<History> records;

    /**
     * Last search text; reloadAll sets it back to null.
     */
    public String query;
    /**
     * Check marks show only while this is true, even if checkedItems already holds entries.
     */
    public boolean selectionMode;
    /**
     * Keys are adapter positions into records, and each value is the record at that position when
     * it was checked. search and reloadAll replace records and clear these entries.
     */
    public final ArrayMap<Integer, History> checkedItems;

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(android.R.id.title);
            this.titleView = (TextView) view;
        }
    }

    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup viewGroup) {
        // The platform preference-category layout provides the title view under
        // android.R.id.title, which TitleViewHolder looks up.
        View inflate = LayoutInflater.from(viewGroup != null ? viewGroup.getContext() : null).inflate(android.R.layout.preference_category, viewGroup, false);
        return new TitleViewHolder(inflate);
    }

    @Override
    public final void bindHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        DateFormat longDateFormat = android.text.format.DateFormat.getLongDateFormat(this.context);
        titleViewHolder.titleView.setText(longDateFormat.format(new Date(this.records.get(position).time.longValue())));
        titleViewHolder.itemView.setBackgroundColor(ToastUtils.resolveAttrColor(this.context, R.attr.mainBackground));
    }

    // Midnight of the record's day
    @Override
    public final long itemId(int position) {
        // Example: records at 15:42:10.500 and 08:05 on the same day both give that day's
        // 00:00:00.000 in the default time zone, so they share one header id. A record at 00:01
        // the next day gets the next day's id.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.records.get(position).time.longValue());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public RecordAdapter2(Context context, HistoryRepository historyRepository) {
        this.context = context;
        this.store = historyRepository;
        // Only the first 100 records from the repository are loaded, here and in both reload
        // paths.
        this.records = historyRepository.getRecords(0, 100);
        this.checkedItems = new ArrayMap<>();
    }

    public static final class RecordViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public ImageView iconView;
        public TextView timeView;
        public TextView titleView;
        public TextView urlView;

        public RecordViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.record_item_checked);
            this.checkBox = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.record_item_icon);
            this.iconView = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.record_item_title);
            this.titleView = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.record_item_time);
            this.timeView = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.record_item_url);
            this.urlView = (TextView) findViewById5;
        }
    }

    public final int getCheckedCount() {
        return this.checkedItems.size();
    }

    public final void search(String str) {
        this.query = str;
        // Uses the same 0-to-100 window as the initial load, so at most 100 matches are shown.
        this.records = this.store.searchRecords(str, 0, 100);
        this.checkedItems.clear();
        notifyDataSetChanged();
    }

    public final void reloadAll() {
        this.query = null;
        this.records = this.store.getRecords(0, 100);
        this.checkedItems.clear();
        notifyDataSetChanged();
    }

    public final boolean isAllChecked() {
        // Compares against everything getAll returns from the store, not against the loaded list.
        return this.store.getAll().size() == getCheckedCount();
    }

    public final void clearChecked() {
        this.checkedItems.clear();
        // The check-mark id is passed as payload for every row. The two-argument onBindViewHolder
        // here receives it through RecyclerView's default payload path and does a full bind.
        notifyItemRangeChanged(0, getItemCount(), R.id.record_item_checked);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
        recordViewHolder.iconView.setVisibility(0);
        // A null result, meaning the record has no decodable icon, falls back to the ic_earth
        // drawable.
        Bitmap decodeDataUrl = ImageUtils.INSTANCE.decodeDataUrl(this.records.get(i).icon);
        if (decodeDataUrl != null) {
            // The icon is scaled to a 25dp square before it is wrapped in a drawable.
            recordViewHolder.iconView.setImageDrawable(BitmapUtils.toDrawable(BitmapUtils.scale(decodeDataUrl, BitmapUtils.dpToPx(25), BitmapUtils.dpToPx(25)), 0.0f, true));
        } else {
            recordViewHolder.iconView.setImageResource(R.drawable.ic_earth);
        }
        recordViewHolder.titleView.setText(this.records.get(i).title);
        recordViewHolder.urlView.setText(this.records.get(i).url);
        TextView textView = recordViewHolder.timeView;
        Context context = this.context;
        History history = this.records.get(i);
        textView.setText(ToastUtils.formatTime(context, history.time.longValue()));
        // Keyed by position, so a check mark belongs to a row index rather than to a record
        // object.
        if (this.selectionMode && this.checkedItems.containsKey(Integer.valueOf(i))) {
            recordViewHolder.checkBox.setVisibility(0);
        } else {
            recordViewHolder.checkBox.setVisibility(8);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_record, viewGroup, false);
        return new RecordViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    public final void toggleChecked(int i) {
        if (this.checkedItems.containsKey(Integer.valueOf(i))) {
            this.checkedItems.remove(Integer.valueOf(i));
        } else {
            // Stores the record with its position, so callers can act on the checked records
            // without indexing into records again.
            this.checkedItems.put(Integer.valueOf(i), this.records.get(i));
        }
        // Same payload as clearChecked, limited to the one toggled row.
        notifyItemRangeChanged(i, 1, R.id.record_item_checked);
    }

    /**
     * Rebinds one row with the given payload (the history list passes the check-mark id).
     */
    public final void refreshItem(int i, Object payload) {
        notifyItemChanged(i, payload);
    }
}
