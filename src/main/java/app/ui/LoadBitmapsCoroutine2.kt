/*
 * Renders the pages of a PDF file into bitmaps and wraps each as an ImageLink, then on the main
 * thread dismisses the dialog and passes the list to a new PhotoGridFragment through updateList.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.files.model.FileItem
import app.model.ImageLink
import app.download.BitmapUtils.navigate as updateList
import java.io.File

class LoadBitmapsCoroutine2(private val fileItem: FileItem,
                            private val dialog: AlertDialog,
                            private val fragment: FileManagerFragment) {

    suspend fun run() {
        val pdfFile = File(fileItem.path)
        val bitmaps = ImageUtils.renderPdfPages(pdfFile)
        // Page order is kept: the list holds one ImageLink per bitmap, in the order renderPdfPages
        // returned them.
        val list = bitmaps.map {
            ImageLink(1, null, it, 2)
        }.toMutableList()

        withContext(Dispatchers.Main) {
            DismissLoadCoroutine(dialog, fragment, list).run()
        }
    }

    class DismissLoadCoroutine(private val dialog: AlertDialog,
                               private val fragment: FileManagerFragment,
                               private val list: kotlin.collections.List<ImageLink>) {
        suspend fun run() {
            dialog.dismiss()
            updateList(fragment, PhotoGridFragment(list))
        }
    }
}
