/*
 * Once the TextToSpeech engine has initialised, sets Chinese as its language. If that language is
 * missing or unsupported, it shows an error dialog whose positive button goes to
 * BrowserDialogClickListener with code 3. Otherwise it asks the current WebView for the page body
 * HTML and hands it to HtmlSourceCallback with mode 1.
 */
package app.ui

import android.speech.tts.TextToSpeech
import app.browser.TabRegistry
import org.dalvolor.b2.R
import java.util.Locale
import app.dialog.DialogBuilder

class TtsInitListener(
	private val fragment: BrowserFragment
) : TextToSpeech.OnInitListener {
	override fun onInit(status: Int) {
		// Any status other than SUCCESS does nothing.
		if (status == TextToSpeech.SUCCESS) {
			// A null tts gives a null result, which skips the dialog and still reads the page.
			val result = fragment.tts?.setLanguage(Locale.CHINESE)
			if (result != null && result == TextToSpeech.LANG_MISSING_DATA ||
				result != null && result == TextToSpeech.LANG_NOT_SUPPORTED) {
				val builder = DialogBuilder(
					fragment.requireContext(),
					0
				)
				builder.setTitle(
					fragment.getString(R.string.dialog_title_error)
				)
				builder.setMessage(
					fragment.getString(R.string.dialog_msg_tts_error)
				)
				builder.setNegativeButton(android.R.string.cancel, null)
				builder.setPositiveButton(
					fragment.getString(R.string.context_menu_setting),
					BrowserDialogClickListener(
						fragment,
						3
					)
				)
				val dialog = builder.create()
				dialog.show()
				return
			}
			val controller =
				TabRegistry.currentController
			if (controller is WebViewManagerView) {
				controller.getCurrent().evaluateJavascript(
					"document.body.outerHTML",
					HtmlSourceCallback(
						fragment,
						1
					)
				)
			}
		}
	}
}
