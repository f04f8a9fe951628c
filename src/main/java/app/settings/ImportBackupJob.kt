package app.settings

import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import app.backup.BackupRestore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Job in the form Java launches: `new ImportBackupJob(fragment, result, uri, dialog, null)` handed
 * to BuildersKt.launch runs [importBackup].
 */
class ImportBackupJob(
    private val fragment: WebDavSettingsFragment, private val result: Ref.ObjectRef<String>,
    private val uri: Uri, private val dialog: AlertDialog, completion: Continuation<*>?
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? =
        suspend { importBackup(fragment, result, uri, dialog) }.startCoroutineUninterceptedOrReturn(continuation)
}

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
        // A failure to read the picked document is turned into the dialog message by the catch
        // below.
        fragment.context?.contentResolver?.openInputStream(uri)?.use { input ->
            FileOutputStream(backupFile).use { output ->
                input.copyTo(output)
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
        MaterialAlertDialogBuilder(fragment.requireContext(), 0).setMessage(result.element).show()
    }
}
