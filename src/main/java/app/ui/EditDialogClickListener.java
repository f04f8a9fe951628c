/*
 * Handles the OK tap of two dialogs, with kind chosen by the constructor. Kind 0 checks the title
 * and URL, writes a SpeedDial through HomeDao and reloads the grid. Kind 1 goes to savePassword,
 * which writes a WebPassword through WebPasswordDao and updates the shown list and its adapter in
 * place. Each constructor leaves the other kind's fields null, so onClick branches on kind before
 * touching any of them.
 */
package app.ui;

import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

import app.bookmark.dao.HomeDao;
import app.bookmark.dao.WebPasswordDao;
import app.bookmark.model.SpeedDial;
import app.bookmark.model.WebPassword;
import app.download.AppUtils;
import app.download.ImageUtils;
import app.files.ui.FileActionHost;
import app.files.ui.ItemListAdapter;
import app.util.ToastUtils;

/**
 * OK button of the home grid's add/edit dialog (HomeGridLayout.showEditDialog). A title is
 * required, and a URL too unless the entry is a folder. Position -1 adds a new shortcut (letter
 * icon, last ordinal) to the folder the grid shows; any other position updates list[position].
 * The grid is then reloaded and the dialog closed; invalid input keeps the dialog open.
 * The second constructor serves the saved-passwords screen (PasswordsFragment's add/edit dialog):
 * all three fields are required, the password is stored Base64-encoded, position -1 adds an entry.
 */
public final class EditDialogClickListener implements View.OnClickListener {
    /**
     * 0 for the home grid dialog, 1 for the password dialog; onClick reads only this to pick the
     * path.
     */
    public final int kind;
    public final TextInputEditText passInput;
    public final WebPasswordDao passwordDao;
    public final ItemListAdapter<?> passwordAdapter;
    public final PasswordsFragment passwordsFragment;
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
        this.kind = 0;
        this.passInput = null;
        this.passwordDao = null;
        this.passwordAdapter = null;
        this.passwordsFragment = null;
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

    /**
     * In this form titleInput holds the user name, and list holds WebPassword items behind a raw
     * cast that savePassword casts back.
     */
    public EditDialogClickListener(TextInputEditText urlInput, TextInputEditText userInput, TextInputEditText passInput, int position,
                                   List<WebPassword> list, WebPasswordDao dao, ItemListAdapter<?> adapter, PasswordsFragment fragment,
                                   AlertDialog dialog) {
        this.kind = 1;
        this.titleInput = userInput;
        this.urlInput = urlInput;
        this.passInput = passInput;
        this.position = position;
        this.list = (List) list;
        this.passwordDao = dao;
        this.passwordAdapter = adapter;
        this.passwordsFragment = fragment;
        this.dialog = dialog;
        this.layout = null;
        this.dao = null;
        this.host = null;
        this.urlLayout = null;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            savePassword();
            return;
        }
        String title = String.valueOf(titleInput.getText()).trim();
        String url = String.valueOf(urlInput.getText()).trim();
        // The position test comes first because list.get(-1) would throw; a new entry is therefore
        // never treated as a folder and always needs a URL.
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
            // The title is non-empty here, so substring(0, 1) always has a first character to draw
            // on the letter icon.
            String icon = ImageUtils.INSTANCE.encodeBitmap(AppUtils.createTextBitmap(title.substring(0, 1)));
            // The ordinal is the stored count before the insert, so with 5 entries the new one
            // gets ordinal 5 and sorts last; it is never a folder.
            dao.insert(new SpeedDial(title, url, icon, (int) dao.count(), false, layout.currentPath));
        } else {
            SpeedDial item = list.get(position);
            item.title = title;
            // A folder keeps its stored url even if the URL field was filled in.
            if (!isFolder) {
                item.url = url;
            }
            dao.update(item);
        }
        layout.resume();
        dialog.dismiss();
    }

    private void savePassword() {
        String url = String.valueOf(urlInput.getText()).trim();
        String user = String.valueOf(titleInput.getText()).trim();
        // The password is not trimmed, unlike url and user, so leading and trailing spaces stay
        // part of it.
        String pass = String.valueOf(passInput.getText());
        if (url.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            ToastUtils.show(passwordsFragment.requireContext(), R.string.toast_fill_in_complete);
            return;
        }
        // Flag 0 is Base64.DEFAULT, which ends the output with a newline and breaks long output
        // into lines.
        String encoded = Base64.encodeToString(pass.getBytes(java.nio.charset.StandardCharsets.UTF_8), 0);
        List<WebPassword> passwords = (List) list;
        if (position == -1) {
            WebPassword entry = new WebPassword(url, user, encoded);
            // The row id returned by the insert is kept on the entry, so a later edit of this
            // entry updates the same stored row.
            entry.id = passwordDao.insert(entry);
            passwords.add(entry);
            // The entry was appended, so its index is the new size minus one, e.g. 4 after growing
            // from 3 to 4 items.
            passwordAdapter.notifyItemInserted(passwords.size() - 1);
        } else {
            WebPassword entry = passwords.get(position);
            entry.url = url;
            entry.username = user;
            entry.password = encoded;
            passwordDao.update(entry);
            passwordAdapter.notifyItemChanged(position);
        }
        dialog.dismiss();
    }
}
