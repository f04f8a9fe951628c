package app.settings

import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import app.backup.BackupRestore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Copies the picked archive into app storage, restores from it and shows the outcome in a dialog.
private suspend fun importBackup(
    fragment: WebDavSettingsFragment,
    result: Ref.ObjectRef<String>,
    uri: Uri,
    dialog: AlertDialog
) {
    val backupFile =
        File(fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MilkBrowser.zip")
    try {
        // The cast fails for providers whose stream is not file-backed, and the catch below turns
        // that into the dialog message.
        fragment.context?.contentResolver?.openInputStream(uri)?.use { input ->
            (input as FileInputStream).channel.use { inChannel ->
                FileOutputStream(backupFile).channel.use { outChannel ->
                    inChannel.transferTo(0, inChannel.size(), outChannel)
                }
            }
        }
        result.element = BackupRestore.restoreBackup(fragment.requireContext(), backupFile)
    } catch (e: Exception) {
        result.element = e.toString()
    } finally {
        // Runs whether the restore succeeded or threw, so the temporary copy never outlives the
        // job.
        backupFile.delete()
    }
    // Dialogs may only be touched on the main thread.
    withContext(Dispatchers.Main) {
        dialog.dismiss()
        DialogBuilder(fragment.requireContext(), 0).setMessage(result.element).show()
    }
}
