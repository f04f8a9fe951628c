/*
 * Wraps the find-in-page bar's root LinearLayout and resolves its input, match count, previous,
 * next and close views once, when bound. BrowserBinding builds it from the view with id find_bar.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.dalvolor.b2.R;

/** View binding of layout find_bar: the browser's find-in-page bar. */
public final class FindBarBinding implements ViewBinding {
    public final LinearLayout findLayout;
    public final EditText findInput;
    public final TextView findCount;
    public final ImageButton findPrevious;
    public final ImageButton findNext;
    public final ImageButton findClose;

    /**
     * No lookup is checked, so a child id the layout lacks leaves its field null instead of
     * throwing.
     */
    private FindBarBinding(LinearLayout findLayout) {
        this.findLayout = findLayout;
        this.findInput = ViewBindings.findChildViewById(findLayout, R.id.find_input);
        this.findCount = ViewBindings.findChildViewById(findLayout, R.id.find_count);
        this.findPrevious = ViewBindings.findChildViewById(findLayout, R.id.find_previous);
        this.findNext = ViewBindings.findChildViewById(findLayout, R.id.find_next);
        this.findClose = ViewBindings.findChildViewById(findLayout, R.id.find_close);
    }

    @Override
    public LinearLayout getRoot() {
        return findLayout;
    }

    /**
     * The view must be a LinearLayout; any other type fails with ClassCastException.
     */
    public static FindBarBinding bind(View view) {
        return new FindBarBinding((LinearLayout) view);
    }
}
