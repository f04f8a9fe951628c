/*
 * RecyclerView adapter for the tools dialog's pager, with exactly one page that is itself a
 * vertical RecyclerView list. Each bind builds a fresh ItemListAdapter holding six GridItems whose
 * urls are javascript.open(...) commands. ToolsItemBinder fills each row with its title and with a
 * marker showing whether the url is already a home-grid shortcut. Taps on the marker and on the
 * row go to ToolsItemClick, together with the layout, the item and either the marker image or the
 * dialog.
 */
package app.browser.ui;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ui.ItemListAdapter;
import app.grid.GridItem;
import app.ui.ToolsItemClick;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public final class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final HomeGridLayout layout;
    public final BottomSheetDialog dialog;

    public ToolsAdapter(HomeGridLayout layout, BottomSheetDialog dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder wrapping each holder around a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) holder.itemView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.layout.getContext()));
        // A new adapter and list are made on every bind, so rebinding replaces the previous rows
        // rather than adding to them.
        ItemListAdapter<GridItem> itemListAdapter = new ItemListAdapter<>(null);
        ArrayList lists = new ArrayList();
        itemListAdapter.items = lists;
        itemListAdapter.layoutRes = R.layout.item_icon;
        ToolsItemBinder binder = new ToolsItemBinder(this.layout, this.dialog);
        itemListAdapter.bindAction = binder;
        // Only page 0 gets items; getItemCount returns 1, so it is the only page that exists.
        if (position == 0) {
            lists.clear();
            ArrayList arr = new ArrayList();
            arr.add(new GridItem("default", "用户脚本", "javascript.open('ScriptActivity');"));
            arr.add(new GridItem("default", "广告拦截", "javascript.open('AdBlockActivity');"));
            arr.add(new GridItem("default", "云同步", "javascript.open('WebDavActivity');"));
            arr.add(new GridItem("default", "浏览设置", "javascript.open('BrowserSettingActivity');"));
            arr.add(new GridItem("default", "书签", "javascript.open('BookmarkActivity');"));
            arr.add(new GridItem("default", "历史", "javascript.open('HistoryActivity');"));
            lists.addAll(arr);
            // Notified before setAdapter, so the list already holds all six items when it is
            // attached.
            itemListAdapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(itemListAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView view = new RecyclerView(this.layout.getContext(), null);
        // -1 is MATCH_PARENT for width and height, which ViewPager2 requires of each page.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return new ToolsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Bind action that ItemListAdapter runs for each row, receiving the row view and its GridItem.
     */
    public static final class ToolsItemBinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
        public final HomeGridLayout layout;
        public final BottomSheetDialog dialog;

        public ToolsItemBinder(HomeGridLayout layout, BottomSheetDialog dialog) {
            super(2);
            this.layout = layout;
            this.dialog = dialog;
        }

        @Override // kotlin.jvm.functions.Function2
        public Object invoke(Object o, Object o1) {
            String url2;
            View itemView = (View) o;
            GridItem itemData = (GridItem) o1;
            String urlServerPath = Uri.parse(itemData.url).getScheme();

            if (urlServerPath == null || urlServerPath.length() == 0) {
                url2 = "http://";
            } else {
                url2 = urlServerPath + "://";
            }
            // fails on a malformed address before the item is bound
            try {
                new URL(url2 + Uri.parse(itemData.url).getHost() + "/favicon.ico");
            } catch (MalformedURLException e) {
                // sneakyThrow lets the checked MalformedURLException leave invoke, which declares
                // no exceptions.
                throw sneakyThrow(e);
            }
            ImageView imageView = (ImageView) itemView.findViewById(R.id.item_other);
            // 0 is View.VISIBLE, so the marker is shown on every row.
            imageView.setVisibility(0);
            String url = itemData.url;
            // The done icon means the url is already saved as a shortcut, and the add icon means
            // it is not. The lookup runs once per bind, so the icon shows the state at bind time.
            if (this.layout.shortcutDao.findByUrl(url) != null) {
                imageView.setImageResource(R.drawable.ic_grid_done);
            } else {
                imageView.setImageResource(R.drawable.ic_tabs_add);
            }
            // The marker click receives the image so it can change it; the row click below
            // receives the dialog instead.
            imageView.setOnClickListener(new ToolsItemClick(this.layout, itemData, imageView));
            ((TextView) itemView.findViewById(R.id.item_text)).setText(itemData.title);
            itemView.setOnClickListener(new ToolsItemClick(this.dialog, this.layout, itemData));
            return kotlin.Unit.INSTANCE;
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The generic cast is erased at runtime, so the original throwable is thrown
            // unchanged. The RuntimeException return type only lets callers write throw.
            throw (T) thrown;
        }
    }

    public static final class ToolsViewHolder extends RecyclerView.ViewHolder {
        public ToolsViewHolder(RecyclerView view) {
            super(view);
        }
    }
}
