/*
 * Runs two jobs one after the other in a suspend call: it downloads a keyword list into
 * topwords.txt, then wipes cache directories once for each new cacheDay value. The request uses
 * OkHttp's blocking execute, so the caller chooses the dispatcher it runs on. Any failure while
 * downloading or parsing is printed and swallowed, so the cache step still runs.
 */
package app.ui

import app.download.PrefsKt as AppSettings
import app.download.CacheCleaner
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * cacheDay is compared with the stored sp_clear_cache_day value to decide whether caches are
 * cleared.
 */
class CacheRefreshCoroutine(
    private val fragment: BrowserFragment,
    private val cacheDay: Int
) {

    suspend operator fun invoke() {
        val context = fragment.requireContext()
        val wordSet = HashSet<String>()
        // Fetch the trending keywords and store them in topwords.txt
        try {
            val OK = OkHttpClient()
            // The endpoint is read through getHostUrl under the key sp_host_top_words, with the
            // literal as the fallback.
            val Req = Request.Builder()
                .url(AppSettings.getHostUrl("sp_host_top_words", "http://top.baidu.com/mobile_v2/buzz/hotspot"))
                .build()
            val Resp = OK.newCall(Req).execute()
            val RBody = Resp.body?.string()
            if (RBody != null) {
                try {
                    val obj = JSONObject(RBody)
                    // Expected shape: an object whose success is 1 and whose result, parsed again
                    // from its string form, holds topwords, itself a JSON string of an array of
                    // objects with a keyword. A missing success makes getInt throw JSONException,
                    // which is caught below.
                    if (obj.getInt("success") == 1) {
                        val resultStr = obj.optString("result")
                        val resultBody = JSONObject(resultStr)
                        val wordStr = resultBody.optString("topwords")
                        val wordArray = JSONArray(wordStr)
                        val wordCount = wordArray.length()
                        if (wordCount > 0) {
                            for (i in 0 until wordCount) {
                                // An array item that is not an object throws ClassCastException,
                                // caught by the outer handler, so nothing is written for that
                                // response.
                                val item = wordArray.get(i) as JSONObject
                                // The HashSet drops duplicate keywords and does not keep the
                                // server's order.
                                wordSet.add(item.getString("keyword"))
                            }
                        }
                        // An empty result leaves any earlier topwords.txt untouched.
                        if (wordSet.isNotEmpty()) {
                            val cacheFile = File(
                                context.filesDir,
                                "topwords.txt"
                            )
                            if (!cacheFile.exists()) {
                                cacheFile.createNewFile()
                            }
                            // Example: keywords a and b are stored as "a|b" in set order, and
                            // writeText replaces the whole file.
                            val msg = wordSet.joinToString("|")
                            cacheFile.writeText(msg)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Clear the web and app caches when the stored day differs from the current one
        val lastCacheDay = AppSettings.getPrefs().getInt("sp_clear_cache_day", 0)
        // The stored value defaults to 0, so on first use caches are cleared unless cacheDay is
        // also 0; stored 12 with cacheDay 13 clears, and a later call with 13 skips.
        if (lastCacheDay != cacheDay) {
            // The new day is stored before deleting, so a second call with the same cacheDay does
            // not clear again.
            AppSettings.putInt("sp_clear_cache_day", cacheDay)
            // The WebView service worker cache storage sits under the app data directory, which is
            // the parent of filesDir.
            val wvCacheDir = File(fragment.requireContext().filesDir.parent,
                "app_webview/Default/Service Worker/CacheStorage")
            CacheCleaner.delete(wvCacheDir)
            fragment.requireContext().apply {
                CacheCleaner.delete(cacheDir)
                CacheCleaner.delete(externalCacheDir)
            }
        }
    }
}
