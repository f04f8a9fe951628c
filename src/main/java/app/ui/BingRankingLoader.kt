/*
 * Fetches a random page of a wallpaper ranking site with Jsoup and rewrites each preview image on
 * it into a full-size image URL. Then, on the main thread, it toasts the page's last span text,
 * dismisses the dialog and opens a photo grid of the links. The request runs on the caller's
 * dispatcher, and only the UI steps switch to Main.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.PrefsKt
import app.model.ImageLink
import app.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import java.util.HashSet
import java.util.Random

object BingRankingLoader {
  suspend fun load(browser: BrowserFragment, dialog: AlertDialog) {
    val typeList = HashSet<ImageLink>()
    try {
      // nextInt(144) picks a page from 0 to 143, and the host comes from the preference key, with
      // the ranking URL as the default.
      val apiUrl = "${PrefsKt.getHostUrl("sp_host_wallpaper_ranking", "https://bing.ioliu.cn/ranking")}?p=${Random().nextInt(144)}"
      val connect = Jsoup.connect(apiUrl)
      connect.timeout(6000)
      connect.header(
        "user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.149 Safari/537.36"
      )
      val document = connect.get()
      val select = document.select("span")
      val textIndex = select.size - 1
      val text = select[textIndex].text()
      val indexOf = text.lastIndexOf("/")
      // Skips the slash and the character after it, so a last span of "1 / 144" gives "144". If
      // there is no span or the rest is not a number, this throws and ends in the catch.
      val substring = text.substring(indexOf + 2)
      val pageCount = substring.toInt()
      for (p in document.select(".progressive--not-loaded")) {
        val dataProgressive = p.attr("data-progressive")
        val lastIndexOf = dataProgressive.lastIndexOf("?")
        var onePicUrl = dataProgressive.substring(0, lastIndexOf)
        val lastIndexOf2 = onePicUrl.lastIndexOf("_")
        // replace the size suffix of the preview with the full size image
        onePicUrl = onePicUrl.substring(0, lastIndexOf2) + "_1920x1080.jpg"
        if (!onePicUrl.isNullOrEmpty()) {
          val bingImage = ImageLink(0, onePicUrl)
          typeList.add(bingImage)
        }
      }
      // Any exception above skips the toast and list update; the catch dismisses the dialog.
      withContext(Dispatchers.Main) {
        ToastUtils.show(browser.requireContext(), text)
        dialog.dismiss()
        browser.showFragment(PhotoGridFragment(typeList.toList()))
      }
    } catch (e: Exception) {
      // failures while loading dismiss the dialog and show the error
      withContext(Dispatchers.Main) {
        dialog.dismiss()
        browser.context?.let { ToastUtils.show(it, e.message ?: e.toString()) }
      }
    }
  }
}
