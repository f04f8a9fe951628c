/*
 * Shows breadcrumbs as a horizontal RecyclerView. The constructor sets up the layout manager and
 * reads two text colours once: the theme's text colour for the current crumb and a fixed grey for
 * the others. It also adds a divider decoration drawn in that grey. Callers supply the adapter and
 * register an OnCrumbClickListener, which is handed a crumb index. Crumb is the contract an item
 * meets to expose its title.
 */
package org.dalvolor.b2.module.bookmark.breadcrumbs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ColorUtils;
import widget.BreadcrumbsDecoration;

public final class BreadcrumbsView extends RecyclerView {
    /**
     * Both colours are resolved only in the constructor, so a theme change after the view is built
     * is not reflected until the view is recreated.
     */
    public final int currentTextColor;
    public final int otherTextColor;
    public final LinearLayoutManager linearLayoutManager;
    /**
     * The listener is null until setListener is called, so any code invoking it must check for
     * null first.
     */
    public OnCrumbClickListener listener;

    public BreadcrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LinearLayoutManager manager = new LinearLayoutManager(1, false);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so crumbs are laid out side by side in
        // a single row.
        manager.setOrientation(0);
        linearLayoutManager = manager;
        setLayoutManager(linearLayoutManager);
        currentTextColor = ColorUtils.getAttrColor(context, org.dalvolor.b2.R.attr.textColor);
        otherTextColor = ColorUtils.getColor(context, org.dalvolor.b2.R.color.grey_500);
        // The decoration gets the same grey as the non-current crumbs, so separators match the
        // inactive titles.
        BreadcrumbsDecoration decoration = new BreadcrumbsDecoration(context, otherTextColor);
        addItemDecoration(decoration);
    }

    public final int getCurrentTextColor$app_release() {
        return currentTextColor;
    }

    public final LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    public final OnCrumbClickListener getListener() {
        return listener;
    }

    public final int getOtherTextColor$app_release() {
        return otherTextColor;
    }

    public final void setListener(OnCrumbClickListener listener) {
        this.listener = listener;
    }

    public interface OnCrumbClickListener {
        /**
         * The index is the position of the chosen crumb within the trail shown by this view.
         */
        void onCrumbSelected(int index);
    }

    public interface Crumb {
        CharSequence getTitle();
    }
}
