/*
 * Lists the WebDav folder held in pathRef and shows its contents in the dialog's list. The caller
 * sets pathRef and starts the loading animator first. invoke requests the listing, then on the
 * main dispatcher stops the animator, restores the Cancel label and replaces the shared folders
 * list that the adapter displays. The Function2 form starts the suspend invoke as a coroutine on
 * the given continuation.
 */
package app.settings

import android.animation.ValueAnimator
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.download.PrefsKt.getWebdavAccount
import app.download.PrefsKt.getWebdavPassword
import app.util.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.thegrizzlylabs.sardineandroid.DavResource
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * WebDav异步请求
 */
class WebDavFolderTask(
    private val pathRef: Ref.ObjectRef<String>,
    private val animator: ValueAnimator,
    private val dialog: AlertDialog,
    private val folders: ArrayList<DavResource>,
    private val adapter: RecordAdapter,
    private val fragment: WebDavSettingsFragment,
    completion: Continuation<*>? = null
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    // The form Java launches: `new WebDavFolderTask(..., fragment, null)` handed to BuildersKt.launch.
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? =
        suspend { invoke() }.startCoroutineUninterceptedOrReturn(continuation)

    suspend operator fun invoke() {
        val client = OkHttpSardine()
        client.setCredentials(getWebdavAccount(), getWebdavPassword())
        // Any exception becomes null, which keeps a failed request apart from an empty listing.
        val list: List<DavResource>? = try {
            client.list(pathRef.element)
        } catch (e: Exception) {
            null
        }

        withContext(Dispatchers.Main) {
            animator.cancel()
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.cancel)
            if (list != null) {
                folders.clear()
                folders.addAll(list)
                adapter.notifyDataSetChanged()
            } else {
                // This toast is shown only when the request threw. An empty listing clears the
                // list without a message.
                ToastUtils.showToast(fragment.requireContext(), "empty folder")
            }
        }
    }
}
