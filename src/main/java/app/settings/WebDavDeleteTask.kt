/*
 * Deletes one WebDav entry off the main thread and updates the dialog that lists it. The Function2
 * form wraps the suspend invoke in a coroutine started on the caller's continuation, and returns
 * either its result or the suspended marker. invoke sends the delete, then on the main dispatcher
 * stops the loading animation and restores the Cancel label, whether or not the delete worked.
 */
package app.settings

import android.animation.ValueAnimator
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.download.PrefsKt.getWebdavAccount
import app.download.PrefsKt.getWebdavPassword
import app.download.PrefsKt.getWebdavUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URI
import com.thegrizzlylabs.sardineandroid.DavResource
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * WebDav删除异步请求
 */
class WebDavDeleteTask(
    private val folders: ArrayList<DavResource>,
    private val position: Int,
    private val animator: ValueAnimator,
    private val dialog: AlertDialog,
    private val adapter: RecordAdapter,
    completion: Continuation<*>? = null
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    // The form Java launches: `new WebDavDeleteTask(..., adapter, null)` handed to BuildersKt.launch.
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? =
        suspend { invoke() }.startCoroutineUninterceptedOrReturn(continuation)

    suspend operator fun invoke() {
        val client = OkHttpSardine()
        client.setCredentials(getWebdavAccount(), getWebdavPassword())
        // The target is the item's own URL, its href against the server URL. On an exception the
        // item stays listed.
        try {
            client.delete(URI(getWebdavUrl()).resolve(folders[position].href).toString())
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                animator.cancel()
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.cancel)
            }
            return
        }

        withContext(Dispatchers.Main) {
            animator.cancel()
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.cancel)
            // position must still point at the same item, so folders must not change between the
            // click and this removal.
            folders.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }
}
