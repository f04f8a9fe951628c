package app.browser

import app.ui.WebViewManagerView

/** Runnable that does nothing (kind 0) or clears find-in-page matches on the current tab. */
class MatchClearTask(private val kind: Int) : Runnable {
    companion object{

        val idle = MatchClearTask(0)
        val clearMatches = MatchClearTask(1)
    }
    override fun run() {
        when(kind){
            0 -> {}

            else -> {
                // Only the current tab is cleared, and only when the controller is a
                // WebViewManagerView.
                val current = TabRegistry.currentController
                if (current is WebViewManagerView) {
                    current.current.clearMatches()
                }
            }
        }
    }
}
