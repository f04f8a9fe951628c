package app.ui

import android.view.View
import android.widget.ProgressBar
import com.google.android.material.textfield.TextInputEditText
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
* Downloads the script from its URL and shows the result, or the error, in the text field.
*/
class ScriptLoadCoroutine (
    private val scriptEditFragment: ScriptListFragment.ScriptEditFragment,
    private val progressBar: ProgressBar,
    private val textView: TextInputEditText,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
  // The job form Java starts with BuildersKt.launch(scope, dispatcher, start, new ScriptLoadCoroutine(.., null)).
  override suspend fun invoke(scope: CoroutineScope) {
    // Network I/O runs on the caller's dispatcher; only the UI update switches to the main thread.
    // An I/O failure is shown as its message text.
    val url = try {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(scriptEditFragment.script?.code!!).build()
        val response = client.newCall(request).execute()

        // A response with no body shows the literal text "nullable".
        response.body?.string() ?: "nullable"
    } catch (e: IOException) {
        e.toString()
    } catch (e: IllegalArgumentException) {
        e.toString()
    }

    withContext(Dispatchers.Main) {
        progressBar.visibility = View.GONE
        textView.setText(url)
    }
}
}
