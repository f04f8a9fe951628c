/*
 * Probes the URL with a GET and, only on a 200 response with a positive length, shows the
 * formatted size in the hint field's hint on the main dispatcher; failures, other status codes and
 * unknown lengths leave the hint unchanged.
 */
package app.ui

import android.text.format.Formatter
import com.google.android.material.textfield.TextInputEditText
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("BlockingMethodInNonBlockingContext")
suspend fun fileSizeCoroutine(
    url: String,
    hintField: TextInputEditText,
    downloadHolder: DownloadManagerFragment.DownloadingFragment
) {
    val fileSize = try {
        val httpUrl = URL(url)
        val connection = httpUrl.openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.requestMethod = "GET"
        connection.setRequestProperty("Referer", url)
        connection.setRequestProperty("Charset", "UTF-8")
        connection.setRequestProperty("Connection", "Keep-Alive")
        // Asks for an unencoded body so the reported length is not that of a compressed transfer.
        connection.setRequestProperty("Accept-Encoding", "identity")
        try {
            connection.connect()
            if (connection.responseCode == 200) {
                // HttpURLConnection gives -1 when the length is unknown or above Int.MAX_VALUE,
                // and the fileSize > 0 check then skips it.
                connection.contentLength
            } else {
                0
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
    withContext(Dispatchers.Main) {
        if (fileSize > 0) {
            hintField.hint = "名称（${
                Formatter.formatFileSize(
                    downloadHolder.requireContext(),
                    fileSize.toLong()
                )
            }）"
        }
    }
}
