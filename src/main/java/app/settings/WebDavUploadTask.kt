package app.settings

import androidx.appcompat.app.AlertDialog
import app.backup.BackupRestore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebDavUploadTask(private val fragment: WebDavSettingFragment, private val dialog: AlertDialog) {
    suspend fun upload() {
        // Runs on the caller's dispatcher. requireContext throws if the fragment is detached.
        val report = BackupRestore.uploadBackup(fragment.requireContext(), fragment.backupItemsChecked)

        withContext(Dispatchers.Main) {
            dialog.dismiss()
            // A null or empty report means success. Any other text is shown as the error message.
            if (report.isNullOrEmpty()) {
                val message = fragment.requireContext().getString(
                    org.dalvolor.b2.R.string.toast_upload_successfully)
                fragment.requireContext().showToastLong(message)
            } else {
                MaterialAlertDialogBuilder(fragment.requireContext()).also { builder ->
                    builder.setMessage(report)
                    builder.show()
                }
            }
        }
    }
}
