/*
 * Searches the fragment's current directory using the path entry at index, then on the main thread
 * stops the refresh spinner and either replaces the fragment's file list with the results or shows
 * a toast when nothing matched.
 */
package app.ui

import app.download.StorageUtils
import app.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.Continuation

internal class FileListLoadTask constructor(
    private val fragment: FileManagerFragment,
    private val paths: List<String>,
    private val index: Int,
    continuation: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        // currentPath must be non-null and index within paths; otherwise this throws before the
        // main-thread block, so the spinner keeps running.
        val newItems = StorageUtils.searchFiles(File(fragment.currentPath!!), paths[index], true)
        withContext(Dispatchers.Main) {
            fragment.binding?.swipeRefresh?.isRefreshing = false
            if (newItems.isNotEmpty()) {
                fragment.fileItems.clear()
                fragment.fileItems.addAll(newItems)
                fragment.adapter.notifyDataSetChanged()
            } else {
                ToastUtils.showText(fragment.requireContext(), "无结果")
            }
        }
    }
}
