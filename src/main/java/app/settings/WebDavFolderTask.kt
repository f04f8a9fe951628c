package app.settings

import android.animation.ValueAnimator
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.download.getWebdavAccount
import app.download.getWebdavPassword
import app.util.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import r5.a_2
import s5.b_2

/**
 * WebDav异步请求
 */
class WebDavFolderTask(
    private val pathRef: Ref.ObjectRef<String>,
    private val animator: ValueAnimator,
    private val dialog: AlertDialog,
    private val folders: ArrayList<a_2>,
    private val adapter: RecordAdapter,
    private val fragment: WebDavSettingFragment
) {
    suspend operator fun invoke() {
        val client = b_2()
        client.j(getWebdavAccount(), getWebdavPassword())
        val list: List<a_2>? = try {
            client.g(pathRef.element)
        } catch (e: Exception) {
            null
        }

        withContext(Dispatchers.Main) {
            // Stops the loading text and restores the cancel label whatever the outcome.
            animator.cancel()
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.cancel)
            // Null means the request failed. A successful empty listing still clears the list.
            if (list != null) {
                folders.clear()
                folders.addAll(list)
                adapter.notifyDataSetChanged()
            } else {
                ToastUtils.showToast(fragment.requireContext(), "empty folder")
            }
        }
    }
}
