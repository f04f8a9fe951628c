/*
 * Shows the main menu as pages of a ViewPager2, each page a five-column grid of up to 15 menu item
 * keys taken from ToolbarLayouts. An indicator view is hooked to the pager's page-change callback.
 * statusList carries three flags copied onto every page's MenuAdapter (qrCodeScanning,
 * homeShortcutAdded, hasResourceBadge, in that order), and the two callback properties let the
 * host react: menuFocusListener gets the key of a tapped item, menuAction gets the key and the
 * root view on a long press. Page direction comes from the sp_menu_slide_vertically preference.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.download.ToolbarLayouts
import app.download.PrefsKt.getPrefs
import app.files.ui.MenuAdapter
import app.files.ui.ScrollToPathRunnable
import app.settings.ActionClickListener
import app.widget.RecyclerDecorations
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.ViewPager2Indicator

class MenuFragment(val statusList: BooleanArray = booleanArrayOf(false, false, false)) : androidx.fragment.app.Fragment(R.layout.fragment_menu) {
    var menuFocusListener: ((String) -> Unit)? = null
    var menuAction: ((String, View) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clicks on the root view go to ActionClickListener; taps on items other than img
        // re-trigger this click further down.
        view.setOnClickListener(ActionClickListener(this))

        val viewPager = view.findViewById<ViewPager2>(R.id.menuViewPager)!!
        val indicator = view.findViewById<ViewPager2Indicator>(R.id.menu_tab_indicator)!!
        // Attach the indicator to the pager, detaching it from any previous one
        if (indicator.viewPager != viewPager) {
            indicator.viewPager?.unregisterOnPageChangeCallback(indicator.pageChangeCallback)
            indicator.viewPager = viewPager
            viewPager.registerOnPageChangeCallback(indicator.pageChangeCallback)
            indicator.viewPager?.setCurrentItem(DEFAULT_PAGE)
            indicator.invalidate()
        }

        // getMainMenuItems() fills mainMenuItems (saved order or the default list) on first use.
        val menuItems = ToolbarLayouts.getMainMenuItems()!!
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                // Page count is the item count divided by 15, rounded up: 32 items give 2 full
                // pages plus one page for the remaining 2, so 3.
                return if (menuItems.size % 15 != 0) {
                    menuItems.size / 15 + 1
                } else {
                    menuItems.size / 15
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val recyclerView = holder.itemView as RecyclerView
                recyclerView.layoutManager = GridLayoutManager(requireContext(), 5)
                recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

                // Page 2 of 32 items takes subList(30, min(45, 32)), which is the last 2 keys; the
                // end index is clamped so the last page may be short.
                val pageItems = when (position) {
                    0 -> menuItems.subList(0, 15)
                    else -> menuItems.subList(position * 15, minOf(position * 15 + 15, menuItems.size))
                }
                
                val menuAdapter = MenuAdapter(pageItems).apply {
                    qrCodeScanning = statusList[0]
                    homeShortcutAdded = statusList[1]
                    hasResourceBadge = statusList[2]
                }
                recyclerView.adapter = menuAdapter

                RecyclerDecorations.setOnItemClickListener(recyclerView) { _, itemPosition ->
                    val item = pageItems[itemPosition]
                    // The img item is only redrawn in place, while every other item clicks the
                    // root view; in both cases the focus listener then receives the key.
                    if (item == "img") {
                        menuAdapter.notifyItemChanged(itemPosition)
                    } else {
                        view.performClick()
                    }
                    menuFocusListener?.invoke(item)
                }

                RecyclerDecorations.setOnItemLongClickListener(recyclerView) { _, itemPosition ->
                    menuAction?.invoke(pageItems[itemPosition], view)
                    true
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val recyclerView = RecyclerView(requireContext()).apply {
                    layoutParams = RecyclerView.LayoutParams(-1, -1)
                    post(ScrollToPathRunnable(this, viewPager))
                }
                return PageHolder(recyclerView)
            }
        }

        viewPager.setAdapter(adapter)
        // In ViewPager2, 1 is vertical and 0 horizontal, so horizontal paging is the default when
        // the preference is unset.
        viewPager.orientation = if (getPrefs().getBoolean("sp_menu_slide_vertically", false)) 1 else 0

        // ViewPager2's first child is its internal RecyclerView; overscroll effects and the
        // scrollbar are turned off on it, as on each page.
        val recyclerView = viewPager.getChildAt(0) as RecyclerView
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.setScrollBarSize(0)
    }

    private class PageHolder(
        view: RecyclerView
    ) : RecyclerView.ViewHolder(view)

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
