/*
 * Wraps one deferred UI step for one of six fragment or view types into a Runnable that can be
 * posted. Each public constructor fixes a type code, and run switches on that code and casts
 * target back, so each code must stay paired with its target class.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.browser.ui.VideoControlView
import org.dalvolor.b2.widget.FixVideoView

class ViewActionRunnable : Runnable {

	/**
	 * Codes: 0 file manager, 1 history, 2 search, 3 tab list, 4 FixVideoView, 5 VideoControlView.
	 */
	private val type: Int
	private val target: Any

	/**
	 * Kept private so a code can only be paired with its matching target through the typed
	 * constructors.
	 */
	private constructor(
		type: Int,
		target: Any
	) {
		this.type = type
		this.target = target
	}

	constructor(
		tabListFragment: TabListFragment
	) : this(type = 3, target = tabListFragment)

	constructor(
		historyFragment: HistoryFragment
	) : this(type = 1, target = historyFragment)

	constructor(
		fileManagerFragment: FileManagerFragment
	) : this(type = 0, target = fileManagerFragment)

	constructor(
		fragment: SearchFragment
	) : this(type = 2, target = fragment)

	constructor(
		fragment: VideoControlView
	) : this(type = 5, target = fragment)

	constructor(
		fragment: FixVideoView
	) : this(type = 4, target = fragment)

	override fun run() {
		when (type) {
			3 -> {
				val fragment = target as TabListFragment
				fragment.recyclerView?.scrollToPosition(fragment.scrollPosition)
			}
			1 -> {
				val fragment = target as HistoryFragment
				fragment.adapter.notifyDataSetChanged()
			}
			0 -> {
				val fragment = target as FileManagerFragment
				fragment.binding?.recyclerView?.apply {
					// This throws if the list has no adapter. It scrolls to the last row.
					val count = adapter?.itemCount!!
					// Example: 10 items scroll smoothly to position 9.
					smoothScrollToPosition(count - 1)
				}
			}
			4 -> {
				val view = target as FixVideoView
				// Applies the video's own width and height to the view again.
				view.updateSize(view.videoWidth, view.videoHeight)
			}
			5 -> {
				val view = target as VideoControlView
				view.binding?.apply {
					statusText?.visibility = View.GONE
					statusIcon?.visibility = View.GONE
					brightnessIcon?.visibility = View.GONE
					volumeIcon?.visibility = View.GONE
				}
			}
			else -> {
				// Only code 2 reaches this branch, since every other code has its own case.
				val fragment = target as SearchFragment
				fragment.binding?.searchInput!!.apply {
					requestFocus()
					val imm = context.getSystemService(
						Context.INPUT_METHOD_SERVICE
					) as InputMethodManager
					// The search input takes focus first, then SHOW_FORCED asks for the keyboard
					// to open on it.
					imm.showSoftInput(
						this, InputMethodManager.SHOW_FORCED
					)
				}
			}
		}
	}

}
