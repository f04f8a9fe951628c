package app.ui

import android.webkit.WebSettings
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import app.util.ToastUtils.showToast

/**
 * Does blocking network and file I/O, so it must not run on the main thread. Copies the body in
 * 2048-byte chunks into filters/<name>, truncating any earlier file of that name. A missing body
 * throws at the !!. Only a request that gets no answer is caught, and reported as a failed refresh.
 */
suspend fun filterDownloadCoroutine(fragment: FilterListFragment, position: Int, activity: AlertDialog) {
    val okHttpClient = OkHttpClient()
    val request = Request.Builder()
        .url(fragment.lists[position].url)
        .header("User-Agent", WebSettings.getDefaultUserAgent(fragment.requireContext())).build()
    // No answer at all (network down) counts as an error page.
    val response = try { okHttpClient.newCall(request).execute() } catch (e: IOException) { null }
    try {
        // An error page is not a filter list: the old file stays and the refresh is reported failed.
        if (response == null || !response.isSuccessful) {
            withContext(Dispatchers.Main) {
                if (fragment.isAdded && fragment.view != null) {
                    activity.dismiss()
                    showToast(fragment.requireContext(), fragment.getString(R.string.toast_refresh_failed))
                }
            }
            return
        }
        val inputStream: InputStream = response.body?.byteStream()!!
        val file = File(fragment.requireContext().getExternalFilesDir("filters"), fragment.lists[position].title)
        val fileOutputStream = FileOutputStream(file)
        try {
            val bArr = ByteArray(2048)
            while (true) {
                val read = inputStream.read(bArr)
                if (read == -1)
                    break
                fileOutputStream.write(bArr, 0, read)
            }
            fileOutputStream.flush()
        } finally {
            fileOutputStream.close()
            inputStream.close()
        }
    } finally {
        response?.close()
    }

    withContext(Dispatchers.Main) {
        filterSaveCoroutine(fragment, activity, position)
    }
}
