/*
 * Adapter that shows bookmark records as rows with an icon, a title, a URL or child count, and a
 * time, plus a selection mode with a drag handle and check mark. Selection state lives in each
 * record's selected flag, so getCheckedItems, toggleChecked and unselectAll all read or write the
 * list itself. Each bind attaches a HoldTouchListener to the drag handle, which reports a held
 * press through onHoldListener, also reachable as onStartDrag.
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

import app.bookmark.dao.BookmarkDaoImpl;
import app.bookmark.model.Bookmark;
import app.download.BitmapUtils;
import app.download.ImageUtils;
import app.util.ToastUtils;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

/**
 * Adapter over bookmark records. records is the caller's list. In selection mode, a record's
 * selected flag acts as its checked state.
 */
public final class RecordAdapter extends RecyclerView.Adapter {

    public final Context context;

    public final List<Bookmark> records;
    /**
     * The same list as records, under the name the bookmark list uses.
     */
    public final List<Bookmark> items;

    /**
     * Millisecond time of the last DOWN on a drag handle, written and cleared by
     * HoldTouchListener; it is zero after an UP or CANCEL.
     */
    public long holdStartTime;

    /**
     * Read only during binding, so callers must rebind rows after changing it before handles and
     * check marks update.
     */
    public boolean selectionMode;

    public Function1<? super RecordViewHolder, Unit> onHoldListener;

    public RecordAdapter(Context context, List<Bookmark> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.context = context;
        this.records = list;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");

        Bookmark item = records.get(i);
        if (item.isFolder) {
            // 8 is View.GONE, so folders show no time line.
            holder.timeText.setVisibility(8);
        } else {
            holder.timeText.setVisibility(android.view.View.VISIBLE);
        }
        String format = context.getString(R.string.action_item_count);
        Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.action_item_count)");
        // The child count asks the bookmark DAO for the children of the record's parent joined to
        // its title with a slash; for example, parent /a and title b give /a/b. This query runs
        // for every row, folder or not, although only folders show the count.
        String itemCount = String.format(format, Integer.valueOf(((BookmarkDaoImpl) AppDatabase.getInstance().getBookmarkDao()).getChildren(item.parent + "/" + item.title).size()));
        holder.icon.setVisibility(android.view.View.VISIBLE);
        if (item.isFolder) {
            holder.icon.setImageResource(R.drawable.file_folder);
        } else {
            // Non-folder icons come from the record's data URL. A decodable image is scaled to 25
            // dp square; otherwise a default bookmark icon is used.
            Bitmap decodedIcon = ImageUtils.INSTANCE.decodeDataUrl(item.icon);
            if (decodedIcon != null) {
                Bitmap resized = BitmapUtils.resizeBitmap(decodedIcon, BitmapUtils.dpToPx(25), BitmapUtils.dpToPx(25));
                holder.icon.setImageDrawable(BitmapUtils.createDrawable(resized, 0.0f, true));
            } else {
                holder.icon.setImageResource(R.drawable.ic_bookmark_black_24dp);
            }
        }
        holder.titleText.setText(item.title);
        TextView textView = holder.urlText;
        CharSequence subtitle;
        if (item.isFolder) {
            subtitle = itemCount;
        } else {
            subtitle = item.url;
        }
        textView.setText(subtitle);
        Long time = item.time;
        // Throws if the record has no time, so every record bound here must carry one.
        Intrinsics.checkNotNull(time);
        holder.timeText.setText(ToastUtils.formatTime(context, time.longValue()));
        // 0 is View.VISIBLE and 8 is View.GONE. The handle shows in selection mode, and the check
        // mark shows only for selected records in selection mode.
        holder.dragHandle.setVisibility(selectionMode ? 0 : 8);
        holder.checkBox.setVisibility((selectionMode && item.selected) ? 0 : 8);
        // A new listener is attached on each bind, replacing the previous one on the recycled
        // holder.
        holder.dragHandle.setOnTouchListener(new HoldTouchListener(this, (RecordViewHolder) holder));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View view = LayoutInflater.from(context).inflate(R.layout.item_record, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(context).inflate(R.…em_record, parent, false)");
        return new RecordViewHolder(view);
    }

