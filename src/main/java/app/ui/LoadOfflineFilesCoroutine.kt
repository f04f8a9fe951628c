package app.ui

import androidx.appcompat.app.AlertDialog
import app.download.ImageUtils
import app.files.FileListFragment
import app.model.ImageLink
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadOfflineFiles(
    list: List<File>,
    uriIndex: Int,
    alertDialog: AlertDialog,
    callback: FileListFragment,
) {
    val lst = mutableListOf<ImageLink>()
    // Pages render on the caller's dispatcher. uriIndex must be inside list. Only dismissing the
    // dialog and posting the result run on Main.
    ImageUtils.renderPdfPages(list[uriIndex]).forEach {
        lst.add(ImageLink(1, bitmap = it))
    }
    withContext(Dispatchers.Main) {
        alertDialog.dismiss()
        callback.postUpdate(FileListUpdate(lst))
    }

}
