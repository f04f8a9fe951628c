package app.files.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import app.bookmark.model.SpeedDial;
import app.download.AppUtils;
import app.download.BitmapUtils;
import app.download.ImageUtils;
import app.download.PrefsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.dalvolor.b2.R;

/**
 * Adapter of the home page's speed-dial grid (HomeGridLayout), written from its callers. Rows come
 * from items: a SpeedDial whose icon is "logo" is the logo row (view type 3, with the four
 * shortcut buttons), one whose icon is "header" is the folder header that leads back to the top
 * level (type 1), any other is a cell (type 0). While header is non-null an extra last cell opens
 * the add dialog (type 2); sp_homepage_hide_add_icon decides whether it starts shown.
 */
public final class FileActionHost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<SpeedDial> items;
    /**
     * Non-null while the add cell is shown (its value is only a marker).
     */
    public View header;
    /**
     * Cells selected in multi-select, by position. multiSelectList is the same map under the name
     * the item menu uses.
     */
    public final ArrayMap<Integer, SpeedDial> selected = new ArrayMap<>();
    public final ArrayMap<Integer, SpeedDial> multiSelectList = selected;

    // Long-press menu of the logo row, and the logo row's four buttons (raw: the callers' lambdas).
    public Function1 contextMenuListener;
    public Function0 mostStarredListener;
    public Function0 clearTabAction;
    public Function0 dismissTabAction;
    public Function0 openNewTabAction;

    public FileActionHost(Context context, List<SpeedDial> items) {
        this.context = context;
        this.items = items;
        this.header = PrefsKt.getHomepageHideAddIcon() ? null : new View(context);
    }

    public List<SpeedDial> getItems() {
        return items;
    }

    public void setItems(List<SpeedDial> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<SpeedDial> getHeaderItems() {
        return items;
    }

    public void setHeaderItems(List<SpeedDial> items) {
        setItems(items);
    }

    public void refresh() {
        if (PrefsKt.getHomepageHideAddIcon()) {
            header = null;
        } else if (header == null) {
            header = new View(context);
        }
        notifyDataSetChanged();
    }

    /** The adapter itself, under the name CustomUiFragment uses (`getAdapter().model.refresh()`). */
    public final FileActionHost model = this;

    /** Rebinds the row at position (CustomUiFragment: the logo row, after the logo file changed). */
    public void selectItem(int position) {
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() + (header != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return 2;
        }
        String icon = items.get(position).icon;
        if ("logo".equals(icon)) {
            return 3;
        }
        return "header".equals(icon) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == 3) {
            view = inflater.inflate(R.layout.item_home_logo, parent, false);
            view.findViewById(R.id.home_logo_action_1).setOnClickListener(new ActionClickListener2(this, 0));
            view.findViewById(R.id.home_logo_action_2).setOnClickListener(new ActionClickListener2(this, 1));
            view.findViewById(R.id.home_logo_action_3).setOnClickListener(new ActionClickListener2(this, 2));
            view.findViewById(R.id.home_logo_action_4).setOnClickListener(new ActionClickListener2(this, 3));
            view.setOnCreateContextMenuListener(new ContextMenuListener(this));
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_home_header, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_home_grid, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 3) {
            // The logo picked in Customize homepage, else the default one.
            File logo = new File(context.getFilesDir(), "logo.png");
            ImageView logoView = holder.itemView.findViewById(R.id.home_logo);
            if (logo.isFile()) {
                logoView.setImageBitmap(BitmapFactory.decodeFile(logo.getPath()));
            } else {
                logoView.setImageResource(R.drawable.ic_earth);
            }
        }
        if (viewType == 3 || viewType == 1) {
            return;
        }
        ImageView icon = holder.itemView.findViewById(R.id.home_grid_icon);
        TextView title = holder.itemView.findViewById(R.id.home_grid_title);
        ImageView checked = holder.itemView.findViewById(R.id.home_grid_checked);
        title.setTextColor(PrefsKt.getHomepageWhiteIcon() ? Color.WHITE : Color.DKGRAY);
        // Transparency is a percentage: 0 shows the icon fully opaque.
        icon.setAlpha((100 - PrefsKt.getHomepageIconTransparency()) / 100f);
        if (viewType == 2) {
            icon.setImageResource(R.drawable.ic_nav_speed_dial_add);
            title.setText(null);
            checked.setVisibility(View.GONE);
            return;
        }
        SpeedDial item = items.get(position);
        title.setText(item.title);
        if (item.isFolder) {
            icon.setImageResource(R.drawable.file_folder);
        } else {
            Bitmap bitmap = ImageUtils.INSTANCE.decodeDataUrl(item.icon);
            if (bitmap == null) {
                // No stored icon: the first letter of the title stands in.
                String text = item.title == null || item.title.isEmpty() ? "?" : item.title.substring(0, 1);
                bitmap = AppUtils.createTextBitmap(text);
            }
            icon.setImageDrawable(BitmapUtils.createDrawable(bitmap, BitmapUtils.dp(PrefsKt.getHomepageIconRadius()) / 4f, false));
        }
        checked.setVisibility(selected.containsKey(position) ? View.VISIBLE : View.GONE);
    }
}
