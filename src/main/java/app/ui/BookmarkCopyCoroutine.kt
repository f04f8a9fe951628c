package app.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import app.backup.BackupRestore.checkRemoteBookmarks
import app.backup.BackupRestore.testWebdavConnection
import app.bookmark.dao.BookmarkDaoImpl
import app.util.ToastUtils.showToast
import kotlin.coroutines.Continuation

class BookmarkCopyCoroutine(private val fragment: BookmarkFragment, continuation: Continuation<*>? = null) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val text = testWebdavConnection(fragment.requireContext())
        withContext(Dispatchers.Main) {
            BookmarkCheckCoroutine(text, fragment).run()
        }
    }

    class BookmarkCheckCoroutine(private val text: String?,
                                 private val fragment: BookmarkFragment) {

        suspend fun run() {
            // Success is recognised only by matching the localized success message exactly. Any
            // other text is shown as a toast instead.
            if (text == fragment.requireContext().getString(R.string.toast_connection_succeeded)) {
                val dao = fragment.dao as BookmarkDaoImpl
                // Local bookmarks are cleared only after a successful connection test and once the
                // remote file has been read, so a failed test or download leaves them untouched.
                // The remote check leaves the main thread again. Launching in the fragment's
                // lifecycle scope cancels it if the fragment is destroyed.
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    BookmarkLookupCoroutine(fragment).run { dao.deleteAll() }
                }
            } else {
                showToast(fragment.requireContext(), text!!)
            }
        }

        class BookmarkLookupCoroutine(private val fragment: BookmarkFragment) {

            suspend fun run(beforeImport: Runnable) {
                val s = checkRemoteBookmarks(fragment.requireContext(), beforeImport)

                // The toast and the reload of the current folder need the main thread.
                withContext(Dispatchers.Main) {
                    ShowRefreshCoroutine(fragment, s).run()
                }
            }

            class ShowRefreshCoroutine(private val fragment: BookmarkFragment,
                                       private val s: String) {

                suspend fun run() {
                    showToast(fragment.requireContext(), s)
                    fragment.navigateTo(fragment.currentFolder)
                }
            }
        }
    }
}
