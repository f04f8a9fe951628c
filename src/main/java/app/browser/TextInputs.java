package app.browser;

import com.google.android.material.textfield.TextInputEditText;

public final class TextInputs {
    public static String getTextValue(TextInputEditText text) {
        // String.valueOf turns a null Editable into "null" instead of throwing.
        String s = String.valueOf(text.getText());
        String trimmedText = x6.m_2.z0(s).toString();
        return trimmedText;
    }
}
