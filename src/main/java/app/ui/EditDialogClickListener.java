package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

import app.bookmark.dao.HomeDao;
import app.bookmark.model.SpeedDial;
import app.download.AppUtils;
import app.download.ImageUtils;
import app.files.ui.FileActionHost;

/**
 * OK button of the home grid's add/edit dialog (HomeGridLayout.showEditDialog). A title is
 * required, and a URL too unless the entry is a folder. Position -1 adds a new shortcut (letter
 * icon, last ordinal) to the folder the grid shows; any other position updates list[position].
 * The grid is then reloaded and the dialog closed; invalid input keeps the dialog open.
 */
public final class EditDialogClickListener implements View.OnClickListener {
    public final TextInputEditText titleInput;
    public final TextInputEditText urlInput;
    public final int position;
    public final List<SpeedDial> list;
    public final HomeGridLayout layout;
    public final HomeDao dao;
    public final FileActionHost host;
    public final AlertDialog dialog;
    public final TextInputLayout urlLayout;

    public EditDialogClickListener(TextInputEditText titleInput, TextInputEditText urlInput, int position, List<SpeedDial> list,
                                   HomeGridLayout layout, HomeDao dao, FileActionHost host, AlertDialog dialog, TextInputLayout urlLayout) {
        this.titleInput = titleInput;
        this.urlInput = urlInput;
        this.position = position;
        this.list = list;
        this.layout = layout;
        this.dao = dao;
        this.host = host;
        this.dialog = dialog;
        this.urlLayout = urlLayout;
    }

    @Override
    public void onClick(View view) {
        String title = String.valueOf(titleInput.getText()).trim();
        String url = String.valueOf(urlInput.getText()).trim();
        boolean isFolder = position != -1 && list.get(position).isFolder;
        if (title.isEmpty()) {
            titleInput.setError(layout.getContext().getString(R.string.toast_fill_in_correctly));
            return;
        }
        if (!isFolder && url.isEmpty()) {
            urlLayout.setError(layout.getContext().getString(R.string.toast_fill_in_correctly));
            return;
        }
        if (position == -1) {
            String icon = ImageUtils.INSTANCE.encodeBitmap(AppUtils.createTextBitmap(title.substring(0, 1)));
            dao.insert(new SpeedDial(title, url, icon, (int) dao.count(), false, layout.currentPath));
        } else {
            SpeedDial item = list.get(position);
            item.title = title;
            if (!isFolder) {
                item.url = url;
            }
            dao.update(item);
        }
        layout.resume();
        dialog.dismiss();
    }
}
