/*
 * Queries the share targets for a given intent and then, on the main thread, hides the progress
 * bar and replaces the shown targets. The query runs in the caller's coroutine context. An empty
 * result leaves the current entries untouched.
 */
package app.dialog

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import app.download.ImageUtils
import app.model.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadShareTargets(
    fragment: ShareDialogFragment,
    intent: Intent,
    progressBar: ProgressBar,
    targets: MutableList<AppInfo>,
    adapter: ShareDialogFragment.ShareAdapter
) {
    val list: List<AppInfo> =
        ImageUtils.queryShareTargets(fragment.requireContext(), intent)
    withContext(Dispatchers.Main) {
        progressBar.visibility = View.GONE
        // An empty result keeps whatever the grid already shows, which onViewCreated does not do.
        if (list.isNotEmpty()) {
            targets.clear()
            targets.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }
}
