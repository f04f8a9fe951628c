/*
 * Fetches the length a URL reports over an HTTP GET, stores it on the adapter item at the given
 * position, and posts a rebind of that row through the holder's subtitle view; the coroutine form
 * only calls the plain invoke.
 */
package app.files.ui

import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ContentLengthLoader(
  private val adapter: WebResourceAdapter,
  private val position: Int,
  private val url: String,
  private val holder: WebResourceAdapter.WebResourceHolder,
  completion: Continuation<*>? = null,
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
  // The form Java launches: `new ContentLengthLoader(adapter, i, url, holder, null)` handed to
  // BuildersKt.launch; the work does not suspend, so it runs at once.
  override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
    invoke()
    return Unit
  }

  operator fun invoke() {
    val item = adapter.list[position]
    val size =
      try {
        URL(url)
          .openConnection()
          .let {
            val conn = it as HttpURLConnection
            conn.connectTimeout = 3000
            conn.requestMethod = "GET"
            conn.setRequestProperty("Referer", url)
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Connection", "Keep-Alive")
            // Identity encoding stops the server from compressing the body, so the length is the
            // real byte count.
            conn.setRequestProperty("Accept-Encoding", "identity")
            try {
              conn.connect()
              if (conn.responseCode == 200) {
                // A missing length header, or a length beyond Int range, gives -1, which is stored
                // as is.
                conn.contentLength.toLong()
              } else {
                0L
              }
            } finally {
              conn.disconnect()
            }
          }
      } catch (e: Exception) {
        // Any failure, such as a non-HTTP scheme failing the cast above or a connect timeout,
        // records 0.
        e.printStackTrace()
        0L
      }
    item.size = size
    holder.subtitle1.post(BindUpdateTask(adapter, position, holder, 1))
  }
}
