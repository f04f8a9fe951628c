package app.settings

import android.animation.ValueAnimator
import androidx.appcompat.app.AlertDialog
import app.dav.DavResource
import app.download.getWebdavAccount
import app.download.getWebdavPassword
import app.webdav.WebDavClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun folderSync(folderName: Ref.ObjectRef<String>, loadingAnimator: ValueAnimator, progressDialog: AlertDialog, folderItems: ArrayList<DavResource>, adapter: RecordAdapter)
{
    // Any exception, from login or listing, is only printed; the animator keeps running and
    // folderItems stays as it was.
    try {
        val client = WebDavClient().apply { login(getWebdavAccount(), getWebdavPassword()) }
        val resources = client.listFolder(folderName.element)
        // The list is cleared, refilled and the adapter notified together on the main thread,
        // keeping data and views in step.
        withContext(Dispatchers.Main) {
            loadingAnimator.cancel()
            progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(android.R.string.cancel)
            folderItems.clear()
            folderItems.addAll(resources)
            adapter.notifyDataSetChanged()
        }
    }
    catch (e: Exception) {
        e.printStackTrace()
    }
}
