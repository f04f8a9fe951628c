/*
 * Shows each FileItem's name in a list dialog with no click action. The default empty list is what
 * a system-recreated instance shows, because the list is not saved.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.files.model.FileItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Lists files by name (the browser's postFileList). */
class FileListDialog(private val list: List<FileItem> = emptyList()) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setItems(list.map { it.name }.toTypedArray(), null)
            .create()
}
