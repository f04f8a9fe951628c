/*
 * Routes a browser download request to one of several paths and builds the confirmation dialog
 * that comes before it. startDownload checks, in order, for local URLs, storage permission, data:
 * URLs (decoded in place by saveBase64File), a finished cache copy and a configured external
 * downloader. Only then does it hand an http(s) URL to the download library, registering the task
 * in the shared ExecuteTasksMap under its URL so the same URL is not queued twice.
 * showDownloadDialog shows a name and size at once, then probes the server on background
 * coroutines and posts better values back to the dialog's views. isInDirectory guards both file
 * writes made here, keeping them inside /sdcard/Download.
 */
package app.download

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.bookmark.model.Download
import app.browser.ContextToaster
import app.download.PrefsKt as PrefsHelper
import app.browser.DialogActionListener
import app.browser.DialogClickListener
import app.util.ToastUtils
import com.download.library.DownloadImpl
import com.download.library.DownloadSubmitterImpl
import com.download.library.Downloader
import com.download.library.ExecuteTasksMap
import com.download.library.ResourceRequest
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.dalvolor.b2.BrowserApp
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.util.Objects

/**
 * Holds no fields; state lives in the download library's singletons, the database and the
 * preferences.
 */
object DownloadHelper {
    /**
     * Decodes a Base64 payload and writes it under /sdcard/Download. It returns false on an
     * IOException or when fileName resolves outside that folder. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which also yields false.
     */
    fun saveBase64File(base64String: String, fileName: String): Boolean {
        // Both catches return false, so callers treat decode failures and write failures alike, as
        // the single isSuccess check in startDownload does.
        try {
            // Base64解码
            val bytes: ByteArray = Base64.decode(base64String, Base64.DEFAULT)
            for (i in bytes.indices) {
                if (bytes[i] < 0) {// 调整异常数据
                    bytes[i] = (bytes[i] + 256).toByte()
                }
            }

            // 写入文件
            val download = "/sdcard/Download"
            // File(parent, child) lets fileName carry separators or "..", so the containment check
            // runs before anything is opened; e.g. "../x.png" canonicalizes to /sdcard/x.png and
            // is rejected.
            val file = File(download, fileName)
            if (!isInDirectory(File(download), file)) {
                return false
            }
            val output = FileOutputStream(file)
            // use closes the stream even when write throws; the IOException then reaches the catch
            // below.
            output.use {
                it.write(bytes)
                it.flush()
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
     * stops a sibling such as /sdcard/DownloadOld/a from passing as a prefix of /sdcard/Download,
     * and it also rejects base itself. canonicalPath may throw IOException, which both callers
     * catch.
     */
    private fun isInDirectory(base: File, file: File): Boolean {
        val basePath = base.canonicalPath
        return file.canonicalPath.startsWith(basePath + File.separator)
    }
    /**
     * 开始下载
     *
     * @param context 上下文对象
     * @param url 下载链接
     * @param name 文件名
     */
    fun startDownload(
        context: Context,
        url: String,
        name: String?,
    ) {
        // forbid downloading local documents
        if (URLUtil.isContentUrl(url) || URLUtil.isFileUrl(url)) {
            ContextToaster.showString(context, R.string.toast_local_document_cannot_download,
                "context.getString(R.stri\u2026document_cannot_download)", context)
            return
        }

        // check download permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Callers must pass an Activity whenever the permission is missing, or this cast
            // throws ClassCastException; the permission APIs below need an Activity.
            val activity = context as Activity
            // show permission reason dialog
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val permDialogBuilder = MaterialAlertDialogBuilder(activity, 0)
                permDialogBuilder.setTitle(activity.getString(R.string.dialog_title_permission_request))
                permDialogBuilder.setMessage(activity.getString(R.string.dialog_msg_request_write_storage_permission))
                permDialogBuilder.setPositiveButton(
                    activity.getString(R.string.action_continue),
                    PermissionClickListener(activity, 3)
                )
                permDialogBuilder.create().show()
                return
            }
            // Without a rationale to show, the system prompt is requested directly. In both cases
            // startDownload itself returns without downloading.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                291
            )
            return
        }

        // data: URLs are handled here, before the http check below that would reject them, and
        // after the permission check, because they are written to shared storage. The png, jpg, *
        // and svg+xml image prefixes get a .png default name.
        if (url.isNotEmpty() && (url.startsWith("data:image/png;base64")
                    || url.startsWith("data:image/jpg;base64")
                    || url.startsWith("data:image/*;base64")
                    || url.startsWith("data:image/svg+xml;base64"))
        ) {
            // start image download
            val fileName = name ?: "${System.currentTimeMillis()}.png"
            // Splitting on "base64," leaves the payload at index 1, e.g.
            // "data:image/png;base64,<payload>" gives ["data:image/png;", "<payload>"]. A URL
            // without that marker yields one element, so size > 1 short-circuits to the failure
            // toast without calling saveBase64File.
            val bass64 = url.split("base64,".toRegex()).toTypedArray()
            val isSuccess = bass64.size > 1 && saveBase64File(bass64[1], fileName)
            if (isSuccess) {
                // A row is written only after a successful write; it stores the whole data URL and
                // a path rebuilt from the same folder literal.
                AppDatabase.getInstance().getDownloadDao().insert(
                    Download(
                        url,
                        fileName,
                        "/sdcard/Download" + "/" + fileName,
                        System.currentTimeMillis()
                    )
                )
                ToastUtils.showShort(context, R.string.toast_successful)
            } else {
                ToastUtils.showShort(context, R.string.toast_failed)
            }
            return
        }
        // Plain-text data URLs get a .txt default name when name is null.
        if (url.isNotEmpty() && url.startsWith("data:text/plain;base64")
        ) {
            // start text download
            val fileName = name ?: "${System.currentTimeMillis()}.txt"
            val base64 = url.split("base64,".toRegex()).toTypedArray()
            val isSuccess = base64.size > 1 && saveBase64File(base64[1], fileName)
            if (isSuccess) {
                AppDatabase.getInstance().getDownloadDao().insert(
                    Download(
                        url,
                        fileName,
                        "/sdcard/Download" + "/" + fileName,
                        System.currentTimeMillis()
                    )
                )
                ToastUtils.showShort(context, R.string.toast_successful)
            } else {
                ToastUtils.showShort(context, R.string.toast_failed)
            }
            return
        }
        // Catches every remaining data: URL, including image types not listed above such as
        // data:image/gif, and saves it with a .bin default name.
        if (url.startsWith("data:")) {
            // start bin download
            val fileName = name ?: "${System.currentTimeMillis()}.bin"
            val base64 = url.split("base64,".toRegex()).toTypedArray()
            val isSuccess = base64.size > 1 && saveBase64File(base64[1], fileName)
            if (isSuccess) {
                AppDatabase.getInstance().getDownloadDao().insert(
                    Download(
                        url,
                        fileName,
                        "/sdcard/Download" + "/" + fileName,
                        System.currentTimeMillis()
                    )
                )
                ToastUtils.showShort(context, R.string.toast_successful)
            } else {
                ToastUtils.showShort(context, R.string.toast_failed)
            }
            return
        }
        // A URL the cache service reports as cached is offered for moving only when a file named
        // by AppUtils.md5(url) exists in cacheDir; otherwise the paths below run as usual.
        val downloadRegistry = BrowserApp.getCacheService()
        if (downloadRegistry.isCached(url)) {
            val cacheDir =context.cacheDir
            val cacheFile = File(cacheDir, AppUtils.md5(url))
            if (cacheFile.exists()) {
                val builder = MaterialAlertDialogBuilder(context, 0)
                builder.setMessage("此视频已完成边播边存，无需重复下载。是否移至下载目录")
                // When name is null, the moved file's default name is the current time in
                // milliseconds plus .mp4.
                builder.setPositiveButton(android.R.string.ok, DialogClickListener(name ?: "${System.currentTimeMillis()}.mp4", cacheFile, url, context))
                builder.show()
                return
            }
        }
        // When the external-downloader preference is on, this branch always returns, so the
        // built-in downloader is skipped for this call.
        val preferences = PrefsHelper.getPrefs()
        if (preferences.getBoolean(PrefsHelper.application.getString(R.string.sp_download_external_downloader),
                false)
        ){
            val intent = Intent(Intent.ACTION_VIEW)
            val name = PrefsHelper.getExternalDownloaderPkg()
            val flag = if(name.isNotEmpty() && AppUtils.isPackageInstalled(context,name.split("|")[1])){
                intent.setComponent(ComponentName(name.split("|")[1],name.split("|")[2]))
                intent.setDataAndType(Uri.parse(url),"*/*")
                intent.resolveActivity(context.packageManager)!=null
            }else{
                false
            }
            if (flag){
                context.startActivity(intent)
            }else{
                // On failure the preference is switched off, so the next call falls through to the
                // built-in downloader instead of failing the same way.
                ToastUtils.showLong(context,"调用外部下载器失败")
                PrefsHelper.putPref(PrefsHelper.application.getString(R.string.sp_download_external_downloader),false)
            }
            return
        }
        // check url
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            ContextToaster.showString(context, R.string.toast_invalid_url, "context.getString(R.string.toast_invalid_url)", context)
            return
        }

