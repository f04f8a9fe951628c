/*
 * Reacts to lifecycle events of a built-in download. onStart records a row for the task in the
 * downloads table and signals any open downloads list. onResult reports success or failure and,
 * when the completion-action preference is 1, opens the finished file or starts installing it.
 * Both callbacks read the task through the ResourceRequest that startDownload configured.
 */
package app.download

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import app.bookmark.model.Download
import app.download.PrefsKt as PrefsHelper
import app.util.ToastUtils
import app.download.BitmapUtils.getFileUri
import com.download.library.DownloadListener
import com.download.library.Extra
import com.download.library.ResourceRequest
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import java.io.File

class DownloadTaskListener(private val symbol: ResourceRequest, private val context: Context): DownloadListener {
    override fun onStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        length: Long,
        task: Extra?
    ) {
        val downloadTask = symbol.mDownloadTask as com.download.library.a_2
        // Falls back to the untitled string when the name is null; url!! throws if the library
        // passes a null url.
        val name = downloadTask.x.name ?: context.getString(R.string.untitled)
        AppDatabase.getInstance().getDownloadDao().insert(
            Download(
                url!!,
                name,
                downloadTask.x.absolutePath,
                System.currentTimeMillis()
            )
        )

        // The downloads list, when open, reloads to show the new row.
        (context as? FragmentActivity)?.supportFragmentManager?.setFragmentResult("requestKey_download", Bundle.EMPTY)
        ToastUtils.showShort(context, R.string.toast_start_download)
    }

    override fun onResult(
        err: Throwable?,
        path: Uri?,
        url: String?,
        task: Extra?
    ): Boolean {
        // A failed task may come without a path; the task's own target file names it then.
        val file = path?.path?.let { File(it) } ?: (symbol.mDownloadTask as com.download.library.a_2).x
        if (err == null) {
            // The stored action is a numeric string with default "0". toInt throws
            // NumberFormatException for anything non-numeric, and only the value 1 triggers
            // opening.
            val action = PrefsHelper.getPrefs().getString(PrefsHelper.application.getString(R.string.sp_download_completion_action), "0")!!
            if (action.toInt() == 1) {
                if ((file.extension == "apk")) {
                    // On Android O and later, without install permission the unknown-sources
                    // settings page for this package opens instead, and nothing is installed on
                    // this call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
                        val intent =
                            Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(
                                Uri.parse("package:" + context.packageName)
                            )
                        context.startActivity(intent)
                    } else {
                        var intent =
                            Intent("android.intent.action.INSTALL_PACKAGE").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, added from API 24 so the
                        // installer can read the URI that getFileUri returns.
                        if (24 <= Build.VERSION.SDK_INT) {
                            intent = intent.addFlags(1)
                        }
                        context.startActivity(
                            intent.setDataAndType(
                                getFileUri(
                                    file,
                                    context
                                ), "application/vnd.android.package-archive"
                            )
                        )
                    }
                } else {
                    var intent = Intent(Intent.ACTION_VIEW)
                    intent = intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val uri =
                        getFileUri(
                            file,
                            context
                        )
                    val mimeType =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            file.extension
                        )
                    try {
                        context.startActivity(intent.setDataAndType(uri, mimeType ?: "*/*"))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
            // The completion toast shows after every error-free result, whatever the action
            // setting.
            ToastUtils.showLong(
                context,
                file.name + "\t" + context.getString(R.string.toast_download_completed)
            )
        } else {
            // On failure the toast adds the throwable's text on a new line after the file name.
            ToastUtils.showError(context,"${file.name}\t${context.getString(R.string.toast_download_failed)}\n$err")
        }
        return true
    }
}
