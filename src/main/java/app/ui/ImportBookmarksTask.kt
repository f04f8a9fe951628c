/*
 * Reads bookmarks from the given URI, stores the import's text result in the shared reference,
 * then on the main thread dismisses the dialog and either navigates to the root folder showing
 * that text or shows a failure toast.
 */
package app.ui

import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.backup.BackupManager
import app.util.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R

class ImportBookmarksTask constructor(
    private val fragment: BookmarkFragment,
    private val uri: Uri,
    private val result: Ref.ObjectRef<String?>,
    private val dialog: AlertDialog,
) {
    suspend operator fun invoke() {
        // Any failure here, such as a detached fragment or an unopenable URI, is only logged and
        // leaves result as it was.
        try {
            val context = fragment.context ?: error("Fragment not attached")
            val contentResolver = context.contentResolver ?: error("No content resolver")
            val inputStream = contentResolver.openInputStream(uri) ?: error("No input stream for $uri")
            inputStream.use {
                result.element =
                    BackupManager.importBookmarks(fragment.requireContext(), it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        withContext(Dispatchers.Main) {
            dialog.dismiss()
            // Dismissing happens first, so the dialog closes even when the fragment has detached
            // and no feedback is shown.
            val context = fragment.context ?: return@withContext
            if (result.element?.isNotEmpty() == true) {
                fragment.navigateTo("/root")
                ToastUtils.showMessage(context, result.element.toString())
            } else {
                ToastUtils.showToast(context, R.string.toast_import_bookmarks_failed)
            }
        }
    }
}
