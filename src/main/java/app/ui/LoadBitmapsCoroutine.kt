/*
 * Renders the PDF's pages to bitmaps through ImageUtils and wraps each bitmap in an ImageLink.
 * Then, on the main thread, it dismisses the dialog and shows the images in a PhotoGridFragment.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.ImageUtils
import app.model.ImageLink
import app.ui.DownloadManagerFragment.DownloadingFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadBitmaps(pdf: File, dialog: AlertDialog, host: DownloadingFragment) {
    val bitmaps = ImageUtils.renderPdfPages(pdf)
    val links = bitmaps.map { ImageLink(1, bitmap = it) }.toMutableList()
    withContext(Dispatchers.Main) {
        dialog.dismiss()
        DownloadingFragment.openFragment(host, PhotoGridFragment(links))
    }
}
