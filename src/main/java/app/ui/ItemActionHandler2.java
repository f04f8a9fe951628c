/*
 * A Kotlin Function2 wrapper that passes a string and a view, together with the held
 * BrowserFragment, to the static handleMenuItem.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * 把菜单项点击交给 {@link BrowserFragment#handleMenuItem} 处理。
 */
public final class ItemActionHandler2 extends Lambda<Unit> implements Function2<String, View, Unit> {

    public final BrowserFragment owner;

    public ItemActionHandler2(BrowserFragment bundleUtil) {
        // Arity 2 matches the two parameters of Function2.
        super(2);
        owner = bundleUtil;
    }

    @Override
    public Unit invoke(String menuItem, View dataRef) {
        String menuItemTitle = (String) menuItem;
        View menuItemView = (View) dataRef;
        BrowserFragment.handleMenuItem(owner, menuItemTitle, menuItemView);
        return Unit.INSTANCE;
    }
}
