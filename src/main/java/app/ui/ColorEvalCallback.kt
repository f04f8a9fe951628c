/*
 * Turns the string result of a WebView JavaScript evaluation into a task posted back to that view.
 * When kind is 0 the value is read as a CSS color (hex, rgb, rgba, hsl, hsla or whatever
 * Color.parseColor accepts) and handed to BindUpdateTask as an int. Any other kind passes the raw
 * string to PageTask. If the value is null, "null", "undefined", unparsable or fully transparent,
 * the color is sampled from the view's top-left pixel instead. Results are delivered through
 * webView.post, so the tasks run on the view's thread.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.webkit.ValueCallback
import androidx.core.graphics.ColorUtils
import app.browser.PageTask
import app.files.ui.BindUpdateTask

class ColorEvalCallback(
    private val webView: WebViewManagerView,
    private val host: BrowserFragment,
    private val kind: Int,
) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        when (kind) {
            0 -> colorCallback(value)
            else -> pageCallback(value)
        }
    }

    private fun colorCallback(value: String?) {
        val clean = value?.replace("\"", "") // strip the quotes around the value
        // The null check runs after the quotes are stripped, so a quoted "null" also takes the
        // sampling path. Any exception from parsing also falls back to sampling, for example a
        // short argument list (index out of bounds) or a non-numeric part.
        val parsed = clean?.takeUnless { it == "null" || it == "undefined" }
            ?.let {
                try {
                    parseCssColor(it)
                } catch (e: Exception) {
                    sampleColor()
                } ?: Color.WHITE
            }
            ?: (sampleColor() ?: Color.WHITE)
        webView.post(BindUpdateTask(parsed, host, webView))
    }

    private fun pageCallback(value: String?) {
        webView.post(PageTask(value, webView, host))
    }

    private fun sampleColor(): Int? {
        // A 1x1 bitmap keeps only the top-left pixel of what the view draws, because draw paints
        // from the canvas origin without scaling.
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        try {
            webView.draw(Canvas(bitmap))
            val px = bitmap.getPixel(0, 0)
            // Alpha is forced to 255, so a translucent page still gives an opaque color; for
            // example pixel 0x80336699 becomes 0xFF336699.
            return Color.argb(
                255,
                Color.red(px),
                Color.green(px),
                Color.blue(px),
            )
        } finally {
            // Recycling in finally frees the bitmap even when draw throws.
            bitmap.recycle()
        }
    }

    // Float to 8-bit channel, rounding to nearest.
    private fun channel(v: Float): Int = (v * 255f + 0.5f).toInt()

    private fun parseCssColor(value: String): Int {
        return when {
            value.startsWith("#") -> parseHex(value)

            value.startsWith("rgb(", ignoreCase = true) -> {
                val p =  value.replace(
                    "rgb(", "", ignoreCase = true).replace(")", "").trim().split(",")
                // CSS channels are 0..255, the float color APIs take 0..1
                val r = p[0].toFloat() / 255f
                val g = p[1].toFloat() / 255f
                val b = p[2].toFloat() / 255f
                // On API 26 and above the float overload builds the color; older versions convert
                // back through channel. Either way rgb(128,0,255) gives 0xFF8000FF.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Color.rgb(r, g, b)
                } else {
                    Color.argb(255,
                        channel(r), channel(g), channel(b))
                }
            }

            value.startsWith("rgba(", ignoreCase = true) -> {
                val p =  value.replace("rgba(", "", ignoreCase = true).replace(")", "").trim().split(",")
                val r = p[0].toFloat() / 255f
                val g = p[1].toFloat() / 255f
                val b = p[2].toFloat() / 255f
                // A zero alpha throws here, which sends the value to the pixel fallback.
                if (p[3].toFloat() == 0f) throw IllegalArgumentException("transparent")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Any other rgba() alpha is ignored, so the result is always opaque.
                    Color.argb(1f, r, g, b)
                } else {
                    Color.argb(
                        channel(1f), channel(r), channel(g), channel(b))
                }
            }

            value.startsWith("hsl(", ignoreCase = true) -> {
                val p =  value.replace(
                    "hsl(", "", ignoreCase = true).replace(")", "").trim().split(",")
                // For example hsl(210, 50%, 40%) gives h=210, s=0.5, l=0.4, the ranges
                // ColorUtils.HSLToColor takes.
                val h = degree(p[0])
                val s = percent(p[1])
                val l = percent(p[2])
                ColorUtils.HSLToColor(floatArrayOf(h, s, l))
            }

            value.startsWith("hsla(", ignoreCase = true) -> {
                val p =  value.replace(
                    "hsla(", "", ignoreCase = true).replace(")", "").trim().split(",")
                val h = degree(p[0])
                val s = percent(p[1])
                val l = percent(p[2])
                // A non-numeric or zero alpha throws here, which sends the value to the pixel fallback.
                if (p[3].toFloat() == 0f) throw IllegalArgumentException("transparent")

                // Any non-zero hsla alpha is dropped, as in the rgba branch.
                ColorUtils.HSLToColor(floatArrayOf(h, s, l))
            }

            else ->
                Color.parseColor(value)
        }
    }

    /**
     * Only the four-character #RGB form is expanded, for example #f0a becomes #ff00aa. Other
     * lengths reach Color.parseColor unchanged, and it throws on forms it rejects.
     */
    private fun parseHex(hex: String): Int {
        val clean =
            if (hex.length == 4) {
                // #RGB -> #RRGGBB

                val r = hex[1]

                val g = hex[2]

                val b = hex[3]

                "#$r$r$g$g$b$b"
            } else {
                hex
            }

        return Color.parseColor(clean)
    }

    /**
     * "240°" becomes 240f. Other units throw NumberFormatException, which colorCallback catches.
     */
    private fun degree(v: String): Float {
        return if (v.contains("\u00b0")) {
            v.replace("\u00b0", "").toFloat()
        } else {
            v.toFloat()
        }
    }

    /**
     * "40%" becomes 0.4, while a bare "0.4" is returned as it is.
     */
    private fun percent(v: String): Float {
        return if (v.contains("%")) {
            v.replace("%", "").toFloat() / 100f
        } else {
            v.toFloat()
        }
    }
}
