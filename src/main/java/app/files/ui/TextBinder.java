/*
 * Sets a TextView's text from a string resource, resolved through another view's context.
 */
package app.files.ui;

import android.view.View;
import android.widget.TextView;

public final class TextBinder {

    public static final void setStringResource(View view, int i, TextView textView) {
        String string = view.getContext().getString(i);
        textView.setText(string);
    }

}