    public final int getCheckedCount() {
        return getCheckedItems().size();
    }

    /**
     * Builds a map from list index to record for every selected record, in list order. For
     * example, selected flags false, true, false, true give keys 1 and 3. An empty list or no
     * selection gives an empty map.
     */
    public final ArrayMap<Integer, Bookmark> getCheckedItems() {
        ArrayMap<Integer, Bookmark> arrayMap = new ArrayMap<>();
        int i = 0;
        Iterator<Bookmark> it = this.records.iterator();
        while (it.hasNext()) {
            int next = i + 1;
            // Guards the int index against wrapping past Integer.MAX_VALUE.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Bookmark record = it.next();
            if (record.selected) {
                arrayMap.put(Integer.valueOf(i), record);
            }
            i = next;

        }
        return arrayMap;
    }

    public final void toggleChecked(int i) {
        records.get(i).selected = !records.get(i).selected;
        // The payload R.id.record_item_checked marks a partial change, but the two-argument
        // onBindViewHolder still rebinds the whole row.
        notifyItemRangeChanged(i, 1, Integer.valueOf(R.id.record_item_checked));
    }

    /**
     * The iteration continues undisturbed because toggleChecked changes only a record's flag, not
     * the list; each selected index gets its own change notification.
     */
    public final void unselectAll() {
        int i = 0;
        Iterator<Bookmark> it = this.records.iterator();
        while (it.hasNext()) {
            int next = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            if (it.next().selected) {
                toggleChecked(i);
            }
            i = next;

        }
    }

    // The selection members under the names the bookmark list uses.
    public final int selectedCount() {
        return getCheckedCount();
    }

    public final ArrayMap<Integer, Bookmark> getSelectedItems() {
        return getCheckedItems();
    }

    public final void clearSelection() {
        unselectAll();
    }

    public final void toggleSelection(int i) {
        toggleChecked(i);
    }

    /**
     * onStartDrag is another name for onHoldListener; setting either one replaces the same
     * callback.
     */
    public final Function1<? super RecordViewHolder, Unit> getOnStartDrag() {
        return onHoldListener;
    }

    public final void setOnStartDrag(Function1<? super RecordViewHolder, Unit> onStartDrag) {
        this.onHoldListener = onStartDrag;
    }

    public static final class RecordViewHolder extends RecyclerView.ViewHolder {

        public ImageView checkBox;

        public ImageView dragHandle;

        public ImageView icon;

        public TextView titleText;

        public TextView timeText;

        public TextView urlText;

        /**
         * Looks up the six row views by id. A missing id throws, so item_record must contain all
         * of them.
         */
        public RecordViewHolder(View view) {
            super(view);
            View checkedView = view.findViewById(R.id.record_item_checked);
            Intrinsics.checkNotNullExpressionValue(checkedView, "itemView.findViewById(R.id.record_item_checked)");
            this.checkBox = (ImageView) checkedView;
            View iconView = view.findViewById(R.id.record_item_icon);
            Intrinsics.checkNotNullExpressionValue(iconView, "itemView.findViewById(R.id.record_item_icon)");
            this.icon = (ImageView) iconView;
            View titleView = view.findViewById(R.id.record_item_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.record_item_title)");
            this.titleText = (TextView) titleView;
            View timeView = view.findViewById(R.id.record_item_time);
            Intrinsics.checkNotNullExpressionValue(timeView, "itemView.findViewById(R.id.record_item_time)");
            this.timeText = (TextView) timeView;
            View urlView = view.findViewById(R.id.record_item_url);
            Intrinsics.checkNotNullExpressionValue(urlView, "itemView.findViewById(R.id.record_item_url)");
            this.urlText = (TextView) urlView;
            View dragView = view.findViewById(R.id.record_item_drag);
            Intrinsics.checkNotNullExpressionValue(dragView, "itemView.findViewById(R.id.record_item_drag)");
            this.dragHandle = (ImageView) dragView;
        }

    }
}
