/*
 * Serves two dialogs from one click listener, chosen by mode. The public constructors fix the mode
 * and the slot order, and onClick casts the slots back. Mode 0 moves a WebDav folder browser one
 * level up, then lists that folder on the IO dispatcher through WebDavFolderTask, which reads the
 * same pathRef and fills the shared folders list and adapter. Mode 1 checks a bookmark edit,
 * renames a folder's children, saves the bookmark and refreshes its row.
 */
package app.settings

import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.bookmark.dao.BookmarkDaoImpl
import app.bookmark.model.Bookmark
import app.ui.BookmarkFragment
import app.util.ToastUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.dalvolor.b2.R
import com.thegrizzlylabs.sardineandroid.DavResource

/**
 * 点击事件
 */
class DialogClickListener private constructor(private val mode: Int,private val args0:Any? = null, private val args1:Any? = null, private val args2:Any? = null, private val dialog: AlertDialog,private val args3:Any? = null,private val args4:Any? = null)
    : View.OnClickListener{
    // region WebDav文件夹
    constructor(mAnimator: ValueAnimator, pathRef: Ref.ObjectRef<String>, fragment: WebDavSettingsFragment, dialog: AlertDialog, folders: ArrayList<DavResource>, adapter: RecordAdapter):
            this(0,mAnimator,pathRef,fragment,dialog,folders,adapter)
    // endregion

    // region ChangeNameTask
    constructor(titleEditText:TextInputEditText, urlEditText:TextInputEditText,fragment: BookmarkFragment, bookmark: Bookmark, titleLayout:TextInputLayout, dialog: AlertDialog):
            this(1,titleEditText,urlEditText,fragment, dialog, bookmark, titleLayout)
    // endregion

    override fun onClick(view: View?) {
        if(mode == 0){
            val mAnimator = args0 as ValueAnimator
            val pathRef = args1 as Ref.ObjectRef<String>
            val fragment = args2 as WebDavSettingsFragment
            val dialog = this.dialog
            val folders = args3 as ArrayList<DavResource>
            val adapter = args4 as  RecordAdapter

            // The animator is started before the request so the loading text runs while it is in
            // progress, and WebDavFolderTask cancels it when the listing ends.
            mAnimator.start()
            val str = pathRef.element
            // Goes up to the parent folder: ".../dav/a/b/" becomes ".../dav/a/".
            val seg = str.substring(0, str.lastIndexOf("/", str.length - 2) + 1)
            // If the path has no slash before its last character, lastIndexOf gives -1 and the
            // path becomes an empty string. The new path is written before the launch because
            // WebDavFolderTask lists whatever pathRef holds when it runs.
            pathRef.element = seg

            fragment.lifecycleScope.launch(Dispatchers.IO){
                WebDavFolderTask(pathRef, mAnimator, dialog, folders, adapter, fragment).invoke()
            }
        }else{
            val titleEditText = args0 as TextInputEditText
            val urlEditText = args1 as TextInputEditText
            val fragment = args2 as BookmarkFragment
            val bookmark = args3 as Bookmark
            val titleLayout = args4 as TextInputLayout
            val dialog = this.dialog


            val newTitle = titleEditText.text.toString().trim()
            val newUrl = urlEditText.text.toString().trim()
            // Both fields are trimmed first, so input made only of spaces counts as empty and
            // nothing is saved.
            if (newTitle.isEmpty() || newUrl.isEmpty()) {
                ToastUtils.showToast(
                    fragment.requireContext(),
                    fragment.getString(R.string.toast_fill_in_correctly)
                )
                return
            }
            if (bookmark.isFolder) {
                // A duplicate title is checked only when the title changes, so keeping a folder's
                // own name passes. On a clash the error is shown on the title field and the dialog
                // stays open.
                if (newTitle != bookmark.title && (fragment.dao as BookmarkDaoImpl).hasChildWithTitle(
                        fragment.currentFolder,
                        newTitle
                    )) {
                    titleLayout.error = fragment.getString(R.string.toast_folder_already_exists)
                    return
                }
                // Children are found under the old path, parent + "/" + title, so this must run
                // before bookmark.title is overwritten below.
                fragment.renameRecursively(
                    bookmark.parent + "/" + bookmark.title, newTitle
                )
            }

            bookmark.title = newTitle
            bookmark.url = newUrl

            (fragment.dao as BookmarkDaoImpl).update(bookmark)
            // The row is located with indexOf on the fragment's list, and the dialog closes only
            // after the save.
            fragment.adapter.notifyItemChanged(fragment.bookmarks.indexOf(bookmark))
            dialog.dismiss()
        }
    }
}
