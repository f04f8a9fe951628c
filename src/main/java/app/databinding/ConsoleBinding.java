/*
 * Wraps the console panel's root FrameLayout and finds its list and close button once, so callers
 * reach them through fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.dalvolor.b2.R;

/** View binding of layout browser_console: the browser's console panel (the pages' console lines). */
public final class ConsoleBinding implements ViewBinding {
    public final FrameLayout root;
    public final RecyclerView consoleList;
    public final ImageButton consoleClose;

    private ConsoleBinding(FrameLayout root) {
        this.root = root;
        this.consoleList = ViewBindings.findChildViewById(root, R.id.console_list);
        this.consoleClose = ViewBindings.findChildViewById(root, R.id.console_close);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Casts the given view to FrameLayout and checks nothing; a view without console_list or
     * console_close leaves that field null.
     */
    public static ConsoleBinding bind(View view) {
        return new ConsoleBinding((FrameLayout) view);
    }
}
