/*
 * Saves the layout-sort page that the pager is showing, then marks the layout as changed in
 * `PrefsKt` and shows a success toast. Pager positions 0, 1 and 2 map to the action-bar, main-menu
 * and context-menu pages. The method always returns true, so the click counts as handled.
 */
package app.ui;

import android.content.Context;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import org.dalvolor.b2.R;

import app.download.PrefsKt;

import app.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ViewPagerMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ViewPager2 pager;
    public final AppLayoutFragment.ActionBarSortFragment actionBarFragment;
    public final AppLayoutFragment.MainMenuSortFragment mainMenuFragment;
    public final AppLayoutFragment.ContextMenuSortFragment contextMenuFragment;
    /**
     * Supplies the context and strings for the toast.
     */
    public final AppLayoutFragment owner;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        var pager = this.pager;
        var actionBarFragment = this.actionBarFragment;
        var mainMenuFragment = this.mainMenuFragment;
        var contextMenuFragment = this.contextMenuFragment;
        var appLayoutFragment = this.owner;

        var DEFAULT_INT = AppLayoutFragment.DEFAULT_INT;
        Intrinsics.checkNotNullParameter(actionBarFragment, "$actionBarFragment");
        Intrinsics.checkNotNullParameter(mainMenuFragment, "$mainMenuFragment");
        Intrinsics.checkNotNullParameter(contextMenuFragment, "$contextMenuFragment");
        Intrinsics.checkNotNullParameter(appLayoutFragment, "this$0");

        // Only the page that is currently shown gets saved
        int currentItem = pager.getCurrentItem();
        // Example: with the pager on page 1, only `mainMenuFragment` is saved. A position above 2
        // saves nothing, yet the flag is still set and the success toast still shows.
        if (currentItem != 0) {
            if (currentItem != 1) {
                if (currentItem == 2) {
                    contextMenuFragment.save();
                }
            } else {
                mainMenuFragment.save();
            }
        } else {
            actionBarFragment.save();
        }
        PrefsKt instance = PrefsKt.INSTANCE;
        // Set after every click, whether or not a page was saved.
        PrefsKt.setLayoutChanged(true);
        Context context = appLayoutFragment.requireContext();
        String text = appLayoutFragment.getString(R.string.toast_successful);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.toast_successful)");
        ToastUtils.showToast(context, text);
        return true;
    }

    public ViewPagerMenuListener(ViewPager2 viewPager2, AppLayoutFragment.ActionBarSortFragment actionBarSortFragment, AppLayoutFragment.MainMenuSortFragment mainMenuSortFragment, AppLayoutFragment.ContextMenuSortFragment contextMenuSortFragment, AppLayoutFragment appLayoutFragment) {
        this.pager = viewPager2;
        this.actionBarFragment = actionBarSortFragment;
        this.mainMenuFragment = mainMenuSortFragment;
        this.contextMenuFragment = contextMenuSortFragment;
        this.owner = appLayoutFragment;
    }
}
