/*
 * Calls checkRemoteBookmarks with no pre-import action, then on the main thread shows the string
 * it returns as a toast and redisplays the fragment's current folder.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.backup.BackupRestore.checkRemoteBookmarks
import app.util.ToastUtils.showToast
import kotlin.coroutines.Continuation

class BookmarkReadCoroutine(private val fragment: BookmarkFragment, continuation: Continuation<*>? = null) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // With null here, nothing runs before the import, whereas BookmarkCopyCoroutine passes a
        // step that deletes all local bookmarks.
        val s = checkRemoteBookmarks(fragment.requireContext(), null)
        withContext(Dispatchers.Main) {
            BookmarkWriteCoroutine(fragment, s).run()
        }
    }

    class BookmarkWriteCoroutine(private val fragment: BookmarkFragment,
                                 private val s: String) {
        suspend fun run() {
            showToast(fragment.requireContext(), s)
            fragment.navigateTo(fragment.currentFolder)
        }
    }
}
