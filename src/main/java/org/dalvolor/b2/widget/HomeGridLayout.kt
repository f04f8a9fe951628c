/*
 * A home-page view that shows speed-dial entries in a grid inside a scrolling container, and that
 * also acts as a media item holding an album cover, title, URL and preview. The initializer builds
 * the grid and the adapter over the shared items list, and wires touch, click, menu and tab
 * actions to helper objects that each receive this layout. resume() rebuilds that list in place
 * from the store for currentPath and then refreshes the adapter. showEditDialog adds or edits an
 * entry. handleJsCommand routes javascript.open commands to fragments through browserController
 * and sends any other string to the current web view.
 */
package org.dalvolor.b2.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.browser.BrowserController
import app.browser.MediaItem
import app.browser.ui.ClearTabMenuAction
import app.browser.ui.DismissTabAction
import app.browser.ui.FileItemPopupMenu
import app.browser.ui.HomeGridContextMenu
import app.browser.ui.HomeGridItemClick
import app.browser.ui.ItemMenuBinder
import app.browser.ui.ItemTouchHelperFactory
import app.browser.ui.LogoSpanSizeLookup
import app.browser.ui.OpenNewTabAction
import app.browser.ui.ScrollContainer
import app.browser.ui.ShowMostStarredDialog
import app.bookmark.dao.FileStore
import app.bookmark.dao.HomeDao
import app.bookmark.model.SpeedDial
import app.download.ImageUtils
import app.download.PrefsKt as Prefs
import app.download.BitmapUtils.dpToPx
import app.files.ui.ActionClickListener
import app.files.ui.FileActionHost
import app.settings.AdBlockFragment
import app.settings.GeneralSettingsFragment
import app.settings.WebDavSettingsFragment
import app.ui.BookmarkFragment
import app.ui.EditDialogClickListener
import app.ui.HistoryFragment
import app.ui.ScriptListFragment
import app.ui2.CallbackDispatcher
import app.widget.RecyclerDecorations.attachItemClick
import app.widget.RecyclerDecorations.attachItemMenu
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import app.dialog.DialogBuilder
import java.io.File
import java.util.ArrayList

class HomeGridLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MediaItem {


    /**
     * The media-item values below are only stored and returned here; pause() and stop() do
     * nothing.
     */
    private var albumCover: Bitmap? = null
    override fun getAlbumCover() = albumCover
    override fun setAlbumCover(cover: Bitmap?) { albumCover = cover }

    private var albumTitle: String? = null
    override fun getAlbumTitle() = albumTitle
    override fun setAlbumTitle(title: String?) { albumTitle = title }

    private var albumUrl: String? = null
    override fun getAlbumUrl() = albumUrl
    override fun setAlbumUrl(url: String?) { albumUrl = url }

    private var preview: Bitmap? = null
    override fun getPreview() = preview
    override fun setPreview(preview: Bitmap?) { this.preview = preview }

    /**
     * resume() casts this to FileStore to list the children of currentPath. The instance is taken
     * from the app database singleton when the view is constructed.
     */
    @JvmField val shortcutDao : HomeDao = AppDatabase.getInstance().historyEntryDao

    /**
     * This list is passed to the adapter by reference, so resume() changes it in place and calls
     * adapter.refresh() instead of replacing it.
     */
    @JvmField val items : MutableList<SpeedDial> = ArrayList()

    val scrollContainer : ScrollContainer
    val recyclerView : RecyclerView
    @JvmField
    val adapter: FileActionHost
    var browserController: BrowserController? = null
    var iconImageView: ImageView? = null

    var designMode = false

    @JvmField
    var navigationListener: FileItemPopupMenu? = null

    /**
     * The folder whose entries resume() lists. "/" is the root, and any other value adds a header
     * row.
     */
    @JvmField
    var currentPath : String = "/"

