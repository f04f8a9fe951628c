/*
 * Deletes the file behind a list position and then, on the main thread, drops that entry from the
 * fragment's list, tells the adapter, and closes the dialog.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.CacheCleaner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.Continuation

class DeleteFileCoroutine(private val fragment: FileManagerFragment, private val position: Int, private val dialog: AlertDialog, continuation: Continuation<*>? = null) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        CacheCleaner.deleteFile(File(fragment.fileItems[position].path))
        withContext(Dispatchers.Main) {
            RemoveFileCoroutine(fragment, position, dialog).run()
        }
    }

    class RemoveFileCoroutine(private val fragment: FileManagerFragment, private val position: Int, private val dialog: AlertDialog) {
        suspend fun run() {
            // The entry is removed before notifyItemRemoved so that the adapter's item count
            // already matches when it shows the removal; the dialog closes only after both steps.
            fragment.fileItems.removeAt(position)
            fragment.adapter.notifyItemRemoved(position)
            dialog.dismiss()
        }
    }
}
