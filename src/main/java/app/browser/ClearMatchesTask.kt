/*
 * Runnable whose kind selects its action: 0 throws a RuntimeException, while any other value
 * clears find-in-page highlights on the current tab's web view.
 */
package app.browser

import app.ui.WebViewManagerView

class ClearMatchesTask(@JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> throw RuntimeException("example: RuntimeException")
            else -> {
                val controller = TabRegistry.currentController
                if (controller is WebViewManagerView) {
                    controller.current.clearMatches()
                }
            }
        }
    }

    /**
     * Shared instances, one per kind, so callers can post them without creating new tasks.
     */
    companion object {
        @JvmField
        val throwingTask = ClearMatchesTask(0)

        @JvmField
        val clearMatchesTask = ClearMatchesTask(1)
    }
}
