package app.ui

import android.webkit.ValueCallback

/**
 * Receives the page HTML that "read aloud" (TtsInitListener) asks the web view for and speaks its
 * text (SpeakRunnable: quotes of the JS string stripped, HTML reduced to text, spoken with the
 * fragment's TextToSpeech).
 */
class HtmlSourceCallback(private val fragment: BrowserFragment, private val kind: Int) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        SpeakRunnable(value ?: "", fragment, kind).run()
    }
}
