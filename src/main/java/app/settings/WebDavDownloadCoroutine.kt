/*
 * Downloads a backup archive from a WebDAV server, restores it and reports the outcome in a
 * dialog. The class adapts the suspending function to a two-argument function taking a scope and a
 * continuation, so it can be started as a coroutine block. The function does the network and file
 * work on the caller's dispatcher and switches to the main thread only for the final UI step.
 */
package app.settings

import androidx.appcompat.app.AlertDialog
import app.backup.BackupRestore
import app.download.PrefsKt.getWebdavAccount
import app.download.PrefsKt.getWebdavPassword
import app.download.PrefsKt.getWebdavUrl
import app.download.PrefsKt.setSpChange
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine as WebDavClient
import com.thegrizzlylabs.sardineandroid.impl.SardineException as DavHttpException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Job in the form Java launches: `new WebDavDownloadCoroutine(fragment, dialog, null)` handed to
 * BuildersKt.launch runs [webDavDownloadCoroutine].
 */
class WebDavDownloadCoroutine(private val fragment: WebDavSettingsFragment, private val dialog: AlertDialog, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /**
     * Starts the suspending work directly on the given continuation without a dispatcher hop,
     * returning either its result or the suspended marker.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? =
        suspend { webDavDownloadCoroutine(fragment, dialog) }.startCoroutineUninterceptedOrReturn(continuation)
}

suspend fun webDavDownloadCoroutine(ctx: WebDavSettingsFragment, dialog: AlertDialog) {
    val context = ctx.requireContext()
    // This message stays when the server has no archive, so a missing file is reported to the user
    // instead of being treated as an error.
    var message: String? = context.getString(R.string.toast_no_file_available)
    val client = WebDavClient()
    client.setCredentials(getWebdavAccount(), getWebdavPassword())
    try {
        // The file name is appended straight onto the stored URL, so that URL needs a trailing
        // separator to name a file inside the folder.
        if (client.exists(getWebdavUrl() + "MilkBrowser.zip")) {
            val input = client.get(getWebdavUrl() + "MilkBrowser.zip")
            val file = File(
                    BackupRestore.getBackupCacheDir(context),
                    "MilkBrowser.zip"
            )
            val output = FileOutputStream(file)
            // Nesting the use blocks closes output first and then input, even if a read or write
            // throws; bytes are copied one at a time until read returns -1.
            input.use {
                output.use {
                    while (true) {
                        val byte = input.read()
                        if (byte == -1) break
                        output.write(byte)
                    }
                }
            }
            // The restore's returned text replaces the message and is what the user sees.
            message = BackupRestore.restoreBackup(context, file)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // A 401 from the server becomes the authentication message; other HTTP failures show the
        // status and reason, and any other exception shows its own message or a generic one.
        message = if (e is DavHttpException) {
            if (e.statusCode == 401) {
                context.getString(R.string.toast_webdav_test_error_auth)
            } else {
                "${e.statusCode}: ${e.reason}"
            }
        } else {
            e.message ?: (context.getString(R.string.toast_webdav_test_error_unknown))
        }
    }
    // Reached after success or any caught Exception; the dialogs must be handled on the main
    // thread, which is why the context switches here.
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
