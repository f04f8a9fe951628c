/*
 * Offers inline autocompletion for an AutoCompleteEditText as the user types. onTextChanged
 * records the whole text, and afterTextChanged compares it with the text seen on the previous
 * pass. When the text has grown, it looks for the first suggestion on the widget that extends it.
 * If one is found, it fills in that suggestion and selects the added tail, so typing further
 * overwrites it.
 */
package app.browser.ui;

import android.text.Editable;
import android.text.TextWatcher;

import org.dalvolor.b2.widget.AutoCompleteEditText;

public class AutoCompleteWatcher implements TextWatcher {

    /**
     * Full text as of the latest onTextChanged call; afterTextChanged reads it rather than its own
     * Editable argument.
     */
    public String currentText;
    /**
     * Text seen by the previous afterTextChanged pass; null until the first non-blank edit.
     */
    public String previousText;
    public final AutoCompleteEditText editText;

    public AutoCompleteWatcher(AutoCompleteEditText editText) {
        this.editText = editText;
        this.currentText = null;
        this.previousText = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Blank or whitespace-only text never triggers completion and leaves previousText
        // unchanged.
        if ((s == null) || s.toString().trim().equals("")) {
            return;
        }
        // Cursor position, which after typing is the end of the user's own text; it becomes the
        // start of the highlighted completion.
        int selEnd = editText.getSelectionStart();
        if (previousText != null) {
            if (previousText.length() != 0 && previousText.equals(currentText)) {
                previousText = currentText;
                return;
            }
            // Deleting text makes it no longer than before, so the code only updates previousText
            // and does not complete, which lets backspace remove the suggested tail.
            if (currentText.length() <= previousText.length()) {
                previousText = currentText;
                return;
            }
        }
        for (int i = 0; i < editText.suggestions.size(); ++i) {
            // The widget's query field is overwritten with each suggestion examined, so after the
            // loop it holds the last one checked.
            editText.query = editText.suggestions.get(i);
            if (editText.query.startsWith(currentText) && !editText.query.equals(currentText)) {
                // A suggestion only one character longer than the typed text is not filled in,
                // e.g. "goo" against "good".
                if (editText.query.substring(0, editText.query.length() - 1).equals(currentText)) {
                    previousText = currentText;
                    return;
                } else {
                    // With "goo" typed (cursor 3) and suggestion "google.com", the text becomes
                    // "google.com" and the selection runs 3 to 10, highlighting "gle.com".
                    int selStart = editText.query.length();
                    // previousText is set before setText, because setText fires this watcher again
                    // and that nested pass compares against it.
                    previousText = currentText;
                    editText.setText(editText.query);
                    editText.setSelection(selEnd, selStart);
                    return;
                }
            }
        }
    }

}
