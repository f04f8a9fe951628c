package app.dialog

import androidx.appcompat.widget.w_2
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun translateText(text: String, view: MaterialTextView) {
    var result: String? = null
    try {
        val translate = w_2(
            "YOUR_APP_ID",
            "YOUR_SECRET_KEY"
        )
        val response = translate.t(text, "auto", "auto")
        val json = JSONObject(response)
        result = if (json.optString("error_code").isNotEmpty()) {
            response
        } else {
            json.getJSONArray("trans_result").optJSONObject(0).optString("dst")
        }
    } catch (e: Exception) {
        // a failed request leaves the text empty
    }
    withContext(Dispatchers.Main) {
        view.text = result
    }
}
