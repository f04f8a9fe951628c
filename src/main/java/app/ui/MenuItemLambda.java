/*
 * Adapts BrowserFragment.handleMenuItem to a Kotlin two-argument function, forwarding the chosen
 * menu item's string and the anchor view along with the fragment, then returning Unit.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class MenuItemLambda extends Lambda<Unit> implements Function2<String, View, Unit> {
    public final BrowserFragment fragment;

    public MenuItemLambda(BrowserFragment browserFragment) {
        super(2);
        this.fragment = browserFragment;
    }

    @Override
    public Unit invoke(String menuItem, View anchor) {
        String str = (String) menuItem;
        View view = (View) anchor;
        BrowserFragment.handleMenuItem(this.fragment, str, view);
        return Unit.INSTANCE;
    }
}
