/*
 * Runs a backup upload as a coroutine body and reports the outcome on the main thread. invoke
 * starts upload within the continuation it receives and returns either a suspension marker or the
 * finished result. upload sends the fragment's checked items and then dismisses the given dialog.
 * A null or empty report means success and shows a toast; any other report text is shown in a
 * dialog.
 */
package app.settings

import androidx.appcompat.app.AlertDialog
import app.backup.BackupRestore
import app.util.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Job in the form Java launches: `new WebDavUploadTask(fragment, dialog, null)` handed to
 * BuildersKt.launch runs [upload].
 */
class WebDavUploadTask(private val fragment: WebDavSettingsFragment, private val dialog: AlertDialog, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? =
        suspend { upload() }.startCoroutineUninterceptedOrReturn(continuation)

    suspend fun upload() {
        val report = BackupRestore.uploadBackup(fragment.requireContext(), fragment.backupItemsChecked)

        // The dialog and toasts are touched only on the main thread, whichever dispatcher ran the
        // upload.
        withContext(Dispatchers.Main) {
            dialog.dismiss()
            if (report.isNullOrEmpty()) {
                val message = fragment.requireContext().getString(
                    org.dalvolor.b2.R.string.toast_upload_successfully)
                ToastUtils.showLong(fragment.requireContext(), message)
            } else {
                MaterialAlertDialogBuilder(fragment.requireContext()).also { builder ->
                    builder.setMessage(report)
                    builder.show()
                }
            }
        }
    }
}
