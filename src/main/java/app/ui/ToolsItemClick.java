package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.bookmark.dao.HomeDao;
import app.bookmark.model.SpeedDial;
import app.download.AppUtils;
import app.download.ImageUtils;
import app.grid.GridItem;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

/**
 * Clicks in the home grid's tools sheet (ToolsAdapter). The icon of a row adds the tool to the
 * current folder as a speed-dial shortcut, or removes the shortcut when one with its URL exists,
 * and shows the new state on the icon. The row itself closes the sheet and runs the tool's
 * command (HomeGridLayout.handleJsCommand).
 */
public final class ToolsItemClick implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final HomeGridLayout layout;
    public final GridItem item;
    public final ImageView icon;

    /** The add/remove icon of a row. */
    public ToolsItemClick(HomeGridLayout layout, GridItem item, ImageView icon) {
        this.dialog = null;
        this.layout = layout;
        this.item = item;
        this.icon = icon;
    }

    /** The row: runs the tool. */
    public ToolsItemClick(BottomSheetDialog dialog, HomeGridLayout layout, GridItem item) {
        this.dialog = dialog;
        this.layout = layout;
        this.item = item;
        this.icon = null;
    }

    @Override
    public void onClick(View view) {
        if (icon == null) {
            dialog.dismiss();
            HomeGridLayout.handleJsCommand(layout, item.url);
            return;
        }
        HomeDao dao = layout.shortcutDao;
        SpeedDial existing = dao.findByUrl(item.url);
        if (existing != null) {
            dao.delete(existing);
            icon.setImageResource(R.drawable.ic_tabs_add);
        } else {
            String iconData = ImageUtils.INSTANCE.encodeBitmap(AppUtils.createTextBitmap(item.title.substring(0, 1)));
            dao.insert(new SpeedDial(item.title, item.url, iconData, (int) dao.count(), false, layout.currentPath));
            icon.setImageResource(R.drawable.ic_grid_done);
        }
        // The grid under the sheet shows the change at once.
        layout.resume();
    }
}
