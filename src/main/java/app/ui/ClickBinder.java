/*
 * Makes clicks on a text view run an EditTextActionListener for the given search fragment and
 * index.
 */
package app.ui;

import android.widget.TextView;

public final class ClickBinder {
    public static void bind(SearchFragment searchFragment, int i, TextView textView) {
        textView.setOnClickListener(new EditTextActionListener(searchFragment, i));
    }
}
