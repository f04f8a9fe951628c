/*
 * Turns a two-item dialog choice into a script run in the current tab's WebView. The script hands
 * the whole document HTML to window._obj.editSource for item 0 or to window._obj.viewSource for
 * item 1. Any other value does nothing.
 */
package app.ui

import android.content.DialogInterface
import app.browser.TabRegistry

object ViewSourceDialogListener : DialogInterface.OnClickListener {

	override fun onClick(
		dialog: DialogInterface,
		which: Int
	) {
		when (which) {
			0 -> {
				// 使用编辑器显示网页源码
				val controller =
					TabRegistry.currentController as WebViewManagerView
				// Precondition: the current tab must be a WebViewManagerView, as the cast above
				// assumes.
				controller.getCurrent().evaluateJavascript(
					"javascript:window._obj.editSource(document.documentElement.outerHTML);",
					null
				)
			}
			1 -> {
				// 使用源码查看器显示
				val controller =
					TabRegistry.currentController as WebViewManagerView
				controller.getCurrent().evaluateJavascript(
					"javascript:window._obj.viewSource(document.documentElement.outerHTML);",
					null
				)
			}
		}
	}
}
