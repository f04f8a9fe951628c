package app.settings

import androidx.appcompat.app.AlertDialog
import app.backup.BackupRestore
import app.download.getWebdavAccount
import app.download.getWebdavPassword
import app.download.getWebdavUrl
import app.download.setSpChange
import app.webdav.DavHttpException
import app.webdav.WebDavClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R

/**
 * Network and file work run on the caller's dispatcher; only the closing dialog steps switch to
 * Main.
 */
suspend fun webDavDownloadCoroutine(ctx: WebDavSettingFragment, dialog: AlertDialog) {
    val context = ctx.requireContext()
    // Shown when the backup file does not exist on the server.
    var message: String? = context.getString(R.string.toast_no_file_available)
    val client = WebDavClient()
    client.setCredentials(getWebdavAccount(), getWebdavPassword())
    try {
        // The URL is joined to the file name with no separator, so it must end with a path
        // separator.
        if (client.exists(getWebdavUrl() + "MilkBrowser.zip")) {
            val input = client.get(getWebdavUrl() + "MilkBrowser.zip")
            val file = File(
                    BackupRestore.getBackupCacheDir(context),
                    "MilkBrowser.zip"
            )
            // Truncates any earlier download in the cache directory.
            val output = FileOutputStream(file)
            // Both streams are closed even if the copy throws.
            input.use {
                output.use {
                    while (true) {
                        val byte = input.read()
                        if (byte == -1) break
                        output.write(byte)
                    }
                }
            }
            message = BackupRestore.restoreBackup(context, file)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        message = if (e is DavHttpException) {
            // 401 means the credentials were rejected. Other HTTP errors show the code and reason.
            if (e.statusCode == 401) {
                context.getString(R.string.toast_webdav_test_error_auth)
            } else {
                "${e.statusCode}: ${e.reason}"
            }
        } else {
            e.message ?: (context.getString(R.string.toast_webdav_test_error_unknown))
        }
    }
    // Runs on success and on any Exception alike, so the progress dialog is always dismissed and a
    // result shown.
    withContext(Dispatchers.Main) {
        dialog.dismiss()
        setSpChange(true)
        MaterialAlertDialogBuilder(ctx.requireContext(), 0)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show()
    }
}
