package app.ui;

import android.view.View;

public final class MenuItemLambda extends p6.g_2 implements o6.p_2 {
    public final BrowserFragment fragment;

    public MenuItemLambda(BrowserFragment browserFragment) {
        super(2);
        this.fragment = browserFragment;
    }

    /**
     * The first argument must be a String and the second a View, or the casts throw.
     */
    @Override
    public Object b(Object menuItem, Object anchor) {
        String str = (String) menuItem;
        View view = (View) anchor;
        BrowserFragment.handleMenuItem(this.fragment, str, view);
        return d6.l_2.a;
    }
}
