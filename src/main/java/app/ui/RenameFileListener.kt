/*
 * Handles the confirm button of a rename dialog: the trimmed input becomes the file's new name
 * inside the app's external Documents directory, and on success the adapter slot at position is
 * replaced and redrawn.
 */
package app.ui

import android.content.DialogInterface
import android.os.Environment
import app.files.ui.ItemListAdapter
import app.ui.DownloadManagerFragment.OfflineRecordFragment as FileListFragment
import app.util.ToastUtils.showToast
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import org.dalvolor.b2.R

class RenameFileListener(
    private val nameInput: TextInputEditText,
    private val fragment: FileListFragment,
    private val file: File,
    private val adapter: ItemListAdapter<File>,
    private val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val input = nameInput.text!!.toString().trim()
        if (input.isNotEmpty()) {
            // renameTo reports failure by returning false rather than throwing, so a failed rename
            // only shows a toast and the list is left as it was.
            if (file.renameTo(File(fragment.requireContext().getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS), input))) {
                // A new File is stored because the old object still names the old path.
                adapter.items[position] = File(fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), input)
                adapter.notifyItemChanged(position)
            } else
                showToast(fragment.requireContext(), fragment.getString(R.string.toast_failed))
        } else
            showToast(fragment.requireContext(), R.string.toast_input_empty)
    }
}
