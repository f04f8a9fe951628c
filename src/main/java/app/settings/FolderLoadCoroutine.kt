/*
 * Logs in to the WebDAV server with the stored account and lists the folder named by folderName.
 * Then, on the main thread, it stops the loading animation and relabels the dialog's negative
 * button as Cancel. It then either refills folderItems and refreshes the adapter, or shows a
 * toast.
 */
package app.settings

import android.animation.ValueAnimator
import androidx.appcompat.app.AlertDialog
import app.dav.DavResource
import app.download.getWebdavAccount
import app.download.getWebdavPassword
import app.util.ToastUtils
import app.webdav.WebDavClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun folderLoad(folderName: Ref.ObjectRef<String>, loadingAnimator: ValueAnimator, progressDialog: AlertDialog, folderItems: ArrayList<DavResource>, adapter: RecordAdapter, fragment: WebDavSettingFragment)
{
    val client = WebDavClient().apply { login(getWebdavAccount(), getWebdavPassword()) }
    // Only listing failures are caught here, and they become null, which takes the toast branch; a
    // failure in login on the line above still propagates to the caller.
    val resources = try { client.listFolder(folderName.element) } catch (_: Exception) { null }
    withContext(Dispatchers.Main) {
        loadingAnimator.cancel()
        progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(android.R.string.cancel)
        if (resources != null) {
            folderItems.clear()
            folderItems.addAll(resources)
            adapter.notifyDataSetChanged()
        }
        else {
            ToastUtils.showToast(fragment.requireContext(), "empty folder")
        }
    }
}
