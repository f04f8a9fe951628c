/*
 * Re-runs find-in-page on the current tab's web view after every edit of the search text.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import app.browser.TabRegistry

class FindTextWatcher : TextWatcher{

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Nothing happens when the controller isn't a WebViewManagerView or has no current view.
     */
    override fun afterTextChanged(s: Editable) {
        (TabRegistry.currentController as? WebViewManagerView)
            ?.current
            ?.findAllAsync(s.toString())
    }
}
