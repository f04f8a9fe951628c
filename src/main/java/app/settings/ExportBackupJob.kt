package app.settings

import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import app.backup.BackupRestore
import app.util.ToastUtils
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Job in the form Java launches: `new ExportBackupJob(fragment, uri, result, dialog, null)` handed
 * to BuildersKt.launch runs [exportBackupJob].
 */
class ExportBackupJob(
    private val fragment: WebDavSettingsFragment, private val uri: Uri,
    private val result: Ref.ObjectRef<String>, private val dialog: AlertDialog, completion: Continuation<*>?
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? =
        suspend { exportBackupJob(fragment, uri, result, dialog) }.startCoroutineUninterceptedOrReturn(continuation)
}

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
            FileInputStream(backupFile).use { input ->
                input.copyTo(output)
            }
        }
        // Reached only when the copy succeeds; after an exception the archive stays in the
        // downloads folder.
        backupFile.delete()
        result.element = fragment.getString(R.string.toast_successful)
    } catch (e: Exception) {
        // The exception text is shown instead of the success message.
        result.element = e.toString()
    }
    withContext(Dispatchers.Main) {
        dialog.dismiss()
        ToastUtils.show(fragment.requireContext(), result.element)
    }
}
