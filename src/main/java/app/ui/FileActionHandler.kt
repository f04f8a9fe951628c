/*
 * Acts as the item-menu callback for one listed file. Choice 0 deletes the file and its row, 1
 * asks to confirm clearing everything through DialogActionListener2, 2 opens a rename dialog
 * prefilled with the file name, and 3 copies the absolute path to the clipboard. Any other index
 * does nothing. position must still be the file's index in files, the list the adapter displays.
 */
package app.ui

import android.content.ClipboardManager
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import app.browser.ClipboardCopier
import app.browser.DialogActionListener2
import app.files.ui.ItemListAdapter
import org.dalvolor.b2.R
import java.io.File

class FileActionHandler(
  private val file: File,
  private val files: MutableList<File>,
  private val position: Int,
  private val adapter: ItemListAdapter<File>,
  private val fragment: DownloadManagerFragment.OfflineRecordFragment
) : ((Int) -> Unit) {

  override fun invoke(p1: Int) {
    when (p1) {
      0 -> {
        // Only a regular file is deleted, and delete's result is not checked, so the row is
        // removed in every case.
        if (file.isFile && file.exists()) {
          file.delete()
        }
        files.removeAt(position)
        adapter.notifyItemRemoved(position)
      }
      1 -> {
        MaterialAlertDialogBuilder(fragment.requireContext(), 0)
          .apply {
            setMessage(fragment.getString(R.string.dialog_title_are_all_clear))
            setPositiveButton(android.R.string.ok, DialogActionListener2(fragment, files, adapter))
          }.create().show()
      }
      2 -> {
        MaterialAlertDialogBuilder(fragment.requireContext(), 0)
          .apply {
            val createView = View.inflate(fragment.requireContext(), R.layout.dialog_edit, null)
            val editText = createView.findViewById<TextInputEditText>(R.id.dialog_edit_input)
            editText.setText(file.name)
            setTitle(fragment.getString(R.string.action_menu_rename))
            setView(createView)
            setPositiveButton(android.R.string.ok, RenameFileListener(editText, fragment, file, adapter, position))
            // With a null listener, Cancel still closes the dialog.
            setNegativeButton(android.R.string.cancel, null)
          }.create().show()
      }
      3 -> {
        val context = fragment.requireContext()
        val absolutePath = file.absolutePath
        if (absolutePath != null && !absolutePath.isBlank()) {
          // The "clipboard" string is the value of Context.CLIPBOARD_SERVICE.
          val clipboard = context.getSystemService("clipboard") as ClipboardManager
          ClipboardCopier.copyText(absolutePath, "null cannot be cast to non-null type kotlin.CharSequence",
            absolutePath, null, clipboard, context, R.string.toast_copy_link_successfully)
        }
      }
    }
  }
}
