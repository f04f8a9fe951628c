package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.PrefsKt
import app.model.ImageLink
import java.util.HashSet
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

/**
 * Picks a random page number from 0 to 255 and keeps non-empty data-original links. The HashSet
 * drops duplicates. Any failure, including the 6-second timeout, ends silently and leaves the
 * dialog open.
 */
suspend fun imageFetchCoroutine(activity: AlertDialog, fragment: BrowserFragment) {
    try {
        val list = HashSet<ImageLink>()

        val url = "${PrefsKt.getHostUrl("sp_host_pictures", "https://www.mzitu.com")}/page/${Random().nextInt(256)}/"
        val document =
            Jsoup.connect(url).timeout(6000).get()

        val elements = document.getElementsByTag("img")
        elements.filterNotNull().forEach {
            val link = it.attr("data-original")
            val desc = it.attr("alt")
            if (!link.isNullOrEmpty())
                list.add(ImageLink(0, link))
        }

        withContext(Dispatchers.Main) {
            imageFetchDoneCoroutine(activity, fragment, list)
        }
    } catch (e: Exception) {
        // nop
    }
}
