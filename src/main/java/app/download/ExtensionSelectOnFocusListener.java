/*
 * Focus listener for a file-name field: when the field gains focus and the text ends in an
 * extension that MimeTypeMap knows, it selects only the name before the last dot.
 */
package app.download;

import android.view.View;
import android.webkit.MimeTypeMap;

import com.google.android.material.textfield.TextInputEditText;

public final class ExtensionSelectOnFocusListener implements View.OnFocusChangeListener {

    public final TextInputEditText editText;

    public ExtensionSelectOnFocusListener(TextInputEditText textInputEditText) {
        this.editText = textInputEditText;
    }

    // 获得焦点时，若后缀是已知扩展名，则只选中扩展名之前的部分
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            TextInputEditText textInputEditText = this.editText;
            if (String.valueOf(textInputEditText.getText()).contains(".")) {
                String substring = String.valueOf(textInputEditText.getText()).substring(
                        String.valueOf(textInputEditText.getText()).lastIndexOf(".") + 1);
                // "report.pdf" selects "report" (0..6), while "notes.xyz1" has an unknown
                // extension and keeps its current selection.
                if (MimeTypeMap.getSingleton().hasExtension(substring)) {
                    textInputEditText.setSelection(0, String.valueOf(textInputEditText.getText()).lastIndexOf("."));
                }
            }
        }
    }
}
