/*
 * Opens one PDF from a list of offline files as a grid of page images. The pages are rendered to
 * bitmaps on whatever dispatcher the caller launched with. The code then switches to the main
 * thread to close the progress dialog and navigate to a PhotoGridFragment. OpenOfflinePdfTask
 * wraps this as a suspend lambda so Java code can pass it to launch.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.ImageUtils
import app.ui.DownloadManagerFragment.OfflineRecordFragment as FileListFragment
import app.download.BitmapUtils
import app.model.ImageLink
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadOfflineFiles(
    list: List<File>,
    uriIndex: Int,
    alertDialog: AlertDialog,
    callback: FileListFragment,
) {
    val lst = mutableListOf<ImageLink>()
    // uriIndex must be a valid index into list. Each rendered page, in order, becomes one
    // ImageLink holding its bitmap.
    ImageUtils.renderPdfPages(list[uriIndex]).forEach {
        lst.add(ImageLink(1, bitmap = it))
    }
    // Both dismissing the dialog and navigating touch the UI, so they run on Dispatchers.Main
    // after all pages are rendered.
    withContext(Dispatchers.Main) {
        alertDialog.dismiss()
        BitmapUtils.navigate(callback, PhotoGridFragment(lst))
    }

}

/**
 * The job form RecordClickListener (Java) starts with BuildersKt.launch(scope, dispatcher, start,
 * new OpenOfflinePdfTask(list, index, dialog, fragment, null)): runs [loadOfflineFiles].
 */
class OpenOfflinePdfTask(
    private val list: List<File>,
    private val uriIndex: Int,
    private val alertDialog: AlertDialog,
    private val callback: FileListFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The completion argument is ignored; invoke only forwards its fields to loadOfflineFiles.
     */
    override suspend fun invoke(scope: CoroutineScope) = loadOfflineFiles(list, uriIndex, alertDialog, callback)
}
