/*
 * Handles the OK button of the dialog built by SearchEngineListFragment.showEditDialog and
 * validates both inputs before saving. In edit mode it updates the entry at position in place,
 * persists it through the fragment's dao and refreshes that one row. In add mode it rejects a URL
 * the dao already holds, then inserts a new entry, appends it to the fragment's items and
 * announces the new last row. A rejection sets an error on the content layout and returns without
 * dismissing, so the user can correct the input; only success dismisses the dialog and shows a
 * toast.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.bookmark.dao.EntityDao;
import app.bookmark.dao.SearchEngineDao;
import app.bookmark.model.UserAgent;
import app.browser.TextInputs;
import app.util.ToastUtils;
import org.dalvolor.b2.R;

public final class InputDialogClickListener implements View.OnClickListener {
    public final TextInputEditText titleInput;
    public final TextInputEditText contentInput;
    public final TextInputLayout contentLayout;
    public final SearchEngineListFragment fragment;
    /**
     * True when editing the entry at position; when false a new entry is added and position is not
     * read.
     */
    public final boolean isEdit;
    public final int position;
    public final AlertDialog dialog;

    public InputDialogClickListener(TextInputEditText textInputEditText, TextInputEditText textInputEditText2, TextInputLayout textInputLayout, SearchEngineListFragment searchEngineListFragment, boolean isEdit, int i, AlertDialog dialog) {
        this.titleInput = textInputEditText;
        this.contentInput = textInputEditText2;
        this.contentLayout = textInputLayout;
        this.fragment = searchEngineListFragment;
        this.isEdit = isEdit;
        this.position = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppCompatEditText appCompatEditText = this.titleInput;
        TextInputEditText textInputEditText = this.contentInput;
        TextInputLayout textInputLayout = this.contentLayout;
        SearchEngineListFragment searchEngineListFragment = this.fragment;
        boolean isEdit = this.isEdit;
        int i = this.position;
        AlertDialog dialog = this.dialog;
        int marker = SearchEngineListFragment.INIT_MARKER;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchEngineListFragment, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // Only the title is trimmed here; the content comes from TextInputs. An empty result from
        // either one blocks saving.
        String title = kotlin.text.StringsKt.trim((CharSequence) String.valueOf(appCompatEditText.getText())).toString();
        String textValue = TextInputs.getTextValue(textInputEditText);
        if (title.length() == 0 || textValue.length() == 0) {
            // The error appears under the content field even when only the title is empty.
            textInputLayout.setError(searchEngineListFragment.getString(R.string.toast_fill_in_correctly));
            return;
        }
        RecyclerView.Adapter adapter = null;
        if (isEdit) {
            // The list entry is changed in place, so the object the adapter shows and the one
            // passed to update are the same.
            UserAgent userAgent = searchEngineListFragment.items.get(i);
            userAgent.title = title;
            userAgent.url = textValue;
            EntityDao<UserAgent> javascriptDao = searchEngineListFragment.dao;
            if (javascriptDao == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
                throw null;
            }
            javascriptDao.update(userAgent);
            RecyclerView.Adapter adapter2 = searchEngineListFragment.adapter;
            if (adapter2 != null) {
                // Only row i is re-bound, since the list size does not change.
                adapter2.notifyItemRangeChanged(i, 1, null);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        } else {
            SearchEngineDao searchEngineDao = searchEngineListFragment.dao;
            if (searchEngineDao == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
                throw null;
            } else if (searchEngineDao.findByUrl(textValue) != null) {
                textInputLayout.setError(searchEngineListFragment.getString(R.string.toast_already_exist));
                return;
            } else {
                // The new entry belongs to whichever list type the fragment shows and starts with
                // the trailing flag false.
                UserAgent userAgent2 = new UserAgent(searchEngineListFragment.isUserAgent, title, textValue, false);
                EntityDao<UserAgent> entityDao = searchEngineListFragment.dao;
                if (entityDao != null) {
                    // The id returned by insert is stored on the entity, so later update calls can
                    // address the new row.
                    userAgent2.id = entityDao.insert(userAgent2);
                    searchEngineListFragment.items.add(userAgent2);
                    RecyclerView.Adapter adapter3 = searchEngineListFragment.adapter;
                    if (adapter3 != null) {
                        adapter = adapter3;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // The entry was appended, so its position is size - 1; for example, with 5
                    // items before the insert, the new row is at index 5.
                    adapter.notifyItemInserted(searchEngineListFragment.items.size() - 1);
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
                    throw null;
                }
            }
        }
        dialog.dismiss();
        ToastUtils.showToast(searchEngineListFragment.requireContext(), R.string.toast_successful);
    }
}
