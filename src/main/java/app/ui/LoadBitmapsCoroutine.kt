package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.ImageUtils
import app.model.ImageLink
import app.ui.DownloadManagerFragment.DownloadFragmentHost
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadBitmaps(pdf: File, dialog: AlertDialog, host: DownloadFragmentHost) {
    // Each rendered page becomes its own ImageLink, in page order.
    val bitmaps = ImageUtils.instance.renderPdfPages(pdf)
    val links = bitmaps.map { ImageLink(1, bitmap = it) }.toMutableList()
    // Dialog and fragment change must run on the main thread.
    withContext(Dispatchers.Main) {
        dialog.dismiss()
        host.openFragment(FileListUpdate(links))
    }
}
