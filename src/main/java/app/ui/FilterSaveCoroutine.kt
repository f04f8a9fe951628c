package app.ui

import androidx.appcompat.app.AlertDialog
import org.dalvolor.b2.R

suspend fun filterSaveCoroutine(fragment: FilterListFragment, activity: AlertDialog, position: Int) {
    // If the fragment is gone, nothing happens: the dialog stays open and nothing is saved.
    if (fragment.isAdded && fragment.view != null) {
        activity.dismiss()
        fragment.dao.save(fragment.lists[position])
        fragment.adapter.notifyItemRemoved(position)
        showToast(fragment.requireContext(), fragment.getString(R.string.toast_successful))
    }
}
