package app.ui;

import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import org.dalvolor.b2.R;

import app.bookmark.model.FilterSubscribe;
import app.util.ToastUtils;

/**
 * OK button of the subscription edit dialog (FilterItemActionLambda, choice 2): a name and a web
 * URL are required; the entry at position is renamed (with its downloaded rule file, which is named
 * by the title), its URL updated and saved, and the dialog closed. Invalid input leaves the dialog
 * open with an error on the field.
 */
public final class FilterEditClickListener implements View.OnClickListener {
    public final TextInputEditText titleInput;
    public final TextInputEditText urlInput;
    public final TextInputLayout titleLayout;
    public final FilterListFragment fragment;
    public final TextInputLayout urlLayout;
    public final int position;
    public final AlertDialog dialog;

    public FilterEditClickListener(TextInputEditText titleInput, TextInputEditText urlInput, TextInputLayout titleLayout,
                                   FilterListFragment fragment, TextInputLayout urlLayout, int position, AlertDialog dialog) {
        this.titleInput = titleInput;
        this.urlInput = urlInput;
        this.titleLayout = titleLayout;
        this.fragment = fragment;
        this.urlLayout = urlLayout;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String title = String.valueOf(titleInput.getText()).trim();
        String url = String.valueOf(urlInput.getText()).trim();
        if (title.isEmpty()) {
            titleLayout.setError(fragment.getString(R.string.toast_fill_in_correctly));
            return;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            urlLayout.setError(fragment.getString(R.string.toast_fill_in_correctly));
            return;
        }
        FilterSubscribe entry = fragment.lists.get(position);
        if (!title.equals(entry.title)) {
            File dir = fragment.requireContext().getExternalFilesDir("filters");
            File oldFile = new File(dir, entry.title);
            if (oldFile.isFile()) {
                oldFile.renameTo(new File(dir, title));
            }
        }
        entry.title = title;
        entry.url = url;
        fragment.dao.update(entry);
        fragment.adapter.notifyItemChanged(position);
        dialog.dismiss();
        ToastUtils.show(fragment.requireContext(), R.string.toast_modified_successfully);
    }
}
