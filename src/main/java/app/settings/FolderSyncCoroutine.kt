/*
 * Lists a WebDAV folder and publishes the result to a list-backed adapter, with a class that lets
 * Java callers start this as a launch block. FolderSyncCoroutine only carries the arguments, and
 * its invoke starts folderSync under the caller's continuation. folderSync logs in and lists
 * folderName.element, then switches to the main thread to update the shared folderItems and the
 * dialog.
 */
package app.settings

import android.animation.ValueAnimator
import androidx.appcompat.app.AlertDialog
import app.download.PrefsKt.getWebdavAccount
import app.download.PrefsKt.getWebdavPassword
import com.thegrizzlylabs.sardineandroid.DavResource
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine as WebDavClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Job in the form Java launches: `new FolderSyncCoroutine(path, animator, dialog, items, adapter,
 * null)` handed to BuildersKt.launch runs [folderSync].
 */
class FolderSyncCoroutine(
    private val folderName: Ref.ObjectRef<String>, private val loadingAnimator: ValueAnimator,
    private val progressDialog: AlertDialog, private val folderItems: ArrayList<DavResource>,
    private val adapter: RecordAdapter, completion: Continuation<*>?
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /**
     * The result is COROUTINE_SUSPENDED while folderSync is suspended, or its result if it
     * finishes without suspending, as startCoroutineUninterceptedOrReturn defines.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? =
        suspend { folderSync(folderName, loadingAnimator, progressDialog, folderItems, adapter) }
            .startCoroutineUninterceptedOrReturn(continuation)
}

suspend fun folderSync(folderName: Ref.ObjectRef<String>, loadingAnimator: ValueAnimator, progressDialog: AlertDialog, folderItems: ArrayList<DavResource>, adapter: RecordAdapter)
{
    // Any exception, from login or listing, is printed and shown to the user; the animator is
    // stopped and folderItems stays as it was.
    try {
        val client = WebDavClient().apply { login(getWebdavAccount(), getWebdavPassword()) }
        val resources = client.listFolder(folderName.element)
        // Clearing, refilling and notifyDataSetChanged run together on the main thread, where
        // adapters and views are touched.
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
        withContext(Dispatchers.Main) {
            loadingAnimator.cancel()
            progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(android.R.string.cancel)
            // The toast shows the exception's toString, its class name plus message, so login and
            // listing failures both reach the user.
            android.widget.Toast.makeText(progressDialog.context, e.toString(), android.widget.Toast.LENGTH_LONG).show()
        }
    }
}
