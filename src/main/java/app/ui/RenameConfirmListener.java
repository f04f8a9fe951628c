/*
 * Confirms an edit of one filter subscription from a dialog. It cleans the entered name and reads
 * the path, then rejects empty values or a path already used by another subscription. Otherwise it
 * saves the new title and URL through the DAO, refreshes that row, and closes the dialog with a
 * success toast. On any rejection the dialog stays open and errors appear on the input layouts.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dao.FilterDao;
import app.bookmark.dao.FilterDaoImpl;
import app.bookmark.model.FilterSubscribe;
import app.browser.TextInputs;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import org.dalvolor.b2.R;
import app.util.ToastUtils;

public final class RenameConfirmListener implements View.OnClickListener {
    public final TextInputEditText nameInput;
    public final TextInputEditText pathInput;
    public final TextInputLayout nameLayout;
    public final FilterListFragment fragment;
    public final TextInputLayout pathLayout;
    /**
     * Position of the edited subscription in fragment.lists and in the adapter.
     */
    public final int index;
    public final androidx.appcompat.app.AlertDialog dialog;

    public RenameConfirmListener(TextInputEditText tietName, TextInputEditText tietUrl, TextInputLayout tilName, FilterListFragment ruleSubscribeFragment, TextInputLayout tilUrl, int i, androidx.appcompat.app.AlertDialog alertDialog) {
        this.nameInput = tietName;
        this.pathInput = tietUrl;
        this.nameLayout = tilName;
        this.fragment = ruleSubscribeFragment;
        this.pathLayout = tilUrl;
        this.index = i;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        TextInputEditText nameInput = this.nameInput;
        TextInputEditText pathInput = this.pathInput;
        TextInputLayout nameLayout = this.nameLayout;
        FilterListFragment fragment = this.fragment;
        TextInputLayout pathLayout = this.pathLayout;
        int index = this.index;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // The name is trimmed, then backslash, slash, colon, asterisk, question mark, double
        // quote, angle brackets and pipe are removed. For example, " a/b:c " becomes "abc".
        String trimmed = kotlin.text.StringsKt.trim((CharSequence) String.valueOf(nameInput.getText())).toString();
        Pattern compile = Pattern.compile("[\\\\/:*?\"<>|]");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compile, "compile(\"[\\\\\\\\/:*?\\\"<>|]\")");
        String name;
        // A name made only of removed characters, such as "/:", ends up empty and is rejected
        // below.
        if (trimmed == null) {
            name = null;
        } else {
            name = compile.matcher(trimmed).replaceAll("");
        }
        String textValue = TextInputs.getTextValue(pathInput);
        // Both fields must be non-empty after cleaning. Otherwise both layouts get the fill-in
        // error, even when only one field is at fault.
        if (!(name == null || name.length() == 0) && !(textValue.length() == 0)) {
            FilterDao ruleDao = fragment.dao;
            if (ruleDao != null) {
                // The path is rejected if any other stored subscription already has it. The dialog
                // then stays open with the error on the path field.
                FilterSubscribe sameUrl = ((FilterDaoImpl) ruleDao).findByPath(textValue);
                // Comparing ids lets a subscription keep its own unchanged path without failing
                // the duplicate check.
                if (sameUrl != null && !java.util.Objects.equals(sameUrl.id, fragment.lists.get(index).id)) {
                    pathLayout.setError(fragment.getString(R.string.toast_already_exist));
                    return;
                }
                // The list entry is changed in place before the update, so the in-memory list and
                // the stored row carry the same title and URL.
                FilterSubscribe filterSubscribe = fragment.lists.get(index);
                filterSubscribe.title = name;
                filterSubscribe.url = textValue;
                FilterDao ruleDao2 = fragment.dao;
                if (ruleDao2 != null) {
                    ((FilterDaoImpl) ruleDao2).update(filterSubscribe);
                    RecyclerView.Adapter adapter = fragment.adapter;
                    if (adapter != null) {
                        // Only the edited row is rebound: a count of 1 with a null payload redraws
                        // that row in full.
                        adapter.notifyItemRangeChanged(index, 1, null);
                        dialog.dismiss();
                        ToastUtils.showToast(fragment.requireContext(), R.string.toast_successful);
                        return;
                    }
                    // When the adapter is missing, the DAO update has already been written by the
                    // time this exception is thrown.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
            throw null;
        }
        nameLayout.setError(fragment.getString(R.string.toast_fill_in_correctly));
        pathLayout.setError(fragment.getString(R.string.toast_fill_in_correctly));
    }
}