        // build task
        val symbol: ResourceRequest
        // Any exception while building the request, such as an IOException from canonicalPath or a
        // failed cast, ends in the invalid-URL toast instead of propagating.
        try {
            // With name null, the URL string itself is resolved as the relative path, so its
            // slashes become subfolders; the containment check still applies.
            val target = File("/sdcard/Download", name?:url)
            if (!isInDirectory(File("/sdcard/Download"), target)) {
                ContextToaster.showString(context, R.string.toast_invalid_url, "context.getString(R.string.toast_invalid_url)", context)
                return
            }
            symbol = DownloadImpl.getInstance().with(context, url)
            symbol.target(target)
            val task = symbol.mDownloadTask as com.download.library.a_2
            // The task gets one retry, a 10 000 ms connect timeout, no effective overall timeout
            // (Long.MAX_VALUE), resumable and parallel transfer, a forced start and a visible
            // indicator.
            task.retry = 1
            task.connectTimeOut = 10 * 1000L
            task.downloadTimeOut = Long.MAX_VALUE
            task.mIsBreakPointDownload = true
            task.mIsParallelDownload = true
            task.J = false
            task.mIsForceDownload = true
            task.mEnableIndicator = true
            // mHeaders may start out null, so a map is created before the put below.
            if (task.mHeaders == null) {
                task.mHeaders = HashMap()
            }
            task.mHeaders.put("", "")
        } catch (e: Exception) {
            ContextToaster.showString(context, R.string.toast_invalid_url, "context.getString(R.string.toast_invalid_url)", context)
            return
        }
        // start task
        val task = symbol.mDownloadTask as com.download.library.a_2
        // The listener is attached before submission, so DownloadTaskListener can reach this task
        // through symbol from its first callback.
        task.y = DownloadTaskListener(symbol, context)
        // These two guards throw NullPointerException with a message instead of submitting a task
        // without a context or URL.
        Objects.requireNonNull(task.w, "context can't be null .")
        if (TextUtils.isEmpty(task.mUrl)) {
            throw NullPointerException("url can't be empty .")
        }
        val manager = DownloadSubmitterImpl.getInstance()
        if (!TextUtils.isEmpty(task.mUrl)) {
            // synchronized is inline, so the return inside it exits startDownload and releases
            // mLock. A URL already present in ExecuteTasksMap is logged and not queued a second
            // time.
            val registry = synchronized(manager.mLock) {
                val tasks = ExecuteTasksMap.getInstance()
                val key = task.mUrl
                // skip a url that is already queued
                if (!TextUtils.isEmpty(key) && tasks.mTasks.get(key) != null) {
                    Log.e("k", "task exists:" + task.mUrl)
                    return
                }
                tasks
            }
            // The Downloader entry copies the task's timeouts and progress settings. It is stored
            // under the same URL key checked above, before the start task is executed.
            val entry = Downloader()
            entry.mDownloadTask = task
            entry.mTotals = task.v
            entry.mDownloadTimeOut = task.downloadTimeOut
            entry.mConnectTimeOut = task.connectTimeOut
            entry.quickProgress = task.quickProgress
            entry.enableProgress = task.mEnableIndicator
            val key = task.mUrl
            if (key != null) {
                registry.mTasks.put(key, entry)
            }
            // DownloadStartTask is an inner class of the submitter, so it is built from the
            // manager instance, and execute hands it to that manager.
            val runnable = manager.DownloadStartTask(task, entry)
            manager.execute(runnable)
        }
    }
    /** showDownloadDialog under the name some callers use. */
    @JvmOverloads
    fun download(
        context: Context,
        url: String,
        name: String? = null,
        mimeType: String? = null,
        length: Long = 0L
    ) = showDownloadDialog(context, url, name, mimeType, length)

    /**
     * Shows the confirmation dialog, then starts up to two background probes against url that
     * update the open dialog: one refines the file extension, and the other fills in the size when
     * length is not positive.
     */
    fun showDownloadDialog(
        context: Context,
        url: String,
        name: String? =null,
        mimeType: String? =null,
        length: Long = 0L
    ) {
        // name is passed in guessFileName's content-disposition position. Uri.decode then turns
        // escapes into characters, e.g. "a%20b.pdf" becomes "a b.pdf".
        val fileName = Uri.decode(URLUtil.guessFileName(url, name, mimeType))
        val builder = MaterialAlertDialogBuilder(context, 0)
        builder.setTitle(context.getString(R.string.action_download))

        val view = View.inflate(context, R.layout.dialog_download, null)
        val viewGroup = view as ViewGroup
        // The layout needs the size TextView as its first child and an input with id
        // dialog_download_input, or the cast or the !! throws.
        val tv = viewGroup.getChildAt(0) as TextView
        val editText = viewGroup.findViewById<TextInputEditText>(R.id.dialog_download_input)!!
        // A non-positive length shows "Unknown" until the size probe below posts a value.
        val fileSize = if (length > 0) {
            Formatter.formatFileSize(context, length)
        } else {
            "Unknown"
        }
        tv.text = buildString {
            append(context.getString(R.string.action_file_size))
            append(fileSize)
        }
        editText.setText(fileName)
        editText.onFocusChangeListener = ExtensionSelectOnFocusListener(editText)
        builder.setView(viewGroup)
        builder.setNeutralButton(context.getString(R.string.action_copy_link), DialogActionListener(context, url))
        builder.setNegativeButton(android.R.string.cancel, null)
        // The positive button's listener gets the EditText itself rather than fileName, so it sees
        // the field as it is at click time.
        builder.setPositiveButton(context.getString(R.string.action_menu_download), DialogClickListener(context, url, mimeType, editText))
        builder.create().show()
        val pre: String
        val ext: String
        // pre keeps the trailing dot so that an extension can be appended: "report.tar.gz" gives
        // pre "report.tar." and ext "gz". A name without a dot, such as "archive", gives pre
        // "archive" and ext "bin".
        if (fileName.contains(".")) {
            pre = fileName.substring(0, fileName.lastIndexOf(".") + 1)
            ext = fileName.substring(fileName.lastIndexOf(".") + 1)
        } else {
            pre = fileName
            ext = "bin"
        }
        // The server is probed only when the extension is the bin default or unknown to
        // MimeTypeMap. GlobalScope ties this work to no lifecycle, and results reach the views
        // only through post, which runs them on the UI thread.
        if (ext == "bin" || !MimeTypeMap.getSingleton().hasExtension(ext)) {
            GlobalScope.launch(Dispatchers.IO) {
                var conn: HttpURLConnection? = null
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    conn = connection
                    connection.requestMethod = "GET"
                    connection.connectTimeout = 3000
                    connection.readTimeout = 3000
                    connection.connect()
                    val responseCode = connection.responseCode
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // A name from Content-Disposition is the text after "filename=" (9
                        // characters), URL-decoded when that succeeds, with quotes removed:
                        // filename="a%20b.zip" becomes a b.zip. Without that header, the last path
                        // segment of the connection URL is used instead.
                        val contentDisposition = connection.getHeaderField("Content-Disposition")
                        var remoteName: String
                        if (contentDisposition != null && contentDisposition.contains("filename=")) {
                            remoteName = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9)
                            remoteName = try { URLDecoder.decode(remoteName, "UTF-8") } catch (e: IllegalArgumentException) { remoteName }
                            remoteName = remoteName.replace("\"","")
                        } else {
                            remoteName = connection.url.file
                            remoteName = remoteName.substring(remoteName.lastIndexOf("/") + 1)
                        }
                        if (remoteName.isNotEmpty() && remoteName.contains(".")) {
                            val extension = remoteName.substring(remoteName.lastIndexOf(".") + 1)
                            // A new extension is posted only when MimeTypeMap knows it; otherwise
                            // the field is left as it is.
                            if (MimeTypeMap.getSingleton().hasExtension(extension)) {
                                editText.post(
                                    TextSetRunnable(
                                        editText,
                                        pre,
                                        extension,
                                        0
                                    )
                                )
                            }
                        } else {
                            // The body is read only when no dotted name was found.
                            // BufferedInputStream supplies the mark/reset that
                            // guessContentTypeFromStream needs, and the sniffed MIME type is
                            // mapped back to an extension.
                            val inputStream: InputStream = BufferedInputStream(connection.inputStream)
                            val type = HttpURLConnection.guessContentTypeFromStream(inputStream)
                            inputStream.close()
                            val extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                            if (extensionFromMimeType != null && extensionFromMimeType.isNotEmpty()) {
                                if (MimeTypeMap.getSingleton().hasExtension(extensionFromMimeType)) {
                                    editText.post(
                                        TextSetRunnable(
                                            editText,
                                            pre,
                                            extensionFromMimeType,
                                            1
                                        )
                                    )
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                } finally {
                    // IOExceptions are dropped without a message. The finally block disconnects on
                    // every path, including non-200 responses.
                    conn?.disconnect()
                }
            }
        }
        if (length <= 0L) {
            // The size probe runs only when the caller passed no positive length, on its own
            // connection, independent of the extension probe.
            GlobalScope.launch(Dispatchers.IO) {
                var fileSize1 = 0L
                var conn: HttpURLConnection? = null
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    conn = connection
                    connection.connectTimeout = 3000
                    connection.requestMethod = "GET"
                    connection.setRequestProperty("Referer", url)
                    connection.setRequestProperty("Charset", "UTF-8")
                    connection.setRequestProperty("Connection", "Keep-Alive")
                    // Asking for identity encoding keeps the server from compressing the body, so
                    // Content-Length counts the file's own bytes.
                    connection.setRequestProperty("Accept-Encoding", "identity")
                    connection.connect()
                    if (connection.responseCode == 200) {
                        // contentLength is -1 when the server sends none. Like a non-200 response,
                        // that leaves fileSize1 not positive, so nothing is posted.
                        val contentLength = connection.contentLength.toLong()
                        fileSize1 = contentLength
                    } else {
                        fileSize1 = 0L
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    conn?.disconnect()
                }
                if (fileSize1 > 0L) {
                    tv.post(
                        FileSizeRunnable(
                            tv,
                            context,
                            fileSize1
                        )
                    )
                }
            }
        }

    }

}
