/*
 * Handles one entry of a file manager item's menu for the row at a fixed position. Each numeric id
 * copies the path, opens a rename, delete or properties dialog, shares or opens the file
 * externally, loads it in the browser, or starts multi-selection. Every branch reads the item from
 * the fragment's current fileItems list at that position. The properties branch builds its views
 * in code and, for folders, starts a FolderSizeJob on a background coroutine that fills in the
 * size row later.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.browser.ClipboardCopier
import app.browser.ConfirmActionListener
import app.download.BitmapUtils
import app.download.ShareHelper
import app.download.BitmapUtils as BitmapUtil
import androidx.core.os.bundleOf
import app.dialog.DialogBuilder
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.dalvolor.b2.R

/**
 * Used as an (Int) -> Unit callback; position is fixed at construction, so it must still index the
 * intended row of fileItems when invoke runs.
 */
class FileMenuAction(private val fragment: FileManagerFragment, private val position: Int) : (Int) -> Unit {
    override fun invoke(id: Int) {
        when (id) {
            0 -> {
                val c = fragment.requireContext()
                val url = fragment.fileItems[position].path
                // A null or blank path ends the action quietly, with nothing copied and no toast.
                if (url.isNullOrBlank()) return
                val cm = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The path text and the clipboard manager go to ClipboardCopier along with the
                // success toast string id.
                ClipboardCopier.copyText(url.toString(), "null cannot be cast to non-null type kotlin.CharSequence", url, null, cm, c, R.string.toast_copy_link_successfully)
            }

            1 -> {
                val b = DialogBuilder(fragment.requireContext(), 0)
                b.setTitle(fragment.getString(R.string.action_menu_rename))
                val view = View.inflate(fragment.requireContext(), R.layout.dialog_edit, null)
                val i = view.findViewById<TextInputEditText>(R.id.dialog_edit_input)
                i.setText(fragment.fileItems[position].name)
                b.setView(view)
                // Renaming happens in ConfirmActionListener, which gets the input field plus the
                // fragment and position to find the item.
                b.setPositiveButton(android.R.string.ok, ConfirmActionListener(i, fragment, position))
                b.setNegativeButton(android.R.string.cancel, null)
                b.create().show()
            }

            2 -> {
                val b = DialogBuilder(fragment.requireContext(), 0)
                val title = fragment.getString(R.string.dialog_title_delete_or_not) + fragment.fileItems[position].name
                b.setMessage(title)
                // Only a confirm button is added; DialogClickListener does the deletion for this
                // position.
                b.setPositiveButton(android.R.string.ok, DialogClickListener(fragment, position))
                b.create().show()
            }

            3 -> {
                val item = fragment.fileItems[position]
                val c = fragment.requireContext()
                val layout = LinearLayout(c)
                // The value 1 is LinearLayout.VERTICAL, so the rows stack top to bottom.
                layout.orientation = 1
                // setPaddingRelative takes start, top, end, bottom, so each row gets 26dp at the
                // sides and 12dp above and below.
                val padding = BitmapUtils.dpToPx(26f)
                val margin = BitmapUtils.dpToPx(12f)
                val nameTextView = TextView(c)
                nameTextView.setPaddingRelative(padding, margin, padding, margin)
                nameTextView.maxLines = 2
                nameTextView.ellipsize = TextUtils.TruncateAt.END
                val name = "名称：" + item.name
                nameTextView.text = name
                // Tapping the name row copies it; the third argument picks the field, 0 for the
                // name here and 1 for the path below.
                nameTextView.setOnClickListener(CopyClickListener(fragment, item, 0))
                layout.addView(nameTextView)
                val pathTextView = TextView(c)
                pathTextView.setPaddingRelative(padding, margin, padding, margin)
                pathTextView.maxLines = 2
                pathTextView.ellipsize = TextUtils.TruncateAt.END
                val path = "路径：" + item.path
                pathTextView.text = path
                pathTextView.setOnClickListener(CopyClickListener(fragment, item, 1))
                layout.addView(pathTextView)
                val typeTextView = TextView(c)
                typeTextView.setPaddingRelative(padding, margin, padding, margin)
                val type = "类型：" + (if (item.isFolder) "文件夹" else MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.extension) ?: "*/*")
                typeTextView.text = type
                layout.addView(typeTextView)
                val mt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.extension)
                // Only image MIME types get a dimension row, so a ".png" file shows one and a
                // ".txt" file does not.
                if (mt != null && mt.startsWith("image/")) {
                    val op = BitmapFactory.Options()
                    // Bounds-only decoding reads the image header into op without building a
                    // bitmap.
                    op.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(item.path, op)
                    val dimensionText = "${op.outHeight}×${op.outWidth}"
                    val dimenTextView = TextView(c)
                    dimenTextView.setPaddingRelative(padding, margin, padding, margin)
                    val dimension = "分辨率：" + dimensionText
                    dimenTextView.text = dimension
                    layout.addView(dimenTextView)
                }
                // Builds a three-character flag string, e.g. a readable, writable, non-executable
                // file gives "RW-"; a null path throws here.
                val permission = (if (File(item.path!!).canRead()) "R" else "-") + (if (File(item.path!!).canWrite()) "W" else "-") + (if (File(item.path!!).canExecute()) "X" else "-")
                val permissionTextView = TextView(c)
                permissionTextView.setPaddingRelative(padding, margin, padding, margin)
                val permissionText = "权限：$permission"
                permissionTextView.text = permissionText
                layout.addView(permissionTextView)
                val sizeTextView = TextView(c)
                sizeTextView.setPaddingRelative(padding, margin, padding, margin)
                // Folders start with a placeholder, because their size comes later from the
                // background job.
                sizeTextView.text = if (item.isFolder) {
                    "大小：计算中..."
                } else {
                    val size = Formatter.formatFileSize(c, item.size)
                    "大小：" + size
                }
                layout.addView(sizeTextView)
                // Folder sizes are computed in the background and animated in when ready
                if (item.isFolder) {
                    // lifecycleScope cancels the job when the fragment's lifecycle is destroyed,
                    // so a late result is dropped.
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        FolderSizeJob(item, sizeTextView, fragment).run()
                    }
                }
                val b = DialogBuilder(c, 0)
                b.setTitle(fragment.getString(R.string.action_menu_attribute))
                b.setView(layout)
                b.setPositiveButton(android.R.string.ok, null)
                b.show()
            }

            // A null path throws before ShareHelper is reached.
            4 -> ShareHelper.INSTANCE.share(fragment.requireContext(), File(fragment.fileItems[position].path!!))
            5 -> {
                val c = fragment.requireContext()
                val file = File(fragment.fileItems[position].path!!)
                var type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
                if (type == null) type = "*/*"
                val i = Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // From Android N on, the read grant lets the chosen app open the URI it receives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                i.setDataAndType(BitmapUtil.getUriForFile(file, c), type)
                c.startActivity(Intent.createChooser(i, file.name))
            }
            6 -> {
                val des = "file://" + fragment.fileItems[position].path
                BitmapUtil.navigateBack(fragment)
                // Navigation happens before the result is posted; if the fragment has no activity
                // by then, nothing is posted.
                val activity = fragment.activity ?: return
                val manager = activity.supportFragmentManager
                // The browser side listens under "requestKey_browser" and reads the URL from
                // "bundleKey_loadUrl".
                manager.setFragmentResult("requestKey_browser", bundleOf(Pair("bundleKey_loadUrl", des)))
            }
            7 -> {
                val adapter = fragment.adapter
                // The long-pressed row is selected first, so the action mode opens with one item
                // already chosen.
                adapter.toggleSelection(position)
                fragment.binding?.actionMode?.startActionMode(fragment.actionModeCallback)
            }
            else -> {}
        }
    }
}
