/*
 * Translates text with automatic source and target languages and puts the result in the given text
 * view on the main thread.
 */
package app.dialog

import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun translateText(text: String, view: MaterialTextView) {
    var result: String? = null
    try {
        val translate = TranslateApi(
            "YOUR_APP_ID",
            "YOUR_SECRET_KEY"
        )
        val response = translate.translate(text, "auto", "auto")
        val json = JSONObject(response)
        // When the JSON response has a non-empty error_code, the raw response is shown instead of
        // a translation.
        result = if (json.optString("error_code").isNotEmpty()) {
            response
        } else {
            // The translation is the "dst" field of the first trans_result entry, and any parse
            // failure falls to the catch below.
            json.getJSONArray("trans_result").optJSONObject(0).optString("dst")
        }
    } catch (e: Exception) {
        // a failed request leaves the text empty
    }
    // The view is updated only on the main thread, because Android views must not be touched from
    // other threads.
    withContext(Dispatchers.Main) {
        view.text = result
    }
}
