package app.ui

import android.widget.Toast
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
 * drops duplicates. Any failure, including the 6-second timeout, dismisses the dialog and shows a
 * short message.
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
        withContext(Dispatchers.Main) {
            activity.dismiss()
            Toast.makeText(activity.context, "Failed to load images", Toast.LENGTH_SHORT).show()
        }
    }
}
