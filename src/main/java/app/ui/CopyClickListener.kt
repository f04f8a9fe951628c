/*
 * Click handler that puts either a file item's name or its path on the clipboard as plain text,
 * then confirms with a toast; the fragment only supplies the context.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import org.dalvolor.b2.R
import app.files.model.FileItem
import app.util.ToastUtils.showToast

/**
 * Mode 0 copies the item's name (the name row of the properties dialog). Any other mode copies its
 * path.
 */
class CopyClickListener(private val fragment: FileManagerFragment, private val fileItem: FileItem, private val mode: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when(mode) {
            0 -> {
                fragment.requireContext().let { context ->
                    fileItem.name?.let {
                        // A null or blank name copies nothing and shows no toast.
                        if (it.isNotBlank()) {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Surrounding whitespace is trimmed before copying, so a name of "
                            // a.pdf " is copied as "a.pdf"; the clip is given no label.
                            val clip = ClipData.newPlainText(null, it.trim())
                            clipboard.setPrimaryClip(clip)
                            showToast(context, R.string.toast_copy_link_successfully)
                        }
                    }
                }
            }
            else -> {
                fragment.requireContext().let { context ->
                    fileItem.path?.let {
                        // As with the name, a null or blank path leaves the clipboard unchanged
                        // and shows no toast.
                        if(it.isNotBlank()) {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText(null, it.trim())
                            clipboard.setPrimaryClip(clip)
                            // Both branches show the same success message, whether a name or a
                            // path was copied.
                            showToast(context, R.string.toast_copy_link_successfully)
                        }
                    }
                }
            }
        }
    }
}
