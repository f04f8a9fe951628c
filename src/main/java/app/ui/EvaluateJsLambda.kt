/*
 * Runs a script string in the current tab's WebView, ignoring its result and non-WebView tabs.
 */
package app.ui

import app.browser.TabRegistry

object EvaluateJsLambda: (String) -> Unit {

	override fun invoke(value: String) {
		val controller = TabRegistry.currentController
		if (controller is WebViewManagerView) {
			controller.current.evaluateJavascript(
				value, null
			)
		}
	}

}
