/*
 * Shows home-page entries from the page database in a grid whose column count follows screen
 * orientation, and lets the user open, multi-select, drag-reorder and edit them. `items` is a val
 * handed to HomeItemAdapter at construction, so every rebuild clears and refills that list in
 * place and then notifies the adapter. The companion `rootPath` names the current folder ("/" at
 * top level); it decides which rows are queried and whether a header marker row is added.
 * `enableDragSort` wires up dragging, pull gestures, clicks, long presses and adapter callbacks,
 * and until it is called `reload` shows at most four stored entries.
 */
package org.dalvolor.b2.module.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.GridLayoutAnimationController
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Collections
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import browser.BrowserController
import browser.BrowserHost
import dialogs.DialogBuilder
import ext.ViewExtensions
import fragment.BookmarkFragment
import fragment.SearchFragment
import gesture.PullGestureHandler
import grid.ClickListener
import grid.ConfirmClickListener
import grid.HomeEdgeEffectFactory
import grid.HomeItemAdapter
import grid.HomeSpanSizeLookup
import grid.ItemClickListener
import grid.TextWatcherListener
import menu.ItemContextMenu
import model.HomeItem
import tag.TagDialogFragment
import util.AppSettings
import util.ImageHelper

class GridRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), BrowserHost {

    /**
     * Fetched once from the AppDatabase singleton; reload, the menu and click handlers read
     * through it, and clearView writes reordered positions back through it.
     */
    private val pageDao = AppDatabase.getInstance().pageDao()
    /**
     * Adapter positions are used directly as indices into this list, including the synthetic
     * marker rows with the text "logo" or "header" that are added ahead of the stored entries.
     */
    val items = mutableListOf<HomeItem>()
    /**
     * Declared lateinit but assigned in init, so it is set before reload or enableDragSort can
     * run.
     */
    lateinit var itemAdapter: HomeItemAdapter

    /**
     * Turned on only by enableDragSort; while it is off, reload caps the stored entries it adds at
     * four.
     */
    private var dragSortEnabled = false
    /**
     * 6 in landscape and 5 otherwise, and used as the GridLayoutManager span count.
     */
    private var columnCount = 0
    /**
     * Holds the menu opened by the latest long press so that onMove can dismiss it once a drag
     * starts.
     */
    private var contextMenu: ItemContextMenu? = null
    var browserController: BrowserController? = null

    /**
     * In this file it is assigned only by showEditDialog in edit mode, to the icon view inside
     * that dialog.
     */
    var iconImageView: ImageView? = null //直接对 iconImageView 进行操作, 以保存URL图标(UR1&Icon)

    /**
     * These BrowserHost properties are only stored here and are not read anywhere in this file.
     */
    override var preview: Bitmap? = null
    override var albumCover: Bitmap? = null
    override var albumTitle: String? = null
    override var albumUrl: String? = null

