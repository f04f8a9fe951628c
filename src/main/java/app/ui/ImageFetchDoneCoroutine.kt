/*
 * Closes the loading dialog, shows the fetched links in a photo grid, then sets the sp_easter_egg
 * preference to false.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.PrefsKt as Prefs
import app.model.ImageLink
import java.util.HashSet

suspend fun imageFetchDoneCoroutine(activity: AlertDialog, fragment: BrowserFragment, set: HashSet<ImageLink>) {
    activity.dismiss()
    fragment.showFragment(PhotoGridFragment(set.toList()))
    Prefs.put("sp_easter_egg", false)
}
