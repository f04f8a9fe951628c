/*
 * Calls downloadBingWallpaper on the caller's dispatcher. It then switches to the main thread to
 * mark a preference change and show a snackbar whose OK action passes the fragment and 21 to
 * ActionClickListener3.
 */
package app.ui

import app.download.ImageUtils
import app.download.PrefsKt.setSpChange
import com.google.android.material.snackbar.Snackbar
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LastInitCoroutine(fragment: BrowserFragment) {
    // Despite its name, this flag is true only when the download returned without an IOException;
    // other exceptions propagate.
    var isEmpty = false
    try {
        ImageUtils.instance.downloadBingWallpaper(fragment.requireActivity())
        isEmpty = true
    } catch (e: IOException) {
        // No wallpaper this time; nothing to show
    }
    // View work needs the main thread, so the result is applied there.
    withContext(Dispatchers.Main) {
        if (isEmpty) {
            setSpChange(true)
            val snackbar = Snackbar.make(
                fragment.requireView(),
                "每日壁纸设置成功，是否需要裁剪",
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction(android.R.string.ok, ActionClickListener3(fragment, 21))
            snackbar.show()
        }
    }

}
