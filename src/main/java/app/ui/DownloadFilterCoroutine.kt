/*
 * Fetches a filter list over HTTP, copies the body into the app's external "filters" directory and
 * registers it as a FilterSubscribe. Network and file work stay on the caller's dispatcher, and
 * every step that touches the fragment, dialog, DAO or adapter is switched to Dispatchers.Main.
 */
package app.ui

import android.webkit.URLUtil
import android.webkit.WebSettings
import androidx.appcompat.app.AlertDialog
import app.bookmark.dao.FilterDaoImpl
import app.bookmark.model.FilterSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.dalvolor.b2.R
import app.util.ToastUtils

suspend fun downloadFilter(url: String,
                   fragment: FilterListFragment,
                   dialog: AlertDialog) {
    val req = Request.Builder().url(url).header("User-Agent", WebSettings.getDefaultUserAgent(fragment.requireContext())).build()
    // execute() blocks until the response arrives; a connection failure becomes null so that it
    // takes the same failure path as an error status.
    val response = try { OkHttpClient().newCall(req).execute() } catch (e: IOException) { null }
    // An error page or no answer is not a filter list: nothing is stored and the dialog stays open.
    if (response == null || !response.isSuccessful) {
        response?.close()
        withContext(Dispatchers.Main) {
            if (fragment.isAdded) ToastUtils.show(fragment.requireContext(), R.string.toast_download_failed)
        }
        return
    }
    val source = response.body!!.byteStream()
    val sourceFileName = URLUtil.guessFileName(url, url, url)
    // Keeps only the text before the first dot, so a guessed name of list.txt stores the file as
    // list.
    val filename = sourceFileName.substring(0, sourceFileName.indexOf("."))
    val out = FileOutputStream(File(fragment.requireContext().getExternalFilesDir("filters"), filename))
    val buffer = ByteArray(2048)
    var len = -1
    try {
        while (source.read(buffer).also { count -> len = count } != -1) {
            out.write(buffer, 0, len)
            out.flush()
        }
    } finally {
        out.close()
        source.close()
        response.close()
    }
    withContext(Dispatchers.Main) {
        // If the user has left before the download ends, the file stays on disk but no row is
        // added and the dialog is not dismissed.
        if (!fragment.isAdded || fragment.activity == null) {
            return@withContext
        }
        dialog.dismiss()
        val scriptUpdate = FilterSubscribe(filename, url, true)
        // The row is inserted into the DAO first, so that its generated id is set before it is
        // appended to lists and announced to the adapter.
        val id = (fragment.dao as FilterDaoImpl).insert(scriptUpdate)
        scriptUpdate.id = id
        fragment.lists.add(scriptUpdate)
        fragment.adapter.notifyItemInserted(fragment.lists.size - 1)
        ToastUtils.show(fragment.requireContext(), fragment.getString(R.string.toast_added_successfully))
    }
}
