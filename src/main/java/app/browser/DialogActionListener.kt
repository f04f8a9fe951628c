/*
 * Routes clicks from many dialogs through one listener class. Each secondary constructor fixes a
 * kind number and stores two values, and onClick casts target and argument back to the types that
 * kind was built with. The dialog's which index picks an entry only for image search, file loading
 * and link copying. The actions load edited HTML, answer a JavaScript prompt, create a bookmark
 * folder, request permissions and save a solid-colour wallpaper. Others delete selected files,
 * clear site data, copy links and recolour a home icon. No state is kept between clicks beyond the
 * values passed in.
 */
package app.browser

import app.ui.BookmarkFragment
import app.ui.BrowserFragment
import app.ui.FileManagerFragment
import app.ui.FileListLoadTask
import app.ui.FilterListFragment
import app.ui.WebSitesFragment
import app.ui.CustomUiFragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.WebStorage
import android.widget.EditText

import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.download.PrefsKt
import app.download.CacheCleaner

import com.google.android.material.textfield.TextInputEditText

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

import org.json.JSONObject
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.HomeGridLayout
import org.dalvolor.b2.widget.ToolbarActionMode

import app.bookmark.model.Bookmark
import app.util.ToastUtils

/**
 * Click handler shared by several dialogs; [kind] selects the action and
 * [target] / [argument] hold the values it works on.
 */
