package app.settings

import android.animation.ValueAnimator
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.download.getWebdavAccount
import app.download.getWebdavPassword
import app.download.getWebdavUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import r5.a_2
import s5.b_2

/**
 * WebDav删除异步请求
 */
class WebDavDeleteTask(
    private val folders: ArrayList<a_2>,
    private val position: Int,
    private val animator: ValueAnimator,
    private val dialog: AlertDialog,
    private val adapter: RecordAdapter
) {
    suspend operator fun invoke() {
        val client = b_2()
        client.j(getWebdavAccount(), getWebdavPassword())
        // The target is the server URL plus the item's path. An exception here skips the UI
        // update, so the item stays listed.
        client.b(getWebdavUrl() + folders[position].a())

        withContext(Dispatchers.Main) {
            animator.cancel()
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.cancel)
            // Removed by the position captured when the task was created.
            folders.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }
}
