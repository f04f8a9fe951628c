/*
 * Returns a field's text with leading and trailing whitespace removed; a null text becomes the
 * string "null".
 */
package app.browser;

import com.google.android.material.textfield.TextInputEditText;

public final class TextInputs {
    public static String getTextValue(TextInputEditText text) {
        String s = String.valueOf(text.getText());
        String trimmedText = kotlin.text.StringsKt.trim(s).toString();
        return trimmedText;
    }
}