class DialogActionListener private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any?,
) : DialogInterface.OnClickListener {

    /**
     * Each constructor pairs its parameter types with one kind, so the casts in onClick match the
     * stored values. The private primary constructor keeps callers from pairing a kind with other
     * types.
     */
    constructor(fragment: PageScriptBridge, editText: EditText) : this(0, fragment, editText)
    constructor(dialogEditText: TextInputEditText, promptResult: JsPromptResult?) : this(1, dialogEditText, promptResult)
    constructor(dialogEditText: TextInputEditText, bookmarkFragment: BookmarkFragment) : this(2, dialogEditText, bookmarkFragment)
    constructor(fragment: BrowserFragment, ext: ArrayList<String>) : this(3, fragment, ext)
    constructor(args: Bundle, fragment: BrowserFragment) : this(4, args, fragment)
    constructor(colorBox: Ref.IntRef, fragment: CustomUiFragment) : this(5, colorBox, fragment)
    constructor(fragment: FileManagerFragment, types: List<String>) : this(6, fragment, types)
    constructor(fragment: FileManagerFragment, mode: ToolbarActionMode) : this(7, fragment, mode)
    constructor(fragment: FilterListFragment, urls: List<String?>) : this(8, fragment, urls)
    constructor(fragment: WebSitesFragment, refreshLayout: SwipeRefreshLayout) : this(9, fragment, refreshLayout)
    constructor(context: Context, url: String) : this(10, context, url)
    constructor(gridLayout: HomeGridLayout, color: Ref.IntRef) : this(11, gridLayout, color)

    /**
     * The dialog parameter is not used, and which matters only for kinds 4, 6 and 8.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val fragment = target as PageScriptBridge
                val editText = argument as EditText
                // The text is quoted as a JS string literal so quotes and line breaks cannot break the script
                fragment.webView.loadUrl("javascript:(function() { document.documentElement.innerHTML = ${JSONObject.quote(editText.text.toString())}; })()")
            }

            1 -> {
                val dialogEditText = target as TextInputEditText
                val promptResult = argument as JsPromptResult?
                val answer = dialogEditText.text!!.toString().trim { ch -> ch.isWhitespace() }
                promptResult?.confirm(answer)
            }

            2 -> {
                val dialogEditText = target as TextInputEditText
                val bookmarkFragment = argument as BookmarkFragment
                val folderTitle = dialogEditText.text.toString().trim { it.isWhitespace() }
                // Blank or whitespace-only titles are ignored, and a title already used by a child
                // of the current folder only shows a toast.
                if (folderTitle.isNotEmpty()) {
                    if (bookmarkFragment.dao.hasChildWithTitle(bookmarkFragment.currentFolder, folderTitle)) {
                        ToastUtils.showToast(
                            bookmarkFragment.requireContext(),
                            bookmarkFragment.getString(R.string.toast_folder_already_exists)
                        )
                    } else {
                        val newFolder = Bookmark(
                            folderTitle,
                            bookmarkFragment.currentFolder,
                            null,
                            0L,
                            true,
                            bookmarkFragment.currentFolder,
                            0
                        )
                        // The id returned by the DAO is stored on the in-memory folder, so the
                        // object added to the list below carries it.
                        newFolder.id = bookmarkFragment.dao.insert(newFolder)
                        // With a non-zero sort setting the folder is reloaded so the new entry
                        // takes its sorted place. With setting 0 it is placed at the top by hand,
                        // and the new order is saved.
                        if (PrefsKt.getBookmarkSortBy() != 0) {
                            bookmarkFragment.navigateTo(bookmarkFragment.currentFolder)
                        } else {
                            bookmarkFragment.bookmarks.add(0, newFolder)
                            bookmarkFragment.adapter.notifyItemInserted(0)
                            bookmarkFragment.binding?.recyclerView?.scrollToPosition(0)
                            bookmarkFragment.saveOrder(bookmarkFragment)
                        }
                    }
                }
            }

            3 -> {
                val fragment = target as BrowserFragment
                val ext = argument as ArrayList<String>
                // The list is turned into an array for the launcher's input, and no launch options
                // are given.
                fragment.permissionLauncher.launch(ext.toTypedArray(), null)
            }

            4 -> {
                val args = target as Bundle
                val fragment = argument as BrowserFragment
                // The image address is percent-encoded so it can sit inside another URL's query or
                // path. For example, a space becomes %20 and a slash becomes %2F.
                val src = Uri.encode(args.getString("src"))
                // which is the position of the chosen reverse image search site in the dialog
                // list, and any index outside 0 to 10 opens nothing.
                when (which) {
                    0 -> fragment.openUrl("https://pic.sogou.com/ris?query=$src", true, null)
                    1 -> fragment.openUrl("http://pic.sogou.com/pic/ris_searchList.jsp?statref=home&v=5&ul=1&keyword=$src", true, null)
                    2 -> fragment.openUrl("https://graph.baidu.com/details?" + "isfromtusoupc=2&tn=pc&carousel=0&promotion_name=pc_image_shitu" + "&extUiData[isLogoShow]=1&image=$src", true, null)
                    3 -> fragment.openUrl("http://st.so.com/stu?imgurl=$src", true, null)
                    4 -> fragment.openUrl("https://www.google.com/searchbyimage?image_url=$src&safe=off", true, null)
                    5 -> fragment.openUrl("https://yandex.com/images/search?url=$src&rpt=imageview", true, null)
                    6 -> fragment.openUrl("https://saucenao.com/search.php?db=999&dbmaski=32768&url=$src", true, null)
                    7 -> fragment.openUrl("http://www.iqdb.org/?url=$src", true, null)
                    8 -> fragment.openUrl("https://ascii2d.net/search/url/$src", true, null)
                    9 -> fragment.openUrl("http://tineye.com/search?url=$src", true, null)
                    10 -> fragment.openUrl("https://bing.com/images/search?view=detailv2&iss=sbi&FORM=SBIHMP&q=imgurl:$src", true, null)
                }
            }

            5 -> {
                val colorBox = target as Ref.IntRef
                val fragment = argument as CustomUiFragment
                // A 100 by 100 ARGB bitmap is filled with the colour held in colorBox and used as
                // the wallpaper image.
                val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(colorBox.element)
                canvas.save()
                // The bitmap is written as a quality-100 JPEG to wallpaper.jpg in the app's files
                // directory. It is then copied over wallpaper_normal.jpg, replacing any earlier
                // file, so both hold the same colour.
                val file = File(fragment.requireContext().filesDir, "wallpaper.jpg")
                file.outputStream().use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.flush()
                }
                file.copyTo(File(fragment.requireContext().filesDir, "wallpaper_normal.jpg"), true)
                // The in-memory bitmap is shown at once, without reading the file back.
                fragment.homeGrid.background = BitmapDrawable(fragment.resources, bitmap)
                ToastUtils.showToast(fragment.requireContext(), R.string.toast_successful)
            }

            6 -> {
                val fragment = target as FileManagerFragment
                val mimeTypes = argument as List<String>
                // The refresh spinner is turned on before loading starts. The file list then loads
                // on the IO dispatcher, with which passed to FileListLoadTask alongside the MIME
                // types.
                fragment.binding?.swipeRefreshLayout?.isRefreshing = true
                fragment.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = FileListLoadTask(fragment, mimeTypes, which, null)
                )
            }

            7 -> {
                val fragment = target as FileManagerFragment
                val mode = argument as ToolbarActionMode
                // The selected values are copied into a new list first, so the loop does not walk
                // the adapter's map itself while items are deleted.
                val selectedItems = fragment.adapter.selectedItems.values.toMutableList()
                for (item in selectedItems) {
                    CacheCleaner.delete(File(item.path))
                    // The position is read before removal so the adapter is told which row
                    // disappeared. For example, deleting the item at index 3 notifies row 3, and
                    // later rows shift up.
                    val position = fragment.fileItems.indexOf(item)
                    fragment.fileItems.remove(item)
                    fragment.adapter.notifyItemRemoved(position)
                }
                // Action mode is finished only after every selected item has been deleted.
                mode.finishActionMode()
            }

            8 -> {
                val fragment = target as FilterListFragment
                val urls = argument as List<String?>
                val context = fragment.requireContext()
                // which indexes urls, so urls needs an entry for each dialog row, and null or
                // blank entries copy nothing.
                val url = urls[which]
                if (!url.isNullOrBlank()) {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip has no label, and the link is trimmed so surrounding spaces or line
                    // breaks are not copied.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, url.trim { it.isWhitespace() }))
                    ToastUtils.showToast(context, R.string.toast_copy_link_successfully)
                }
            }

            9 -> {
                val fragment = target as WebSitesFragment
                val refreshLayout = argument as SwipeRefreshLayout
                // All web storage data and all saved geolocation permissions are cleared for every
                // origin, and only then is the site list reloaded into refreshLayout.
                WebStorage.getInstance().deleteAllData()
                GeolocationPermissions.getInstance().clearAll()
                fragment.loadWebsites(refreshLayout)
            }

            10 -> {
                val context = target as Context
                val url = argument as String
                // Same copy as kind 8, but the link is passed in directly instead of being chosen
                // by which.
                if (url.isNotBlank()) {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, url.trim { it.isWhitespace() }))
                    ToastUtils.showToast(context, R.string.toast_copy_link_successfully)
                }
            }

            else -> {
                // Every kind not handled above, in practice 11, lands here and sets the home
                // icon's background colour. A null iconImageView leaves it unchanged.
                val gridLayout = target as HomeGridLayout
                val colorBox = argument as Ref.IntRef
                gridLayout.iconImageView?.setBackgroundColor(colorBox.element)
            }
        }
    }
}
