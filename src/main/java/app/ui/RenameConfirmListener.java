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
import util.ToastUtils;

/**
 * Confirms editing of the subscription at index. On success it saves the new title and path. On
 * bad input the dialog stays open and errors are shown.
 */
public final class RenameConfirmListener implements View.OnClickListener {
    public final TextInputEditText nameInput;
    public final TextInputEditText pathInput;
    public final TextInputLayout nameLayout;
    public final RuleSubscribeFragment fragment;
    public final TextInputLayout pathLayout;
    public final int index;
    public final androidx.appcompat.app.d_2 dialog;

    public RenameConfirmListener(TextInputEditText tietName, TextInputEditText tietUrl, TextInputLayout tilName, RuleSubscribeFragment ruleSubscribeFragment, TextInputLayout tilUrl, int i, androidx.appcompat.app.d_2 alertDialog) {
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
        RuleSubscribeFragment fragment = this.fragment;
        TextInputLayout pathLayout = this.pathLayout;
        int index = this.index;
        androidx.appcompat.app.d_2 dialog = this.dialog;
        z.d_2.k(fragment, "this$0");
        z.d_2.k(dialog, "$dialog");
        String trimmed = x6.m_2.z0(String.valueOf(nameInput.getText())).toString();
        // Strips characters not allowed in file names. For example, " a/b? " trims to "a/b?" and
        // becomes "ab".
        Pattern compile = Pattern.compile("[\\\\/:*?\"<>|]");
        z.d_2.j(compile, "compile(\"[\\\\\\\\/:*?\\\"<>|]\")");
        String name;
        if (trimmed == null) {
            name = null;
        } else {
            name = compile.matcher(trimmed).replaceAll("");
        }
        String textValue = TextInputs.getTextValue(pathInput);
        // Both fields must be non-empty after cleaning. Otherwise both layouts show the fill-in
        // error.
        if (!(name == null || name.length() == 0) && !(textValue.length() == 0)) {
            FilterDao ruleDao = fragment.dao;
            if (ruleDao != null) {
                // The path is rejected if any stored subscription already has it. The dialog then
                // stays open with the error on the path field.
                if (((FilterDaoImpl) ruleDao).findByPath(textValue) != null) {
                    pathLayout.setError(fragment.e0(R.string.toast_already_exist));
                    return;
                }
                // The in-memory entry is changed first so that the list and the stored row agree
                // after the update.
                FilterSubscribe filterSubscribe = fragment.lists.get(index);
                filterSubscribe.title = name;
                filterSubscribe.url = textValue;
                FilterDao ruleDao2 = fragment.dao;
                if (ruleDao2 != null) {
                    ((FilterDaoImpl) ruleDao2).update(filterSubscribe);
                    RecyclerView.e_2 adapter = fragment.adapter;
                    if (adapter != null) {
                        // Only the edited row is refreshed, one item at index.
                        adapter.a_5.d(index, 1, null);
                        dialog.dismiss();
                        ToastUtils.showToast(fragment.O0(), R.string.toast_successful);
                        return;
                    }
                    z.d_2.r("adapter");
                    throw null;
                }
                z.d_2.r("dao");
                throw null;
            }
            z.d_2.r("dao");
            throw null;
        }
        nameLayout.setError(fragment.e0(R.string.toast_fill_in_correctly));
        pathLayout.setError(fragment.e0(R.string.toast_fill_in_correctly));
    }
}
