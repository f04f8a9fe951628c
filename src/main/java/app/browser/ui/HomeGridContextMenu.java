/*
 * One-argument Kotlin lambda that adds a single item to the home grid's ContextMenu. The item is
 * titled from the setting_title_homepage_customized string, and its clicks go to
 * HomeMenuClickListener mode 2 on the same layout.
 */
package app.browser.ui;

import android.view.ContextMenu;

import org.dalvolor.b2.widget.HomeGridLayout;

public final class HomeGridContextMenu extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final HomeGridLayout layout;

    public HomeGridContextMenu(HomeGridLayout layout) {
        super(1);
        this.layout = layout;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object o) {
        // The argument must be a ContextMenu; any other type fails this cast.
        ContextMenu contextMenu2 = (ContextMenu) o;
        contextMenu2.add(this.layout.getContext().getString(org.dalvolor.b2.R.string.setting_title_homepage_customized)).setOnMenuItemClickListener(new HomeMenuClickListener(this.layout, 2));
        return kotlin.Unit.INSTANCE;
    }
}