    init {
        scrollContainer = ScrollContainer(context)
        scrollContainer.setScrollListener(CallbackDispatcher(this))
        scrollContainer.scrollEnabled = true
        recyclerView = RecyclerView(context, null)
        val orientation = resources.configuration.orientation
        recyclerView.scrollBarSize = 0
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, so landscape gets six
        // columns and portrait five. The span lookup receives the same count so it can size logo
        // rows against it.
        val orientationValue = if (orientation == 2) 6 else 5
        
        val layoutManager = GridLayoutManager(context, orientationValue).apply {
            spanSizeLookup = LogoSpanSizeLookup(this@HomeGridLayout, orientationValue)
        }
        
        recyclerView.layoutManager = layoutManager
        
        adapter = FileActionHost(getContext(), items)
        recyclerView.adapter = adapter
        
        if (!designMode) {
            // This ItemTouchHelper instance is shared with ItemMenuBinder, so both act on the same
            // attached helper.
            var itemTouchHelper = ItemTouchHelper(ItemTouchHelperFactory(this@HomeGridLayout))
            itemTouchHelper.attachToRecyclerView(recyclerView)
            attachItemMenu(recyclerView, ItemMenuBinder(itemTouchHelper, this@HomeGridLayout))
            attachItemClick(recyclerView, HomeGridItemClick(this@HomeGridLayout))
            adapter.contextMenuListener = HomeGridContextMenu(this@HomeGridLayout)
            adapter.mostStarredListener = ShowMostStarredDialog(this@HomeGridLayout)
            adapter.clearTabAction = ClearTabMenuAction(this@HomeGridLayout)
            adapter.dismissTabAction = DismissTabAction(this@HomeGridLayout)
            adapter.openNewTabAction = OpenNewTabAction(this@HomeGridLayout)
        }

        // The RecyclerView fills the scroll container, which in turn fills this layout.
        scrollContainer.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(scrollContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun pause() {}

    override fun stop() {}

    /**
     * Rebuilds the grid from scratch each time. It clears items, reloads the background, then adds
     * the optional logo and header rows before the stored entries, so those rows always come
     * first.
     */
    override fun resume() {
        items.clear()
        // The wallpaper chosen in Customize homepage (none: the default background).
        val wallpaper = File(context.filesDir, "wallpaper.jpg")
        // When the file is absent, the background is set to null; when present, it is decoded on
        // the calling thread.
        background = if (wallpaper.isFile) BitmapDrawable(resources, BitmapFactory.decodeFile(wallpaper.path)) else null
        
        if (!Prefs.getSimpleHomepage()) {
            // This is a pseudo-entry marked "logo", added unless the simple homepage preference is
            // on.
            items.add(SpeedDial(null, null, "logo", 0))
        }
        if (currentPath != "/") {
            items.add(SpeedDial(null, null, "header", 0))
        }
        
        // in design mode only the first five entries are shown
        if (designMode && (shortcutDao as FileStore).listChildren(currentPath).size > 5) {
            // With more than five children, only subList(0, 5) is added. For example, eight
            // children put entries 0 to 4 after any logo or header row.
            items.addAll((shortcutDao as FileStore).listChildren(currentPath).subList(0, 5))
            adapter.refresh()
        } else {
            items.addAll((shortcutDao as FileStore).listChildren(currentPath))
            adapter.refresh()
        }
        
    }

    /**
     * Position -1 means add: the fields are empty and the title says "add". Any other position
     * edits list[position], showing its icon, title and URL. Saving is left to
     * EditDialogClickListener, which gets the inputs, list, dao and host.
     */
    fun showEditDialog(dao: HomeDao, list: List<SpeedDial>, host: FileActionHost, position: Int) {
        val layout = inflate(
            context, R.layout.dialog_2lines_inputbox, null
        ) as LinearLayout

        if (position != -1) {
            val currentItem = list[position]
            val imageView = ImageView(context).apply {
                setImageBitmap(ImageUtils.decodeDataUrl(currentItem.icon))
                setOnClickListener(ActionClickListener(this@HomeGridLayout, currentItem))
            }
            // Stored in iconImageView, replacing the view from any earlier dialog.
            iconImageView = imageView

            val layoutParams = LinearLayout.LayoutParams(dpToPx(36f), dpToPx(36f)).apply {
                gravity = Gravity.CENTER
            }
            imageView.layoutParams = layoutParams
            // Inserted at index 0, above the inflated input boxes, as a 36 dp square centred in
            // the row.
            layout.addView(imageView, 0, layoutParams)
        }

        val inputLayout1 = layout.findViewById<TextInputLayout>(R.id.dialog_lines1_inputBox_layout)
        val inputLayout2 = layout.findViewById<TextInputLayout>(R.id.dialog_lines2_inputBox_layout)
        val inputBox1 = layout.findViewById<TextInputEditText>(R.id.dialog_lines1_inputBox)
        val inputBox2 = layout.findViewById<TextInputEditText>(R.id.dialog_lines2_inputBox)
        inputLayout1.hint = context.getString(R.string.setting_summary_toolbar_content_title)
        inputLayout2.hint = context.getString(R.string.setting_summary_toolbar_content_url)

        if (position != -1) {
            inputBox1.setText(list[position].title)
            inputBox2.setText(list[position].url)
        }

        // Folders have no URL, so the second input box is hidden for them.
        if (position != -1 && list[position].isFolder) {
            inputLayout2.visibility = GONE
        }

        val dialogBuilder = DialogBuilder(context, 0).apply {
            setNegativeButton(android.R.string.cancel, null)
            setPositiveButton(android.R.string.ok, null)
        }

        val title = context.getString(
            if (position != -1) R.string.action_menu_edit else R.string.action_menu_add
        )
        dialogBuilder.setTitle(title)
        dialogBuilder.setView(layout)

        val dialog = dialogBuilder.create()
        dialog.show()

        // The positive button was created with a null listener and is given its real one here,
        // after show(). Clicks then go to EditDialogClickListener, which also receives the dialog
        // itself.
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setOnClickListener(
            EditDialogClickListener(
                inputBox1, inputBox2, position, list, this, dao, host, dialog, inputLayout2
            )
        )
    }

    /** The adapter, for Java callers that write getAdapter() (a @JvmField has no getter). */
    fun getAdapter(): FileActionHost = adapter

    /** Same as the companion's handleJsCommand(this, jsCode), for callers holding the layout. */
    fun handleJsCommand(jsCode: String) = Companion.handleJsCommand(this, jsCode)

    companion object {
        const val DEFAULT_FLAGS = 0

        // opens the page named by a javascript.open(...) command, anything else runs in the current tab
        @JvmStatic
        fun handleJsCommand(mainLayout: HomeGridLayout, jsCode: String) {
            // The match is on the whole string exactly, so any change in spacing or quotes falls
            // to the else branch. Each known name opens its fragment through browserController,
            // and nothing happens when that is null.
            when (jsCode) {
                "javascript.open('AdBlockActivity');" -> {
                    (mainLayout.browserController)?.showFragment(AdBlockFragment())
                }

                "javascript.open('HistoryActivity');" -> {
                    (mainLayout.browserController)?.showFragment(HistoryFragment())
                }

                "javascript.open('BookmarkActivity');" -> {
                    (mainLayout.browserController)?.showFragment(
                        BookmarkFragment.newInstance()
                    )
                }

                "javascript.open('BrowserSettingActivity');" -> {
                    (mainLayout.browserController)?.showFragment(GeneralSettingsFragment())
                }

                "javascript.open('WebDavActivity');" -> {
                    (mainLayout.browserController)?.showFragment(WebDavSettingsFragment())
                }

                "javascript.open('ScriptActivity');" -> {
                    (mainLayout.browserController)?.showFragment(ScriptListFragment())
                }

                else -> {
                    // Any other string, plain URLs included, goes to the current tab's
                    // webView.loadUrl. If either the controller or the webView is null, the string
                    // is skipped.
                    mainLayout.browserController?.webView?.run {
                        loadUrl(jsCode)
                    }
                }
            }
        }
    }
}
