/*
 * Click handler for two search-bar toggles, each driven by a shared mutable boolean holder that
 * every click flips after acting. Kind 0, set by the first constructor, switches the edit text
 * between a single line and up to 10 lines and tints the single-line button to match. Kind 1, set
 * by the second constructor, swaps the edit text between the first and second strings of the
 * fragment's "array" argument. When the fragment binding is null the view updates are skipped, but
 * the flag still flips.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;

import app.databinding.SearchBarBinding;
import kotlin.jvm.internal.Ref;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.AutoCompleteEditText;
import app.util.ToastUtils;

public final class ToggleClickListener implements View.OnClickListener {

    public final int kind;

    public final SearchFragment fragment;
    /**
     * Shared through Ref.BooleanRef, so a flip made here is seen by every other holder of the same
     * ref.
     */
    public final Ref.BooleanRef flag;

    public ToggleClickListener(SearchFragment searchFragment, Ref.BooleanRef booleanHolder) {
        this.kind = 0;
        this.fragment = searchFragment;
        this.flag = booleanHolder;
    }

    public ToggleClickListener(Ref.BooleanRef booleanHolder, SearchFragment searchFragment) {
        this.kind = 1;
        this.flag = booleanHolder;
        this.fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Ref.BooleanRef flag = this.flag;
        SearchFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                int i = SearchFragment.MSG_SUGGEST;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(flag, "$singleFlag");
                SearchBarBinding searchBarBinding = fragment.binding;
                if (searchBarBinding != null) {
                    ImageButton lineButton = searchBarBinding.singleLineButton;
                    if (lineButton != null) {
                        // A true flag means single-line mode is being applied and the button takes
                        // the theme text colour. A false flag means multi-line mode and the accent
                        // colour.
                        lineButton.setColorFilter(flag.element ? ToastUtils.getThemeColor(fragment.requireContext(), R.attr.textColor) : ToastUtils.getColor(fragment.requireContext(), R.color.colorAccent));
                    }
                }
                SearchBarBinding searchBarBinding2 = fragment.binding;
                EditText autoCompleteTextView = searchBarBinding2 == null ? null : searchBarBinding2.editText;
                if (autoCompleteTextView != null) {
                    autoCompleteTextView.setSingleLine(flag.element);
                }
                SearchBarBinding searchBarBinding3 = fragment.binding;
                AutoCompleteEditText autoCompleteEditText = searchBarBinding3 == null ? null : searchBarBinding3.editText;
                if (autoCompleteEditText != null) {
                    // Single-line mode caps the field at 1 line, otherwise at 10. For example,
                    // with the flag true the field becomes one line and the flag then turns false,
                    // so the next click expands it.
                    autoCompleteEditText.setMaxLines(flag.element ? 1 : 10);
                }
                // XOR with true inverts the flag after the views are updated, so each click
                // alternates the mode.
                flag.element ^= true;
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(flag, "$transFlag");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                String text = null;
                // True selects index 0 and false selects index 1 of the "array" list. When the
                // flag is false the list needs at least two entries, or get throws.
                if (flag.element) {
                    Bundle bundle = fragment.getArguments();
                    if (bundle != null) {
                        ArrayList<String> stringArrayList = bundle.getStringArrayList("array");
                        if (stringArrayList != null) {
                            text = stringArrayList.get(0);
                        }
                    }
                } else {
                    Bundle bundle2 = fragment.getArguments();
                    if (bundle2 != null) {
                        ArrayList<String> stringArrayList2 = bundle2.getStringArrayList("array");
                        if (stringArrayList2 != null) {
                            text = stringArrayList2.get(1);
                        }
                    }
                }
                // A missing bundle, a missing list or an empty string leaves the field unchanged,
                // yet the flag still flips below.
                if (!(text == null || text.length() == 0)) {
                    SearchBarBinding searchBarBinding4 = fragment.binding;
                    AutoCompleteEditText autoCompleteEditText2 = searchBarBinding4 == null ? null : searchBarBinding4.editText;
                    if (autoCompleteEditText2 != null) {
                        autoCompleteEditText2.setText(text);
                    }
                    SearchBarBinding searchBarBinding5 = fragment.binding;
                    AutoCompleteEditText autoCompleteEditText3 = searchBarBinding5 == null ? null : searchBarBinding5.editText;
                    if (autoCompleteEditText3 != null) {
                        // Moves the caret to the end of the new text.
                        autoCompleteEditText3.setSelection(autoCompleteEditText3.length());
                    }
                }
                // Flipping the flag makes the next click load the other entry of the "array" list.
                flag.element = !flag.element;
                break;
        }
    }
}
