/*
 * Routes eight kinds of click handling through one View.OnClickListener. Each secondary
 * constructor fixes a numeric action id and stores its three arguments in the untyped target, host
 * and payload slots, and onClick casts them back by that id. The actions are: validating and
 * saving a toolbar height, picking a bookmark folder, toggling a filter rule, clearing history,
 * starting a translation, toggling video looping, adding a grid item to the home shortcuts, and
 * running a grid item's command from a bottom sheet. The casts in onClick must match the
 * constructor that set the id, so adding an action means adding both a constructor and a matching
 * branch.
 */
package app.ui

import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.bookmark.dao.BookmarkDao
import app.bookmark.model.FilterRule
import app.bookmark.model.SpeedDial as HomeItem
import app.browser.DialogClickListener
import app.dialog.DialogBuilder
import app.dialog.TranslateFragment
import app.dialog.translateText
import app.browser.ui.VideoControlView
import app.download.AppUtils
import app.download.PrefsKt.putInt
import app.download.PrefsKt.setSpChange
import app.grid.GridItem
import app.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import android.content.Context
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.ClearButton
import org.dalvolor.b2.widget.HomeGridLayout
import app.ui.TabListFragment as HistoryFragment

// One listener class for several click actions; actionId selects how target, host and payload are used.
internal class ActionClickListener private constructor(
    val actionId: Int,
    private val target: Any,
    private val host: Any,
    private val payload: Any
) : View.OnClickListener {

    constructor(sheet: BottomSheetDialog, gridLayout: HomeGridLayout, item: GridItem) :
            this(7, sheet, gridLayout, item)

    constructor(editText: TextInputEditText, dialog: AlertDialog, layout: TextInputLayout) :
            this(0, editText, dialog, layout)

    constructor(editText: TextInputEditText, textView: MaterialTextView, fragment: TranslateFragment) :
            this(4, editText, textView, fragment)

    constructor(button: ClearButton, fragment: HistoryFragment, allDayBtn: View) :
            this(3, button, fragment, allDayBtn)

    constructor(gridLayout: HomeGridLayout, item: GridItem, imageView: ImageView) :
            this(6, gridLayout, item, imageView)

    constructor(state: Ref.BooleanRef, context: Context, videoView: VideoControlView) :
            this(5, state, context, videoView)

    constructor(dao: BookmarkDao, fragment: BrowserFragment, title: String) :
            this(1, dao, fragment, title)

    constructor(rule: FilterRule, fragment: UserRuleFragment, checkBox: CheckBox) :
            this(2, rule, fragment, checkBox)

    /**
     * The clicked view v is ignored; everything comes from the stored slots, and the else branch
     * serves id 7, the bottom-sheet constructor.
     */
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                val editText = target as TextInputEditText
                val dialog = host as AlertDialog
                val layout = payload as TextInputLayout
                // Blank or non-numeric text gives null. For example, " 40 " trims to 40 and
                // passes, while 70 or "abc" leaves the dialog open with an error shown on the
                // layout.
                val i = editText.text!!.toString().trim().toIntOrNull()
                if (i == null || i !in 38..68) {
                    layout.error = "输入38~68之间的数字"
                    return
                }
                // The height is saved and the change flag raised before the dialog is dismissed.
                putInt("sp_toolbar_height", i)
                setSpChange(true)
                dialog.dismiss()
            }

            1 -> {
                val dao = target as BookmarkDao
                val fragment = host as BrowserFragment
                val title = payload as String
                val folderList = arrayListOf<String>()
                // The current folder path is held in a shared ObjectRef so that the item-click
                // listener and the OK-button listener both see whichever folder the user has
                // navigated into.
                val currentFolder = Ref.ObjectRef<String>()
                currentFolder.element = "/root"
                if (currentFolder.element != "/root")
                    folderList.add("...")
                // Only folder children of the current path are listed, each as parent, slash,
                // title. For example, parent "/root" and title "Work" give "/root/Work".
                folderList += dao.getChildren(currentFolder.element).filter { it.isFolder }
                    .map { it.parent + "/" + it.title }
                val adapter = ArrayAdapter(
                    fragment.requireContext(),
                    android.R.layout.simple_list_item_1,
                    folderList
                )
                // OK hands the bookmark title and the shared folder reference to
                // DialogClickListener, so the folder it acts on is whatever is current when OK is
                // pressed.
                val listener = DialogClickListener(dao, title, currentFolder, fragment)
                val folderDialog =
                    DialogBuilder(fragment.requireContext(), 0).setTitle(fragment.getString(R.string.dialog_title_select_folder))
                        .setAdapter(adapter, null).setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, listener).create()
                // The builder got no item listener, so taps on list rows are handled here by
                // FolderClickListener, which shares the folder reference, the list and the
                // adapter.
                folderDialog.listView?.onItemClickListener = FolderClickListener(
                    currentFolder, folderList, dao, adapter
                )
                folderDialog.show()
            }

            2 -> {
                val rule = target as FilterRule
                val fragment = host as UserRuleFragment
                val checkBox = payload as CheckBox
                // The rule is flipped and persisted first, then the checkbox mirrors the stored
                // state.
                rule.checked = !rule.checked
                fragment.dao.update(rule)
                checkBox.isChecked = rule.checked
            }

            3 -> {
                val button = target as ClearButton
                val fragment = host as HistoryFragment
                val allDayBtn = payload as View
                // Clearing takes two clicks. The first click only reveals the button's label; a
                // click while the label is visible runs the fragment's clear listener, if set, and
                // then clicks the all-day button.
                if (button.label.visibility == View.VISIBLE) {
                    fragment.clearListener?.onClear()
                    allDayBtn.performClick()
                } else {
                    button.setVisible(true)
                }
            }

            4 -> {
                val editText = target as TextInputEditText
                val textView = host as MaterialTextView
                val fragment = payload as TranslateFragment
                // Newlines become spaces so multi-line input is sent as one line, and empty input
                // does nothing.
                val srcText = editText.text.toString().replace("\n", " ")
                if (srcText.isEmpty())
                    return
                // Focus is cleared and the soft keyboard hidden before the placeholder text
                // replaces the output.
                editText.clearFocus()
                val inputMethodManager =
                    (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0)
                textView.text = fragment.requireContext().getString(R.string.action_translating)
                // Translation runs on the IO dispatcher inside the fragment's lifecycle scope, and
                // translateText is given the output view to fill.
                fragment.lifecycleScope.launch(Dispatchers.IO) { translateText(srcText, textView) }
            }

            5 -> {
                val state = target as Ref.BooleanRef
                val context = host as Context
                val videoView = payload as VideoControlView
                // The flag holds the state to switch into. True turns looping on: accent tint,
                // plus the loop attribute set on the page's first video element. False turns it
                // off. The flag is flipped only after the branch, so the next click does the
                // opposite.
                if (state.element) {
                    ToastUtils.showToast(context, "已开启循环播放")
                    (videoView.binding?.loopButton as ImageView?)?.setColorFilter(
                        ToastUtils.getColor(
                            context,
                            R.color.colorAccent
                        )
                    )
                    videoView.webView?.evaluateJavascript(
                        "var videos=document.getElementsByTagName('video')[0]; videos.setAttribute('loop', true);",
                        null
                    )
                } else {
                    (videoView.binding?.loopButton as ImageView?)
                        ?.setColorFilter(
                            ToastUtils.getColor(
                                context,
                                R.color.background_color
                            )
                        )
                    videoView.webView?.evaluateJavascript(
                        "var videos=document.getElementsByTagName('video')[0]; videos.removeAttribute('loop');",
                        null
                    )
                }
                state.element = !state.element
            }

            6 -> {
                val gridLayout = target as HomeGridLayout
                val item = host as GridItem
                val imageView = payload as ImageView
                val dao = gridLayout.shortcutDao
                // A URL already stored as a shortcut is not added a second time; a toast reports
                // it instead.
                if (dao.findByUrl(item.url) != null) {
                    ToastUtils.showToastRes(gridLayout.context, R.string.toast_already_exist_in_home)
                } else {
                    // The icon is drawn from the first character of the title; for example, "News"
                    // gives "N".
                    val letter = item.title.substring(0, 1)
                    val bitmap = AppUtils.createTextBitmap(letter)
                    val shortcutItem = HomeItem(
                        item.title,
                        item.url,
                        bitmap?.let {
                            // A produced bitmap is stored as a PNG data URI at quality 100, and a
                            // null bitmap leaves the icon null.
                            val stream = ByteArrayOutputStream()
                            it.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            val base64 =
                                Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
                            "data:image/png;base64,$base64"
                        },
                        dao.count().toInt()
                    ).also {
                        // The position passed is the row count before insertion, which places the
                        // item last. The id returned by insert is then written back onto the item.
                        it.id = dao.insert(it)
                    }
                    // The in-memory list and the adapter are updated to match the database,
                    // notifying only the new last position. The tapped image then switches to a
                    // done mark.
                    gridLayout.items.add(shortcutItem)
                    gridLayout.adapter.notifyItemInserted(gridLayout.items.size - 1)
                    imageView.setImageResource(R.drawable.ic_grid_done)
                }
            }

            else -> {
                val sheet = target as BottomSheetDialog
                val gridLayout = host as HomeGridLayout
                val item = payload as GridItem
                // The sheet is dismissed before the item's URL is handed to handleJsCommand on the
                // grid layout.
                sheet.dismiss()
                HomeGridLayout.handleJsCommand(gridLayout, item.url)
            }
        }
    }
}
