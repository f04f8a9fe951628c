/*
 * Handles the search input's editor action. It trims the text, shows a toast when nothing is left,
 * and otherwise passes the trimmed text to the fragment's submitQuery.
 */
package app.ui;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.dalvolor.b2.R;

import app.databinding.SearchBarBinding;
import app.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SearchInputListener implements TextView.OnEditorActionListener {

    public final SearchFragment fragment;

    public SearchInputListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        SearchFragment searchFragment = this.fragment;
        int i2 = SearchFragment.MSG_SUGGEST;
        Intrinsics.checkNotNullParameter(searchFragment, "this$0");
        SearchBarBinding searchBarBinding = searchFragment.binding;
        Editable editable = null;
        if (searchBarBinding != null) {
            EditText searchInput = searchBarBinding.searchInput;
            if (searchInput != null) {
                editable = searchInput.getText();
            }
        }

        // Trimming removes leading and trailing whitespace, so three spaces count as empty while "
        // news " is submitted as news.
        String obj = kotlin.text.StringsKt.trim((CharSequence) String.valueOf(editable)).toString();
        // The action is consumed only when the input is empty.
        boolean isEmpty = obj.length() == 0;
        if (isEmpty) {
            ToastUtils.show(searchFragment.requireContext(), R.string.toast_input_empty);
        } else {
            // Inner spaces are kept, so "  a b " is submitted as a b.
            searchFragment.submitQuery(obj);
        }
        return isEmpty;
    }
}