    companion object {

        /**
         * Shared by every instance through the companion; it is "/" at top level or "/" plus a
         * folder title, and it is passed to pageDao.listByPath.
         */
        var rootPath = "/"

        // 显示编辑对话框
        fun showEditDialog(
            recyclerView: GridRecyclerView,
            edit: Boolean,
            itemPosition: Int
        ) {
            // 加载 dialog_2lines_inputbox 对话框
            val container = View.inflate(
                recyclerView.context, R.layout.dialog_2lines_inputbox, null
            ) as ViewGroup

            // The layout holds two input pairs: the first is for the title and the second is for
            // the URL, and their hints are set just below.
            val titleInputLayout = container.findViewById<TextInputLayout>(
                R.id.dialog_lines1_inputBox_layout
            )

            val urlInputLayout = container.findViewById<TextInputLayout>(
                R.id.dialog_lines2_inputBox_layout
            )

            val inputEditText1 = container.findViewById<TextInputEditText>(
                R.id.dialog_lines1_inputBox
            )
            val inputEditText2 = container.findViewById<TextInputEditText>(
                R.id.dialog_lines2_inputBox
            )

            titleInputLayout.hint = recyclerView.context.getString(
                R.string.setting_summary_toolbar_content_title
            )
            urlInputLayout.hint = recyclerView.context.getString(
                R.string.setting_summary_toolbar_content_url
            )

            // 修改时, 如果是文件夹插件, 则隐藏 ur1 编辑框
            if (edit && recyclerView.items[itemPosition].isFolder) {
                // A folder has no URL, so edit mode hides the URL box; because && short-circuits,
                // items is indexed only when edit is true, which lets the add path pass position
                // 0.
                urlInputLayout.visibility = View.GONE
            }


            when (edit) {
                // 修改时, 插入修改前的数据并添 加依图标编辑区域
                true   -> {
                    // Edit mode pre-fills both boxes from the entry at itemPosition, which must be
                    // a valid index into items or the lookup throws.
                    inputEditText1.setText(recyclerView.items[itemPosition].title)

                    val item = recyclerView.items[itemPosition]
                    inputEditText2.setText(item.url)

                    // recyclerView 创建了一个自定义的视图，
                    // 从 R.layout.dialog_icon_edit 资源文件中加载布局，
                    // 并将其设置为 dialog 的子视图的第一个元素。
                    val view = View.inflate(
                        recyclerView.context, R.layout.dialog_icon_edit, null
                    )
                    // The icon editor wires four controls: the icon and the gallery button get
                    // ClickListener with modes 0 and 1, and the website and random buttons get
                    // ItemClickListener with the same two arguments in opposite orders.
                    recyclerView.iconImageView = view.findViewById(R.id.edit_icon)
                    recyclerView.iconImageView?.setImageBitmap(ImageHelper.decodeBitmap(item.icon))
                    recyclerView.iconImageView?.setOnClickListener(
                        ClickListener(recyclerView, 0)
                    )

                    // URI
                    view.findViewById<TextView>(R.id.website_icon).setOnClickListener(
                        ItemClickListener(item, recyclerView)
                    )

                    // RANDOM
                    view.findViewById<TextView>(R.id.random_icon).setOnClickListener(
                        ItemClickListener(recyclerView, item)
                    )

                    // 从图库选择
                    view.findViewById<TextView>(R.id.local_icon).setOnClickListener(
                        ClickListener(recyclerView, 1)
                    )
                    // The editor is inserted as the first child of the container's first child,
                    // and only when that child is a ViewGroup; otherwise it is not added, yet
                    // iconImageView still refers to it.
                    container.getChildAt(0).let {
                        when (it) {
                            is ViewGroup -> it.addView(view, 0)
                        }
                    }
                }
                // 添加时, 插入 url 粘贴
                false  -> {
                    // In add mode a watcher on the URL box is given the title box and this view;
                    // no icon editor is added.
                    inputEditText2.addTextChangedListener(
                        TextWatcherListener(
                            inputEditText1, recyclerView
                        )
                    )
                }
            }

            // 创建对话框
            val dialog = DialogBuilder(
                recyclerView.context, 0
            ).run {
                // The OK button gets a null listener here, and its real listener is attached after
                // show().
                setNegativeButton(android.R.string.cancel, null)
                setPositiveButton(android.R.string.ok, null)
                // The dialog title follows the mode: the edit string when edit is true and the add
                // string when it is false.
                setTitle(
                    recyclerView.context.getString(
                        when (edit) {
                            true -> R.string.action_menu_edit
                            false -> R.string.action_menu_add
                        }
                    )
                )
                setView(container)
                create()
            }

            // getButton returns a view only once the dialog is shown. Setting the button's own
            // click listener also replaces the dialog's default handling, and ConfirmClickListener
            // is handed the dialog itself.
            dialog.show()

            // ConfirmClickListener receives both text fields, the mode, the position, the dialog
            // and the URL layout.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(
                    ConfirmClickListener(
                        title = inputEditText1,
                        webUrl = inputEditText2,
                        isEdit = edit,
                        recyclerView = recyclerView,
                        itemPosition = itemPosition,
                        dialog = dialog,
                        urlInputLayout = urlInputLayout
                    )
                )
        }
    }

    /**
     * Rebuilds the list in the order optional logo marker, header marker when inside a folder,
     * then stored entries. For example, at "/" with the logo shown, drag sort off and 7 stored
     * entries, the result is logo plus the first 4 entries, which is 5 rows.
     */
    override fun reload() {
        items.clear()
        //目录加载logo标志
        if (!AppSettings.isLogoHidden()) {
            // 添加自定义标志点'logo'
            items.add(HomeItem(null, null, "logo", 0))
        }

        if (rootPath != "/") {
            // 添加自定义标志点'header'
            items.add(HomeItem(null, null, "header", 0))
        }

        if (!dragSortEnabled && pageDao.listByPath(rootPath).count() > 4) {
            items.addAll(pageDao.listByPath(rootPath).subList(0, 4))
            itemAdapter.refresh()
        } else {
            items.addAll(pageDao.listByPath(rootPath))
            itemAdapter.refresh()
        }
    }

    init {
        // A custom edge effect is used until a drag begins; onSelectedChanged swaps it out and
        // clearView puts a new one back.
        edgeEffectFactory = HomeEdgeEffectFactory()

        layoutAnimation = AnimationUtils.loadLayoutAnimation(context,
            R.anim.grid_layout_animation_from_bottom
        )

        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_ALWAYS
        // The starting column count comes from the current orientation; onConfigurationChanged
        // repeats this choice on rotation.
        columnCount = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                6
            }

            else -> {
                5
            }
        }
        layoutManager = GridLayoutManager(
            context, columnCount
        ).apply {
            // The span lookup receives this view, so it can inspect items when sizing each row.
            spanSizeLookup = HomeSpanSizeLookup(this@GridRecyclerView)
        }
        // The adapter is built over items, so later changes to the list reach the screen only
        // through the notify or refresh calls made after them.
        itemAdapter = HomeItemAdapter(context, items)
        adapter = itemAdapter
    }

    /**
     * Supplies row and column data for the grid layout animation, counted backwards from the last
     * child so that the last row is full and any short row comes first. With count 7 and 5 columns
     * there are 2 rows; index 0 lands at row 0, column 3, index 1 at row 0, column 4, and index 2
     * at row 1, column 0.
     */
    override fun attachLayoutAnimationParameters(
        child: View, params: ViewGroup.LayoutParams, index: Int, count: Int
    ) {
        val adapter = this.adapter
        // The property is mutable, so a local copy is needed for the `is GridLayoutManager` smart
        // cast.
        @Suppress("NAME_SHADOWING") val layoutManager = layoutManager
        if (adapter != null && layoutManager is GridLayoutManager) {
            // An existing parameter object is reused when it already has the grid type; otherwise
            // a new one is created and attached.
            val layoutParams =
                params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters
                    ?: GridLayoutAnimationController.AnimationParameters()
            params.layoutAnimationParameters = layoutParams
            val columns = layoutManager.spanCount
            layoutParams.count = count
            layoutParams.index = index
            layoutParams.columnsCount = columns
            // Ceiling division, so a partly filled row still counts as a row.
            layoutParams.rowsCount = (count + columns - 1) / columns
            val invertedIndex = count - 1 - index
            layoutParams.column = columns - 1 - invertedIndex % columns
            layoutParams.row = layoutParams.rowsCount - 1 - invertedIndex / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }

    /**
     * A null configuration falls into the else branch and gives 5 columns. The span count is
     * changed on the existing manager, and the list is then rebuilt.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        columnCount = when (newConfig?.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                6
            }

            else -> {
                5
            }
        }
        (layoutManager as? GridLayoutManager)?.spanCount = columnCount
        reload()
    }

    // HomeItemAdapter的触摸回调, 和上拉/下拉手势回调
    @SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
    fun enableDragSort() {
        // This is set first so that any reload from this point on lists every stored entry instead
        // of four.
        dragSortEnabled = true
        val itemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.Callback() {

                // The swipe flags in getMovementFlags are 0, so this callback has nothing to
                // handle.
                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder, direction: Int
                ) {}

                // Dragging is allowed in all four directions, which a grid needs; swiping is
                // disabled.
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int = makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
                )

                override fun onMove(
                    recyclerView: RecyclerView,
                    source: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder,
                ): Boolean {
                    // An open long-press menu would refer to a stale position once items move, so
                    // it is closed as the drag begins.
                    contextMenu?.dismiss()
                    contextMenu = null

                    // Rows of different view types never trade places.
                    if (source.itemViewType != target.itemViewType) return false

                    val fromPosition = source.f()
                    val toPosition = target.f()

                    // A move is refused when either end is the adapter's fixed position, so that
                    // slot stays put.
                    if (fromPosition == itemAdapter.fixedPosition() || toPosition == itemAdapter.fixedPosition()) return false

                    // Adjacent swaps shift the block so the dragged row ends at toPosition. For
                    // example, moving from 2 to 5 in [a,b,c,d,e,f] swaps (2,3), (3,4) and (4,5),
                    // giving [a,b,d,e,f,c], which matches notifyItemMoved.
                    if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(items, i, i + 1)
                        }
                    } else {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(items, i, i - 1)
                        }
                    }
                    itemAdapter.notifyItemMoved(fromPosition, toPosition)
                    return true
                }

                // 拖动开始时关闭 hapticFeedback
                @SuppressLint("ClickableViewAccessibility")
                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder?, actionState: Int
                ) {
                    // While a drag or swipe is active, haptic feedback on the held view is turned
                    // off and a plain edge effect is used; clearView restores both.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        viewHolder?.itemView?.isHapticFeedbackEnabled = false
                        edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {}
                    }
                }

                // Called when the drop ends. Every row's index in items becomes its position, and
                // pageDao.update is called once per row, marker rows included.
                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    super.clearView(recyclerView, viewHolder)
                    edgeEffectFactory = HomeEdgeEffectFactory()

                    var position = items.iterator().withIndex()
                    position.forEach {
                        (it.value as HomeItem).position = it.index
                        pageDao.update(it.value as HomeItem)
                    }
                    viewHolder.itemView.isHapticFeedbackEnabled = true
                }
            })
        itemTouchHelper.attachToRecyclerView(this)

        // 处理上拉/下拉手势，唤起书签或者搜索界面
        val pullGestureHandler = PullGestureHandler(
            this@GridRecyclerView, object : PullGestureHandler.Callback() {
                // The bookmark screen opens on pull-up only when the preference is true, which is
                // the default when the key is unset.
                override fun onPullUp() {
                    // up
                    if (AppSettings.prefs.getBoolean("sp_home_pull_up_bookmark", true)) {
                        browserController?.showFragment(BookmarkFragment.newInstance())
                    }
                }

                // Pull-down opens search only when its preference is true, which is also the
                // default when the key is unset.
                override fun onPullDown() {
                    // down
                    if (AppSettings.prefs.getBoolean("sp_home_pull_down_search", true)) {
                        browserController?.homeFragment()?.openSearch(null)
                    }
                }
            }
        )
        v.add(pullGestureHandler)

        // Only view type 0 gets a menu; the lambda returns false otherwise and true once the menu
        // is shown. x is used as the index into items.
        ViewExtensions.onItemLongClick(this) { helper, x ->
            // 长按弹出菜单
            if (helper.itemViewType != 0) return@onItemLongClick false
            itemTouchHelper.t(helper)
            // Entries depend on the selection. For example, at "/" with two non-folder entries
            // selected, Edit is left out and ids 1, 2 and 3 appear; inside a folder with nothing
            // selected, ids 0, 1, 2 and 4 appear.
            val actionItems = mutableListOf<ItemContextMenu.MenuItem>()
            if (itemAdapter.selectedItems.isEmpty()) {
                actionItems.add(
                    ItemContextMenu.MenuItem(
                        id = 0,
                        title = context.getString(R.string.action_menu_edit)
                    )
                )
            }
            if (itemAdapter.selectedItems.filter { it.value.isFolder }.isEmpty()) {
                actionItems.add(
                    ItemContextMenu.MenuItem(
                        id = 1,
                        title = context.getString(R.string.action_menu_delete)
                    )
                )
            }
            actionItems.add(
                ItemContextMenu.MenuItem(
                    id = 2,
                    title = if (itemAdapter.selectedItems.size > 0) "取消选中" else "多选"
                )
            )
            if (rootPath == "/" && itemAdapter.selectedItems.size > 1) {
                actionItems.add(
                    ItemContextMenu.MenuItem(
                        id = 3,
                        title = "成组"
                    )
                )
            }
            if (rootPath != "/") {
                actionItems.add(
                    ItemContextMenu.MenuItem(
                        id = 4,
                        title = "放回主页"
                    )
                )
            }
            // Kept in the field so that a drag started from this press can dismiss it.
            contextMenu = ItemContextMenu(
                context = context,
                items = actionItems,
                onItemClick = object : ItemContextMenu.OnItemClickListener {
                    override fun onItemClick(item: ItemContextMenu.MenuItem) {
                        when (item.id) {
                            0 -> {
                                // Opens the dialog in edit mode for the pressed position.
                                showEditDialog(this@GridRecyclerView, true, x)
                            }

                            1 -> {
                                rootPath = "/"
                                items.clear()
                                if (!AppSettings.isLogoHidden()) {
                                    // 添加自定义标志点'logo'
                                    items.add(HomeItem(null, null, "logo", 0))
                                }
                                items.addAll(pageDao.listByPath(rootPath))
                                itemAdapter.selectedItems.clear()
                                itemAdapter.notifyDataSetChanged()

                            }

                            // 主界面选择操作
                            2 -> {
                                // While a selection exists, this toggles the entry in or out of
                                // it. Otherwise a selection is started with this entry.
                                if (itemAdapter.selectedItems.size > 0) {
                                    if (itemAdapter.selectedItems.containsKey(x)) {
                                        itemAdapter.selectedItems.remove(x)
                                    } else {
                                        itemAdapter.selectedItems[x] = items[x]
                                    }
                                    itemAdapter.notifyItemChanged(x)
                                } else {
                                    itemAdapter.selectedItems[x] = items[x]
                                    itemAdapter.notifyItemChanged(x)
                                }
                            }
                            // 多选成组的合并
                            3 -> {

                            }
                            // 返回主页
                            4 -> {
                                // Returns to the top level by resetting rootPath and rebuilding
                                // with the logo marker but no header. This rebuild is not capped
                                // at four, and it clears the selection before a full refresh.
                                rootPath = "/"
                                items.clear()
                                if (!AppSettings.isLogoHidden()) {
                                    // 添加自定义标志点'logo'
                                    items.add(HomeItem(null, null, "logo", 0))
                                }
                                items.addAll(pageDao.listByPath(rootPath))
                                itemAdapter.selectedItems.clear()
                                itemAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            )

            contextMenu?.show(helper.itemView)

            true
        }

        // Short taps are routed by view type; x is again the index into items.
        ViewExtensions.onItemClick(this) { helper, x ->
            if (helper.itemViewType == 2) {
                itemAdapter.fixedPosition()
            }

            when (helper.itemViewType) {
                // 主界面选择操作
                0 -> {
                    // While any selection exists, taps toggle membership instead of opening the
                    // entry.
                    if (itemAdapter.selectedItems.size > 0) {
                        if (itemAdapter.selectedItems.containsKey(x)) {
                            itemAdapter.selectedItems.remove(x)
                        } else {
                            itemAdapter.selectedItems[x] = items[x]
                        }
                        itemAdapter.notifyItemChanged(x)
                    } else {
                        // Opening a folder sets rootPath to "/" plus its title, so a folder titled
                        // "News" gives "/News". A header marker is added because the path is no
                        // longer "/", and the folder's entries are listed after it.
                        if (items[x].isFolder) {
                            // 点击进入文件夹, 更新数据
                            rootPath = "/" + items[x].title
                            items.clear()
                            if (!AppSettings.isLogoHidden()) {
                                // 添加自定义标志点'logo'
                                items.add(HomeItem(null, null, "logo", 0))
                            }
                            // 添加自定义标志点'header'
                            items.add(HomeItem(null, null, "header", 0))
                            items.addAll(pageDao.listByPath(rootPath))
                            itemAdapter.notifyDataSetChanged()
                        } else {
                            // Non-folder entries load their URL in the browser; a null URL does
                            // nothing.
                            items[x].url?.let { it1 ->
                                // 网页加载
                                browserController?.loadUrl(it1)
                            }
                        }
                    }
                }

                // Type 1 returns to the top level the same way as menu option 4.
                1 -> {
                    rootPath = "/"
                    items.clear()
                    if (!AppSettings.isLogoHidden()) {
                        // 添加自定义标志点'logo'
                        items.add(HomeItem(null, null, "logo", 0))
                    }
                    items.addAll(pageDao.listByPath(rootPath))
                    itemAdapter.selectedItems.clear()
                    itemAdapter.notifyDataSetChanged()
                }

                2 -> {
                    // Type 2 opens the dialog in add mode, where position 0 is never read.
                    showEditDialog(this@GridRecyclerView, false, 0)
                }
            }
        }


        // 标记
        itemAdapter.onTagClick = {
            browserController?.homeFragment()?.activity?.supportFragmentManager?.let { it1 ->
                TagDialogFragment(
                    true, 0, browserController
                ).l1(it1, "tag_main")
            }
        }

        // 添加 主页 添加卡片
        itemAdapter.onAddClick = {
            browserController?.homeFragment()?.openSearch(null)
        }

        // 卡片区
        itemAdapter.onCardClick = {
            browserController?.homeFragment()?.cardHandler?.open()
        }

        // 编辑区
        itemAdapter.onEditClick = { browserController?.showFragment(SearchFragment()) }

    }

    /**
     * No resources are held, so release has no work to do.
     */
    override fun release() {}
}
