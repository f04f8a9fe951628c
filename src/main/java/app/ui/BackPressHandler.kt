/*
 * Decides what one back press does on the browser screen. It checks the following cases in a fixed
 * order and stops at the first that applies: pop a fragment back stack entry, leave fullscreen,
 * close the find bar, close the ad-mark bar, then go back in or close the current tab, or exit.
 * Closing either bar shows again the top or bottom bar chosen by the app layout setting. On a home
 * grid, when TabRegistry.size2() is not above one, exiting needs two presses within two seconds,
 * timed through the fragment's lastBackPressTime.
 */
package app.ui

import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import app.browser.ClearMatchesTask
import app.browser.StringToaster
import app.browser.TabRegistry
import app.download.WebDomScripts as AdMarkHelper
import app.download.PrefsKt as AppSettings
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.HomeGridLayout

/**
 * Passing true to OnBackPressedCallback registers it as enabled, so it takes every back press
 * while attached; its only state is the fragment it acts on.
 */
class BackPressHandler(
	private val fragment: BrowserFragment
) : OnBackPressedCallback(true) {

	override fun handleOnBackPressed() {
		val activity = fragment.activity!!
		val backStackCount = activity.supportFragmentManager.backStackEntryCount
		// A pushed fragment comes before every other case, and popping it uses up the press.
		if (backStackCount > 0) {
			val manager = fragment.activity!!
			manager.supportFragmentManager.popBackStack()
			return
		}
		// Either the fullscreen view or its callback being set counts as fullscreen.
		if (fragment.fullscreenView != null || fragment.fullscreenCallback != null) {
			fragment.exitFullscreen()
			return
		}
		val sv = fragment.binding?.findBar?.findLayout
		if (sv != null && sv.visibility == View.VISIBLE) {
			sv.visibility = View.GONE
			// Layout value 0 shows bottomBar again and 1 shows topBar; any other value leaves both
			// bars as they are.
			when (AppSettings.getAppLayout()) {
				0 -> {
					fragment.binding?.bottomBar?.visibility = View.VISIBLE
				}
				1 -> {
					fragment.binding?.topBar?.visibility = View.VISIBLE
				}
			}
			// Closing the find bar sets the soft input mode back to adjust-pan.
			fragment.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
			val wvControl =
				TabRegistry.currentController as WebViewManagerView
			// The ClearMatchesTask runnable is queued on the view with post instead of being run
			// inline.
			wvControl.post(ClearMatchesTask.clearMatchesTask)
		} else {
			// Only GONE counts as closed, so an INVISIBLE ad-mark bar still takes this branch,
			// which turns the sp_ad_markMode preference off before hiding the bar.
			if (fragment.binding?.adMarkBar?.visibility != View.GONE) {
				val sp = AppSettings.getPrefs()
				sp.edit().putBoolean("sp_ad_markMode", false).apply()
				fragment.binding?.adMarkBar?.visibility = View.GONE
				when (AppSettings.getAppLayout()) {
					0 -> {
						fragment.binding?.bottomBar?.visibility = View.VISIBLE
					}
					1 -> {
						fragment.binding?.topBar?.visibility = View.VISIBLE
					}
				}
				val controller =
					TabRegistry.currentController
				// restoreAdElement needs the WebView of a WebViewManagerView; for other controller
				// types the bar is only hidden.
				if (controller is WebViewManagerView) {
					AdMarkHelper.restoreAdElement(controller.current)
				}
			} else {
				if (TabRegistry.currentController == null) {
					fragment.activity?.finish()
				} else if (TabRegistry.currentController is WebViewManagerView) {
					val wvController =
						TabRegistry.currentController as WebViewManagerView
					// Page history is used first; the tab is closed only when the WebView has
					// nothing to go back to.
					if (wvController.canGoBack()) {
						wvController.goBack()
					} else {
						fragment.closeTab(TabRegistry.currentController!!)
					}
				} else if (TabRegistry.currentController is HomeGridLayout) {
					if (TabRegistry.size2() > 1) {
						fragment.closeTab(TabRegistry.currentController!!)
					} else {
						// Exit only when back is pressed twice within two seconds
						val currentMillis = System.currentTimeMillis()
						val timeDiff: Long = currentMillis - fragment.lastBackPressTime
						// Example: presses at 10000 ms and 11500 ms differ by 1500, so the second
						// press finishes the activity; at 10000 and 12500 the gap of 2500 shows
						// the toast again and restarts the window.
						if (timeDiff > 2000) {
							val i18nCtx = fragment.requireContext()
							StringToaster.showString(
								fragment, R.string.toast_press_again_to_exit,
								"getString(R.string.toast_press_again_to_exit)", i18nCtx
							)
							fragment.lastBackPressTime = currentMillis
						} else {
							fragment.activity?.finish()
						}
					}
				} else {
					// Any other controller type ends the activity at once.
					fragment.activity?.finish()
				}
			}
		}
	}
}
