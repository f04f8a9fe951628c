package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Watches the search panel's input: the clear button shows only while there is text; a non-empty
 * text asks for suggestions (SearchFragment.suggestionHandler, message MSG_SUGGEST, 300 ms after
 * the last keystroke, so fast typing sends one request); an empty text brings the default panel
 * back.
 */
class SearchTextWatcher(private val fragment: SearchFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString()?.trim() ?: ""
        fragment.binding?.clear?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        val handler = fragment.suggestionHandler
        handler.removeMessages(SearchFragment.MSG_SUGGEST)
        if (text.isEmpty()) {
            fragment.buildPanelItems()
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(SearchFragment.MSG_SUGGEST, text), 300)
        }
    }
}
