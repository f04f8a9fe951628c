/*
 * Finishes a filter-list refresh on the main thread: only while the fragment is still attached
 * with a view, it dismisses the dialog, saves the list entry, redraws its row and reports success.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import org.dalvolor.b2.R
import app.util.ToastUtils.showToast

suspend fun filterSaveCoroutine(fragment: FilterListFragment, activity: AlertDialog, position: Int) {
    if (fragment.isAdded && fragment.view != null) {
        activity.dismiss()
        fragment.dao.update(fragment.lists[position])
        fragment.adapter.notifyItemChanged(position)
        showToast(fragment.requireContext(), fragment.getString(R.string.toast_successful))
    }
}
