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
import org.dalvolor.b2.R

// Builds the backup archive, copies it to the picked destination and reports the outcome in a toast.
private suspend fun exportBackupJob(
    fragment: WebDavSettingsFragment,
    uri: Uri,
    result: Ref.ObjectRef<String>,
    dialog: AlertDialog
) {
    try {
        // This is the same path the import job uses for its temporary copy.
        val backupFile =
            File(fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MilkBrowser.zip")
        BackupRestore.exportBackup(fragment.requireContext(), backupFile, fragment.backupItemsChecked)
        fragment.context?.contentResolver?.openOutputStream(uri)?.use { output ->
            FileInputStream(backupFile).channel.use { inChannel ->
                (output as FileOutputStream).channel.use { outChannel ->
                    inChannel.transferTo(0, inChannel.size(), outChannel)
                }
            }
        }
        // Reached only when the copy succeeds; after an exception the archive stays in the
        // downloads folder.
        backupFile.delete()
        result.element = fragment.getString(R.string.toast_successful)
    } catch (e: Exception) {
        // Also covers a failed cast of a stream that is not file-backed; the exception text is
        // shown instead of the success message.
        result.element = e.toString()
    }
    withContext(Dispatchers.Main) {
        dialog.dismiss()
        ToastUtils.show(fragment.requireContext(), result.element)
    }
}
