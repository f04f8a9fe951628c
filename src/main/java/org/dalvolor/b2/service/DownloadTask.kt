package org.dalvolor.b2.service

import android.app.Service
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.DocumentsContract
import app.util.ToastUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.dalvolor.b2.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * One download of DownloadService (the first commit called it kb.DownloadTask, which it did not
 * contain): a GET of [url] through OkHttp, written to [target]. When it ends it toasts the outcome
 * and, once no other download of the service runs, stops the service (which removes its
 * notification).
 */
@Suppress("DEPRECATION")
class DownloadTask(
    private val context: Context,
    private val name: String,
    private val url: String,
    private val target: Uri?
) : AsyncTask<Void, Int, Boolean>() {

    init {
        running.incrementAndGet()
    }

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): Boolean {
        if (target == null) {
            return false
        }
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    deleteTarget(target)
                    return false
                }
                val output = context.contentResolver.openOutputStream(target) ?: return false
                output.use { out -> body.byteStream().use { it.copyTo(out) } }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            deleteTarget(target)
            false
        }
    }

    private fun deleteTarget(uri: Uri) {
        try {
            DocumentsContract.deleteDocument(context.contentResolver, uri)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Boolean) {
        if (result) {
            ToastUtils.show(context, name + "\t" + context.getString(R.string.toast_download_completed))
        } else {
            ToastUtils.show(context, name + "\t" + context.getString(R.string.toast_download_failed))
        }
        if (running.decrementAndGet() == 0 && context is Service) {
            context.stopSelf()
        }
    }

    companion object {
        private val client = OkHttpClient()
        private val running = AtomicInteger()
    }
}
