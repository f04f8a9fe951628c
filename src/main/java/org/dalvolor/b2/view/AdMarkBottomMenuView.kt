/*
 * Shows a bottom navigation bar with five fixed actions, in order minus, plus, source, block and
 * cancel. Taps on these items, and the bar's own showing and hiding, are reported to one optional
 * OnActionListener. MenuItemSelectListener forwards the tapped item id unchanged. showMenu makes
 * the bar visible, records the reset flag and sets its height from AppSettings.menuHeight()
 * converted with DimensionUtils.toPx, then tells the listener. hideMenu only hides the bar and
 * reports that.
 */
package org.dalvolor.b2.view

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.material.navigation.NavigationBarView
import app.download.BitmapUtils as DimensionUtils
import com.google.android.material.bottomnavigation.BottomNavigationView as BottomMenuBase
import org.dalvolor.b2.R
import app.util.ToastUtils as ColorUtils
import app.download.PrefsKt as AppSettings

open class AdMarkBottomMenuView(context: Context, attrs: AttributeSet?) :
    BottomMenuBase(context, attrs, 0) {
    interface OnActionListener {
        fun onItemSelected(itemId: Int)
        fun onShow()
        fun onHide()
    }

    /**
     * Set by showMenu and public for other code to read; nothing here clears it.
     */
    var reset = false
    private var onActionListener: OnActionListener? = null
    fun setOnActionListener(onActionListener: OnActionListener?) {
        this.onActionListener = onActionListener
    }

    init {
        // The bar takes the theme's mainBackground color, and a null icon tint list keeps the
        // icons' own colors.
        setBackgroundColor(ColorUtils.resolveThemeColor(context, R.attr.mainBackground))
        itemIconTintList = null
        labelVisibilityMode = 2
        val menu = this.menu
        // Item ids equal their order, 0 to 4, and are the values listeners receive in
        // onItemSelected.
        menu.add(0, 0, 0, "minus").setIcon(R.drawable.ic_baseline_remove_24)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 1, 1, "plus").setIcon(R.drawable.ic_baseline_add_24)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 2, 2, "source").setIcon(R.drawable.ic_baseline_remove_red_eye_24)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 3, 3, "block").setIcon(R.drawable.ic_baseline_done_24)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 4, 4, "cancel").setIcon(R.drawable.ic_baseline_close_24)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnItemSelectedListener(MenuItemSelectListener(this))
    }

    fun hideMenu() {
        visibility = GONE
        val listener = onActionListener
        listener?.onHide()
    }

    fun showMenu(reset: Boolean) {
        visibility = VISIBLE
        this.reset = reset
        // Assumes the parent supplies MarginLayoutParams, since any other params make this cast
        // throw. The params are assigned back so the new height is requested.
        val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.height = DimensionUtils.toPx(AppSettings.menuHeight())
        layoutParams = marginLayoutParams
        val listener = onActionListener
        listener?.onShow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    /** Hands the bar's item taps to its OnActionListener. */
    private class MenuItemSelectListener(private val view: AdMarkBottomMenuView) : NavigationBarView.OnItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            view.onActionListener?.onItemSelected(item.itemId)
            // Returning true lets the bar show the tapped item as selected.
            return true
        }
    }

    companion object {
        /**
         * Id of the minus item, the first one added.
         */
        const val defaultItemId = 0
    }
}
