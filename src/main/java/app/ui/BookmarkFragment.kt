/*
 * Shows the bookmark tree one folder at a time and lets the user browse, search, reorder, edit,
 * move, delete, share and open bookmarks. Folders are addressed by paths built as parent plus "/"
 * plus title, starting at "/root", and navigateTo is the single entry point that reloads the list,
 * toolbar title, breadcrumb tabs and saved scroll position for a path. The toolbar menu, the
 * long-press action mode, the drag helper and the search view all edit the shared bookmarks list
 * and then write changes back through the DAO. Deletions stay pending behind an undo snackbar, and
 * clickEnabled blocks folder navigation while a search, an action mode or a pending delete is
 * active.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import org.dalvolor.b2.widget.BaseRecyclerView
import org.dalvolor.b2.widget.FixSearchView
import org.dalvolor.b2.widget.ToolbarActionMode
import java.util.Collections
import app.bookmark.model.Bookmark
import app.bookmark.model.SpeedDial as HomeItem
import app.bookmark.dao.BookmarkDao
import app.browser.ui.LoadingDialogFragment
import app.files.ui.RecordAdapter
import app.files.ui.ItemListAdapter
import app.files.ui.ActionClickListener
import app.files.ui.ScrollToPathRunnable
import app.backup.FileSortComparator
import app.settings.DialogClickListener
import app.databinding.ActionModeHolder
import app.download.PrefsKt
import app.download.AppUtils
import app.download.ImageUtils
import app.base.BaseFragment
import app.base.FragmentContainer
import app.browser.DialogActionListener
import app.browser.DialogActionListener2
import app.model.ScrollState
import app.model.TabItem
import app.ui.DialogOptionListener as BookmarkDialogListener
import app.ui.RefreshRunnable as TabScrollRunnable
import app.util.ToastUtils
import app.widget.RecyclerDecorations

/**
 * Expects a "parent" argument, which is set by newInstance, because onCreate reads it with
 * requireArguments().
 */
class BookmarkFragment : BaseFragment() {


    /**
     * Holds the views of the inflated layout; it is set in onCreateView and cleared in
     * onDestroyView, so it is null outside the view lifecycle.
     */
    @JvmField
    var binding: ActionModeHolder? = null
    /**
     * Bookmark DAO from the app database, assigned in onCreate before any view code runs.
     */
    lateinit var dao: BookmarkDao
    lateinit var adapter: RecordAdapter
    @JvmField
    var snackbar: Snackbar? = null
    /**
     * Search item from the toolbar menu; it is assigned in onViewCreated, and the back handler
     * reads it, so back presses before that point would fail.
     */
    lateinit var mSearchItem: MenuItem
    /**
     * Scroll position remembered per folder path, so returning to a folder restores where the user
     * left it.
     */
    @JvmField
    val scrollStates = mutableMapOf<String, ScrollState>()
    /**
     * Full path of the folder on screen; the first five characters are the "/root" prefix, which
     * the title display strips.
     */
    @JvmField
    var currentFolder = "/root"
    /**
     * Breadcrumb tabs shown in the horizontal strip; tabs are only ever added, never removed, so
     * folders the user visited stay reachable.
     */
    @JvmField
    val tabs = mutableListOf<TabItem>()
    /**
     * Rows currently shown, which are either one folder's children or search results; adapter,
     * drag, move-to-top and saveOrder all work on this list.
     */
    @JvmField
    var bookmarks = mutableListOf<Bookmark>()
    /**
     * Picks an HTML file to import; the result is handled by BookmarkFileListener with selector 2.
     */
    val importLauncher = registerForActivityResult(ActivityResultContracts.GetContent(), BookmarkFileListener(this, 2) as ActivityResultCallback<Uri?>)
    /**
     * Opens a create-document activity for export; the result is handled by BookmarkFileListener
     * with selector 3.
     */
    val exportLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), BookmarkFileListener(this, 3) as ActivityResultCallback<ActivityResult>)


    /**
     * When false, tapping a folder does nothing; search expansion, action mode and a pending
     * delete all clear it, and their endings set it back to true.
     */
    @JvmField
    var clickEnabled = true


    /**
     * Enables the options menu, restores the folder to show from the arguments, and fetches the
     * DAO that later steps need.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // A missing "parent" argument falls back to the root folder.
        currentFolder = requireArguments().getString("parent", "/root")
        dao = AppDatabase.getInstance().bookmarkDao()
    }

    /**
     * Builds the view binding by hand and hooks the fragment into the bottom sheet and the back
     * button before returning the content view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Only when hosted in a bottom sheet: dragging the sheet dismisses any visible snackbar.
        // Dismissing an undo snackbar this way counts as a manual dismissal, so a pending delete
        // is committed.
        bottomSheetContainer?.let { sheet ->
            val listener = object : FragmentContainer.Listener {
                override fun onStateChanged(state: Int) {
                    when (state) {

                        BottomSheetBehavior.STATE_DRAGGING -> {
                            snackbar?.dismiss()
                            snackbar = null
                        }
                    }
                }

                override fun onSlide(offset: Float) {}
                override fun onOffsetChanged(offset: Int) {}
            }
            // The sheet's listener list may be absent, so one is created before this listener is
            // appended.
            if (sheet.listeners == null) sheet.listeners = ArrayList()
            sheet.listeners!!.add(listener)
        }

        // The callback is tied to the view lifecycle, so it goes away with the view. Back first
        // ends the action mode, then closes search, then moves up one folder, and only at the root
        // pops the fragment. For example, "/root/Work/Docs" goes to "/root/Work".
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The toolbar is dereferenced with !!, so this handler relies on the view still
                // being bound.
                if (binding?.toolbar!!.isActionMode()) {
                    binding?.toolbar?.finishActionMode()
                } else if (mSearchItem.isActionViewExpanded) {
                    mSearchItem.collapseActionView()
                } else if (currentFolder != "/root") {
                    // Go up one folder level
                    navigateTo(currentFolder.substring(0, currentFolder.lastIndexOf("/")))
                } else {
                    activity?.supportFragmentManager?.popBackStack()
                }
            }
        })

        // Each id is assigned before its lookup, so if a view is missing, the exception names the
        // first one that was not found.
        val view = inflater.inflate(R.layout.fragment_bookmark, container, false)
        var id = R.id.recyclerView
        val recyclerView = ViewBindings.findChildViewById<BaseRecyclerView>(view, R.id.recyclerView)
        if (recyclerView != null) {
            id = R.id.swipeRefreshLayout
            val swipeRefreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipeRefreshLayout)
            if (swipeRefreshLayout != null) {
                id = R.id.tab_recyclerView
                val tabRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.tab_recyclerView)
                if (tabRecyclerView != null) {
                    id = R.id.toolbar
                    val toolbar = ViewBindings.findChildViewById<ToolbarActionMode>(view, R.id.toolbar)
                    if (toolbar != null) {
                        binding = ActionModeHolder(view as CoordinatorLayout, recyclerView, swipeRefreshLayout, tabRecyclerView, toolbar)
                        return createContentView(view)
                    }
                }
            }
        }
        // Reached only when one of the four required child views is absent from the layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Wires the toolbar menu, search, list, drag helper, pull-to-refresh and breadcrumb tabs, then
     * loads the starting folder.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.toolbar?.run {
            // Strips the five-character "/root" prefix, so "/root/Work" is titled "/Work" and the
            // root itself shows the bookmark string.
            title = if (currentFolder == "/root") getString(R.string.context_menu_bookmark)
            else currentFolder.substring(5)
        }
        // Long folder paths are cut at the start so the current folder stays visible
        binding?.toolbar?.invoke?.let { textView ->
            RecyclerDecorations.getTitleView(textView)
        }?.ellipsize = TextUtils.TruncateAt.START
        // Items 2 to 7 are added below in code. Their ids match the branches in MenuItemHandler
        // and the items that SearchExpandListener hides.
        binding?.toolbar?.inflateMenu(R.menu.bookmark_menu)
        binding?.toolbar?.menu?.run {
            val searchItem = this.findItem(R.id.bookmark_action_search)
            mSearchItem = searchItem
            // While search is open, the other menu items are hidden and folder taps are blocked;
            // collapsing the search reloads the current folder.
            searchItem.setOnActionExpandListener(SearchExpandListener(this, this@BookmarkFragment))
            (mSearchItem.actionView as FixSearchView).setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                // Submit and change run the same search over the trimmed text across all
                // bookmarks. Empty text leaves the current list as it is.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    query?.takeIf { it.isNotEmpty() }?.apply {
                        bookmarks.clear()
                        bookmarks.addAll(dao.search(this.trim()))
                        adapter.notifyDataSetChanged()
                    }
                    return true
                }
                override fun onQueryTextChange(newText: String?): Boolean {
                    newText?.takeIf { it.isNotEmpty() }?.apply {
                        bookmarks.clear()
                        bookmarks.addAll(dao.search(this.trim()))
                        adapter.notifyDataSetChanged()
                    }
                    return true
                }
            })
            // Group 0 holds the always-visible new-folder action; group 1 items land in the
            // overflow menu.
            add(0, 2, 2, getString(R.string.action_menu_new_folder)).run {
                setIcon(R.drawable.ic_create_new_folder_black_24dp)
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            add(1, 3, 3, getString(R.string.action_menu_import_bookmarks))
            add(1, 4, 4, getString(R.string.action_menu_export_bookmarks))
            add(1, 5, 5, getString(R.string.action_menu_backup_bookmarks_webdav))
            add(1, 6, 6, getString(R.string.action_menu_restore_bookmarks_webdav))
            add(1, 7, 7, getString(R.string.action_menu_sort_by))
        }
        // Menu clicks are handled by MenuItemHandler, which consumes every item.
        binding?.toolbar?.setOnMenuItemClickListener(MenuItemHandler())
        // The adapter is created here rather than in onCreate, so navigateTo and the handlers
        // below must run only after this point.
        adapter = RecordAdapter(requireContext(), bookmarks)
        binding?.recyclerView?.run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@BookmarkFragment.adapter
            RecyclerDecorations.setOnItemClickListener(this, ItemClickHandler())
            RecyclerDecorations.setOnItemLongClickListener(this, ItemLongClickHandler())
        }
        // Drag and drop
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Vertical drag only; swipe directions are zero.
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) = makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

            // Each step of a drag swaps two neighbouring rows in the adapter's items. Nothing
            // reaches the database until clearView runs.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                adapter.run {
                    Collections.swap(items, viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
                    notifyItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
                }
                return true
            }

            // Swiping is disabled
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // Only drag start is handled. Idle and swipe states leave the scale alone, and
            // clearView resets it.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder?.itemView?.apply {
                        // Enlarge the dragged item by 5%
                        this.scaleX = 1.05f
                        this.scaleY = 1.05f
                    }
                }
            }

            // Runs when a drag ends: resets the scale, then persists the new order as ordinals and
            // rebinds every row.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.apply {
                    this.scaleX = 1.0f
                    this.scaleY = 1.0f
                }
                saveOrder(this@BookmarkFragment)
                adapter.notifyDataSetChanged()
            }

            // Long press enters selection mode instead, so drags start only through
            // adapter.onStartDrag.
            override fun isLongPressDragEnabled() = false
        })
        itemTouchHelper.attachToRecyclerView(binding?.recyclerView)
        // The drag handle calls ManualSortGuard, which starts a drag only in manual sort mode and
        // otherwise shows a snackbar.
        adapter.onStartDrag = ManualSortGuard(itemTouchHelper, this)
        // On this first call, the scroll state saved and restored both belong to the starting
        // folder.
        navigateTo(currentFolder)

        // Refresh and the child-scroll check are both routed to BookmarkFileListener, with
        // selectors 0 and 1.
        binding?.swipeRefreshLayout?.run {
            isEnabled = true
            setOnRefreshListener(BookmarkFileListener(this@BookmarkFragment, 0))
            setOnChildScrollUpCallback(BookmarkFileListener(this@BookmarkFragment, 1))
        }
        // Seeds the root breadcrumb tab only once, because tabs survive view recreation as a
        // fragment field.
        if (tabs.isEmpty()) tabs.add(TabItem("书签", "/root"))
        // The tab of the current folder, matched ignoring case, uses the theme text colour, and
        // every other tab is grey.
        val tabAdapter = ItemListAdapter<TabItem>().apply {
            lists = tabs
            layoutRes = R.layout.item_filelist_tab
            itemBind = { itemView, itemData ->
                val textView = itemView.findViewById<TextView>(R.id.tab_text1)
                textView?.text = itemData.title
                if (currentFolder.equals(itemData.url, true)) {
                    textView?.setTextColor(ToastUtils.getAttrColor(requireContext(), R.attr.textColor))
                } else {
                    textView?.setTextColor(ToastUtils.getColor(requireContext(), R.color.grey_500))
                }
            }
            // Tab taps are ignored during action mode and when the tab is already the current
            // folder. Otherwise the tab's path is opened and the strip rebinds so the colours
            // follow.
            itemClick = { _, pos ->
                if (!binding?.toolbar!!.isActionMode() && !currentFolder.equals(tabs[pos].url, true)) {
                    tabs[pos].url?.let { navigateTo(it) }
                    binding?.toolbar?.finishActionMode()
                    notifyDataSetChanged()
                }
            }
        }
        // Breadcrumbs scroll horizontally in a single row.
        binding?.tabRecyclerView?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding?.tabRecyclerView?.adapter = tabAdapter
    }

    /**
     * Leaving the screen dismisses the snackbar. For an undo snackbar, this manual dismissal
     * commits the pending delete through UndoSnackbarCallback.
     */
    override fun onPause() {
        super.onPause()
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Drops the binding so no views are held after the view is destroyed. Code that dereferences
     * binding with !! must not run after this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Drag-handle callback: in manual sort mode (mode 0) it hands the row to the touch helper; in
     * any other mode it explains that reordering is unavailable.
     */
    private class ManualSortGuard(private val itemTouchHelper: ItemTouchHelper, private val fragment: BookmarkFragment) : Function1<RecordAdapter.RecordViewHolder, Unit> {
        override fun invoke(holder: RecordAdapter.RecordViewHolder) {
            if (PrefsKt.getSortMode() == 0) {
                // Dragging only works in manual sort mode
                itemTouchHelper.startDrag(holder)
            } else {
                // Dismissing the previous snackbar first commits any pending delete, because the
                // undo callback treats a manual dismissal as final.
                fragment.snackbar?.dismiss()
                fragment.snackbar = null
                // The snackbar action opens the sort dialog through ActionModeClickListener with
                // selector 0, so the user can switch to manual sort.
                fragment.snackbar = Snackbar.make(fragment.binding?.recyclerView!!, "非手动排序模式下不可调整", Snackbar.LENGTH_SHORT)
                    .setAction("切换排序方式", ActionModeClickListener(fragment, 0))
                fragment.snackbar?.show()
            }
        }
    }

    /**
     * Depth-first delete of everything under path. Child folders are emptied before their own row
     * is removed; the row for path itself is left to the caller.
     */
    fun deleteRecursively(path: String) {
        // Child folder paths are rebuilt from parent and title, e.g. "/root/A" with child "B"
        // gives "/root/A/B".
        dao.getChildren(path).forEach { bookmark ->
            if (bookmark.isFolder) deleteRecursively("${bookmark.parent}/${bookmark.title}")
            dao.delete(bookmark)
        }
    }

    /**
     * Saves the scroll position of the folder being left, then shows fullPath by updating the
     * title, tabs, list, selection and scroll. It must run after the adapter and layout manager
     * are set.
     */
    fun navigateTo(fullPath: String) {
        // Remember the scroll position of the folder being left
        scrollStates[currentFolder] = ScrollState(
            (binding?.recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition(),
            (binding?.recyclerView?.layoutManager as LinearLayoutManager).getChildAt(0)?.top
        )
        // Updated only after the scroll state has been stored under the old path.
        currentFolder = fullPath
        binding?.toolbar?.title = if (fullPath == "/root") getString(R.string.context_menu_bookmark)
        else currentFolder.substring(5)

        // Scrolls the tab strip to the tab for the new folder, if one exists; paths here are
        // compared case-sensitively.
        tabs.find { it.url?.equals(currentFolder) == true }?.apply {
            binding?.tabRecyclerView?.post(ScrollToPathRunnable(binding!!.tabRecyclerView, tabs.indexOf(this)))
        }
        binding?.tabRecyclerView?.adapter?.notifyDataSetChanged()

        // Loads the DAO's child order as is in manual mode (0); any other mode re-sorts the list
        // with FileSortComparator.
        bookmarks.clear()
        bookmarks.addAll(dao.getChildren(fullPath))
        // Sorting in memory does not change stored ordinals, so switching back to manual sort
        // shows the saved order again.
        if (PrefsKt.getSortMode() != 0) bookmarks.sortWith(FileSortComparator.INSTANCE)
        adapter.clearSelection()
        adapter.notifyDataSetChanged()

        binding?.recyclerView?.stopScroll()
        // Posted so the restore runs after the new rows are laid out, using the state saved for
        // fullPath, if there is one.
        binding?.recyclerView?.post(ScrollToPathRunnable(binding!!.recyclerView, scrollStates, fullPath))
    }

    /**
     * Moves the contents of fromPath under toPath, depth first. Each item is appended after the
     * items already in the target.
     */
    fun moveRecursively(fromPath: String, toPath: String) {
        dao.getChildren(fromPath).forEach { bookmark ->
            if (bookmark.isFolder) moveRecursively("${bookmark.parent}/${bookmark.title}", "${toPath}/${bookmark.title}")
            bookmark.parent = toPath
            // The ordinal is the target's current child count, so if the target holds 3 items, the
            // moved item gets 3 and the next one gets 4.
            bookmark.ordinal = dao.getChildren(toPath).size
            dao.update(bookmark)
        }
    }

    /**
     * For example, fromPath "/root/A/B" with toName "C" reparents everything under "/root/A/B" to
     * "/root/A/C". The folder's own row is not changed here.
     */
    fun renameRecursively(fromPath: String, toName: String) {
        reparentRecursively(fromPath, "${fromPath.substringBeforeLast("/")}/${toName}")
    }

    /**
     * Same walk as moveRecursively, but only the parent is rewritten and ordinals keep their
     * values.
     */
    private fun reparentRecursively(fromPath: String, toPath: String) {
        dao.getChildren(fromPath).forEach { bookmark ->
            if (bookmark.isFolder) reparentRecursively("${bookmark.parent}/${bookmark.title}", "${toPath}/${bookmark.title}")
            bookmark.parent = toPath
            dao.update(bookmark)
        }
    }

    // Stores the current list position of each bookmark as its ordinal
    fun saveOrder(fragment: BookmarkFragment) {
        // The first row gets ordinal 0 and the last gets size minus 1. The list is written out as
        // is, so this is only meaningful when it holds a single folder's children.
        fragment.bookmarks.forEachIndexed { index, bookmark ->
            bookmark.ordinal = index
            fragment.dao.update(bookmark)
        }
    }

    /**
     * The stored sort mode is the index into this five-entry list and is pre-checked. The
     * selection is handled by DialogOptionListener with selector 0.
     */
    fun showSortDialog(fragment: BookmarkFragment) {
        val sortMethods = listOf("手动排序", "时间正序", "时间倒序", "标题正序", "标题倒序")
        MaterialAlertDialogBuilder(fragment.requireContext()).run {
            setTitle("排序方式")
            setSingleChoiceItems(sortMethods.toTypedArray(), PrefsKt.getSortMode(), BookmarkDialogListener(fragment, 0))
            show()
        }
    }

    /**
     * Dispatches the toolbar menu items added in onViewCreated. It returns true for every id,
     * including unknown ones.
     */
    inner class MenuItemHandler : (MenuItem) -> Boolean {
        override fun invoke(item: MenuItem): Boolean {
            when(item.itemId) {
                // New folder: a single text field whose OK button is handled by
                // DialogActionListener, which receives the input.
                2 -> {
                    MaterialAlertDialogBuilder(requireContext()).run {
                        val view = View.inflate(requireContext(), R.layout.dialog_edit, null)
                        val layout: TextInputLayout = view.findViewById(R.id.dialog_edit_input_layout)
                        val editText: TextInputEditText = view.findViewById(R.id.dialog_edit_input)
                        layout.hint = getString(R.string.action_title)
                        setTitle(getString(R.string.action_menu_new_folder))
                        setPositiveButton(android.R.string.ok, DialogActionListener(editText, this@BookmarkFragment))
                        setNegativeButton(android.R.string.cancel, null)
                        setView(view)
                        create().show()
                    }
                }
                // The launch is wrapped because GetContent can throw when no activity can handle
                // the request; the failure is shown as a toast.
                3 -> {
                    try {
                        importLauncher.launch("text/html")
                    } catch (e: Exception) {
                        ToastUtils.show(requireContext(), R.string.toast_intent_failed)
                    }
                }
                // Export asks the system for a document to create, with a suggested file name, and
                // checks first that some activity can handle it.
                4 -> {
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "text/html"
                        putExtra(Intent.EXTRA_TITLE, "bookmarks.html")
                    }
                    if (intent.resolveActivity(requireContext().packageManager) != null) {
                        exportLauncher.launch(intent)
                    } else {
                        ToastUtils.show(requireContext(), getString(R.string.toast_intent_failed))
                    }
                }
                // The remote backup runs off the main thread; the loading dialog is passed along
                // so the export can close it.
                5 -> {
                    val message = requireContext().getString(R.string.toast_wait_a_minute)
                    val dialog = LoadingDialogFragment(message).show(requireContext())
                    lifecycleScope.launch(Dispatchers.IO) { exportBookmarks(this@BookmarkFragment, dialog) }
                }
                // Restore offers two choices, handled by DialogOptionListener with selectors 1 and
                // 2. The negative button carries the overwrite choice.
                6 -> {
                    MaterialAlertDialogBuilder(requireContext()).run {
                        setMessage(getString(R.string.dialog_title_overwrite_exists_bookmarks))
                        setPositiveButton(getString(R.string.action_no_cover), BookmarkDialogListener(this@BookmarkFragment, 1))
                        setNegativeButton(getString(R.string.action_cover), BookmarkDialogListener(this@BookmarkFragment, 2))
                        show()
                    }
                }
                7 -> showSortDialog(this@BookmarkFragment)
                else -> {}
            }
            return true
        }
    }


    /**
     * Action mode for selected rows. Menu ids 0 to 8 match the branches in onMenuItemClicked, and
     * onPrepareActionMode toggles visibility by selection.
     */
    val actionModeCallback: ToolbarActionMode.ActionModeCallback = object : ToolbarActionMode.ActionModeCallback {

        override fun onCreateActionMode(mode: ToolbarActionMode, menu: Menu) {
            // Folder taps stay blocked while the action mode is open; onDestroyActionMode sets
            // this back to true.
            clickEnabled = false

            menu.add(0, 0, 0, getString(R.string.action_menu_edit))
                .setIcon(R.drawable.ic_edit_black_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            menu.add(0, 1, 1, getString(R.string.action_menu_move))
                .setIcon(R.drawable.ic_content_cut_black_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            menu.add(0, 2, 2, getString(R.string.action_menu_delete))
                .setIcon(R.drawable.ic_menu_item_empty)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            menu.add(1, 3, 3, getString(R.string.action_menu_select_all))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)

            menu.add(1, 4, 4, getString(R.string.new_tab_open))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            menu.add(1, 5, 5, getString(R.string.background_open))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            menu.add(1, 6, 6, getString(R.string.action_menu_share))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            menu.add(1, 7, 7, getString(R.string.action_add_to_homepage))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            menu.add(1, 8, 8, getString(R.string.action_menu_top))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }

        override fun onPrepareActionMode(mode: ToolbarActionMode, menu: Menu) {
            // The title shows the selection count. Edit and move-to-top need exactly one item, and
            // select all toggles to unselect all when every row is selected.
            mode.mode.title = getString(R.string.action_selected_count).format(adapter.selectedCount())
            menu.findItem(0)?.isVisible = adapter.selectedCount() == 1
            menu.findItem(3)?.run {
                title =
                    if (adapter.items.size == adapter.selectedCount()) getString(R.string.action_menu_unselect_all)
                    else getString(R.string.action_menu_select_all)
            }
            menu.findItem(8)?.isVisible = adapter.selectedCount() == 1
            // Deselecting the last item ends the action mode.
            if (adapter.selectedCount() == 0) mode.finishActionMode()

            // Link actions only apply when no folder is selected
            val noFolder = adapter.selectedItems.values.firstOrNull { it.isFolder } == null
            menu.findItem(4)?.isVisible = noFolder
            menu.findItem(5)?.isVisible = noFolder
            menu.findItem(6)?.isVisible = noFolder
            menu.findItem(7)?.isVisible = noFolder
        }

        // Leaves selection mode, clears the selection and rebinds rows with the drag payload so
        // their handles show again.
        override fun onDestroyActionMode(mode: ToolbarActionMode) {
            adapter.run {
                if (selectionMode) {
                    selectionMode = false
                    clearSelection()
                    notifyItemRangeChanged(0, itemCount, R.id.record_item_drag)
                }
            }
            clickEnabled = true
        }

        // Runs the selected action, then usually ends the action mode. Select all only refreshes
        // it, and move-to-top keeps it open.
        override fun onMenuItemClicked(mode: ToolbarActionMode, item: MenuItem): Boolean {
            when (item.itemId) {

                // Edit
                0 -> {
                    // Edit is only visible with exactly one selected item, so index 0 is that
                    // item.
                    val bookmark = adapter.selectedItems.valueAt(0)
                    MaterialAlertDialogBuilder(requireContext()).run {
                        val view = View.inflate(requireContext(), R.layout.dialog_2lines_inputbox, null)
                        val layout1: TextInputLayout = view.findViewById(R.id.dialog_lines1_inputBox_layout)
                        val layout2: TextInputLayout = view.findViewById(R.id.dialog_lines2_inputBox_layout)
                        val inputBox1: TextInputEditText = view.findViewById(R.id.dialog_lines1_inputBox)
                        val inputBox2: TextInputEditText = view.findViewById(R.id.dialog_lines2_inputBox)
                        layout1.hint = getString(R.string.setting_summary_toolbar_content_title)
                        layout2.hint = getString(R.string.setting_summary_toolbar_content_url)
                        inputBox1.setText(bookmark.title)
                        inputBox2.setText(bookmark.url)
                        // Folders have no URL
                        if (bookmark.isFolder) layout2.visibility = View.GONE
                        setNegativeButton(android.R.string.cancel, null)
                        setPositiveButton(android.R.string.ok, null)
                        setTitle(getString(R.string.action_menu_edit))
                        setView(view)
                        // getButton returns the positive button only after show(), so the listener
                        // can be replaced only at this point.
                        val dialog = create()
                        dialog.show()
                        // Replaces the default listener so the dialog can stay open on invalid input
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                            DialogClickListener(inputBox1, inputBox2, this@BookmarkFragment, bookmark, layout1, dialog))
                    }
                }

                // Move
                1 -> {
                    // Mutable holder shared by the folder list's click listener and the OK
                    // listener, so both see the folder currently browsed in the picker.
                    val fullPath = Ref.ObjectRef<String>()
                    fullPath.element = currentFolder
                    val folders = ArrayList<String>().apply {
                        // The "..." entry is offered only below the root.
                        if (fullPath.element != "/root") this.add("...")

                        val list = dao.getChildren(fullPath.element).filter { it.isFolder }.map { "${it.parent}/${it.title}" }
                        this.addAll(list)

                        // A folder cannot be moved into itself
                        val selectedFolders = adapter.selectedItems.values.filter { it.isFolder }.map { "${it.parent}/${it.title}" }
                        this.removeAll(selectedFolders)
                    }
                    val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, folders)
                    MaterialAlertDialogBuilder(requireContext()).run {
                        setTitle(getString(R.string.dialog_title_select_folder))
                        setAdapter(adapter, null)
                        setNegativeButton(android.R.string.cancel, null)
                        // OK hands the chosen path and the action mode to DialogActionListener2.
                        setPositiveButton(android.R.string.ok, DialogActionListener2(this@BookmarkFragment, mode, fullPath))

                        val dialog = create()
                        // Taps on the list go to FolderClickListener, which receives the shared
                        // path holder, the entries and the adapter, instead of closing the dialog.
                        dialog.listView?.setOnItemClickListener(FolderClickListener(fullPath, folders, this@BookmarkFragment, adapter))

                        dialog.show()
                    }
                }

                // Delete
                2 -> {
                    // Folder navigation stays blocked until the undo snackbar is dismissed.
                    clickEnabled = false

                    // The selection map is handed to both the undo action and the dismissal
                    // callback, which restore or delete its values.
                    val deletedBookmarks = adapter.selectedItems

                    // Rows disappear from the screen at once, while the database keeps them until
                    // the snackbar is dismissed by something other than its action.
                    bookmarks.removeAll(deletedBookmarks.values)
                    adapter.notifyDataSetChanged()

                    // Items are only removed from the database once the snackbar is dismissed without undo
                    snackbar = Snackbar.make(binding?.recyclerView!!, getString(R.string.toast_delete_items_count).format(deletedBookmarks.size), Snackbar.LENGTH_SHORT)
                        .setAction(getString(R.string.action_menu_revoke), ActionClickListener(deletedBookmarks, this@BookmarkFragment))
                        .addCallback(UndoSnackbarCallback(deletedBookmarks, this@BookmarkFragment))
                    snackbar?.show()

                    // Ending the action mode runs onDestroyActionMode.
                    mode.finishActionMode()
                }

                // Select all
                3 -> {
                    // If every row is selected, the selection is cleared; otherwise every row not
                    // flagged isDeleted is toggled.
                    adapter.run {
                        if (items.size == selectedCount()) {
                            clearSelection()
                        } else {
                            // Toggling flips already-selected rows, so a partial selection is
                            // inverted rather than completed.
                            items.forEachIndexed { index, bookmark ->
                                if (!bookmark.isDeleted) toggleSelection(index)
                            }
                        }
                    }
                    // Refreshes the count title and the visibility rules in onPrepareActionMode.
                    mode.invalidateActionMode()
                }

                // Open in new tab / in background
                4, 5 -> {
                    // Sends the URLs of the selected non-folder items to the browser under the
                    // new-tab key. Id 4 returns to the browser; id 5 stays here and clears the
                    // selection.
                    if (adapter.selectedCount() > 0) {
                        activity?.supportFragmentManager?.setFragmentResult("requestKey_browser", bundleOf("bundleKey_newTab" to adapter.selectedItems.values.filter { !it.isFolder }.map { it.url!! }))
                        if (item.itemId == 4) {
                            activity?.supportFragmentManager?.popBackStack()
                        } else {
                            adapter.clearSelection()
                            mode.finishActionMode()
                        }
                    }
                }

                // Share
                6 -> {
                    // Joins the selected links with a blank line between them and shares them as
                    // plain text. The same text is used as the chooser title.
                    if (adapter.selectedCount() > 0) {

                        val clipText = StringBuilder()

                        adapter.selectedItems.values.filter { !it.isFolder }.forEach {
                            clipText.append(it.url)
                            clipText.append("\n\n")
                        }

                        // When only folders are selected, the text is empty and no chooser opens,
                        // but the action mode still ends.
                        if (clipText.isNotEmpty()) {
                            requireContext().startActivity(
                                Intent.createChooser(
                                    Intent(Intent.ACTION_SEND).apply {
                                        type = "text/plain"
                                        putExtra(Intent.EXTRA_TEXT, clipText.toString())
                                    },
                                    clipText.toString()
                                )
                            )
                        }
                        mode.finishActionMode()
                    }
                }

                // Add to home page
                7 -> {
                    // Adds each selected link that is not yet on the home page; i counts the items
                    // inserted for the toast.
                    if (adapter.selectedCount() > 0) {
                        var i = 0
                        adapter.selectedItems.values
                            .filter { !it.isFolder }
                            .forEach { bookmark ->
                            // Skip links already on the home page
                            if (AppDatabase.getInstance().homeDao().findByUrl(bookmark.url!!) == null) {
                                // Keeps the bookmark icon if it decodes; otherwise it uses a
                                // letter icon built from the title's first character. The position
                                // is the current home item count, so each new item goes last.
                                AppDatabase.getInstance().homeDao().insert(
                                    HomeItem(
                                        bookmark.title,
                                        bookmark.url,
                                        if (ImageUtils.decode(bookmark.icon) != null) bookmark.icon
                                        else ImageUtils.encode(
                                            AppUtils.createLetterIcon(
                                                bookmark.title?.substring(
                                                    0,
                                                    1
                                                )
                                            )
                                        ),
                                        AppDatabase.getInstance().homeDao().count().toInt()
                                    )
                                )
                                i++
                            }
                        }
                        ToastUtils.show(requireContext(), getString(R.string.toast_add_home_items_count).format(i))
                        mode.finishActionMode()
                    }
                }

                // Move to top
                8 -> {
                    // Move to top only applies in manual sort. For example, selecting the row at
                    // index 4 moves it to index 0, shifts rows 0 to 3 down one place, and
                    // saveOrder rewrites all ordinals.
                    if (PrefsKt.getSortMode() == 0) {
                        val bookItem = adapter.selectedItems.valueAt(0)
                        bookmarks.remove(bookItem)
                        bookmarks.add(0, bookItem)
                        adapter.notifyDataSetChanged()
                        binding?.recyclerView?.scrollToPosition(0)

                        saveOrder(this@BookmarkFragment)
                    } else {
                        snackbar?.dismiss()
                        snackbar = null
                        // As in ManualSortGuard, the snackbar action opens the sort dialog through
                        // ActionModeClickListener, here with selector 1.
                        snackbar = Snackbar.make(binding?.recyclerView!!, "非手动排序模式下不可调整", Snackbar.LENGTH_SHORT)
                            .setAction("切换排序方式", ActionModeClickListener(this@BookmarkFragment, 1))
                        snackbar?.show()
                    }
                }

                else -> {}
            }
            return true
        }
    }

    /**
     * Long press starts selection mode with the pressed row selected. Further long presses while
     * selecting are consumed and do nothing.
     */
    inner class ItemLongClickHandler : (RecyclerView.ViewHolder, Int) -> Boolean {

        override fun invoke(holder: RecyclerView.ViewHolder, position: Int): Boolean {
            if (!adapter.selectionMode) {
                adapter.selectionMode = true
                adapter.toggleSelection(position)
                // The payload rebinds every row without a full redraw, so rows can switch into
                // selection layout.
                adapter.notifyItemRangeChanged(0, adapter.itemCount, R.id.record_item_drag)
                binding?.toolbar?.startActionMode(actionModeCallback)
            }
            return true
        }

    }

    /**
     * In selection mode a tap toggles the row. Otherwise a folder opens if clickEnabled is set,
     * and a link is sent to the browser.
     */
    inner class ItemClickHandler : (RecyclerView.ViewHolder, Int) -> Unit {

        override fun invoke(holder: RecyclerView.ViewHolder, position: Int) {
            if (adapter.selectionMode) {
                adapter.toggleSelection(position)
                binding?.toolbar?.invalidateActionMode()
            } else if (bookmarks[position].isFolder) {
                if (!clickEnabled) return
                // Add a breadcrumb tab for the folder if it is not there yet
                if (tabs.find { it.url == "$currentFolder/${bookmarks[position].title}" } == null) {
                    // A new breadcrumb is appended at the end, even when the strip was showing a
                    // shallower folder, and a posted runnable scrolls the strip afterwards.
                    tabs.add(TabItem(bookmarks[position].title!!, "$currentFolder/${bookmarks[position].title}"))
                    binding?.tabRecyclerView?.adapter?.notifyItemInserted(tabs.size - 1)
                    binding?.tabRecyclerView?.post(TabScrollRunnable(this@BookmarkFragment, 1))
                }
                navigateTo("$currentFolder/${bookmarks[position].title}")
            } else {
                // Sends the URL to the browser under the load key, then leaves the bookmarks
                // screen.
                activity?.supportFragmentManager?.setFragmentResult(
                    "requestKey_browser", bundleOf("bundleKey_loadUrl" to bookmarks[position].url!!)
                )
                activity?.supportFragmentManager?.popBackStack()
            }
        }

    }

    /**
     * Hides the new-folder, import, export, backup, restore and sort items (ids 2 to 7) while
     * search is open, and blocks folder taps.
     */
    private class SearchExpandListener(private val kind: Menu, private val fragment: BookmarkFragment) :
        MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            kind.apply {
                findItem(2).isVisible = false
                findItem(3).isVisible = false
                findItem(4).isVisible = false
                findItem(5).isVisible = false
                findItem(6).isVisible = false
                findItem(7).isVisible = false
                fragment.clickEnabled = false
            }
            return true
        }

        /**
         * Restores those menu items and folder taps.
         */
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            kind.apply {
                findItem(2).isVisible = true
                findItem(3).isVisible = true
                findItem(4).isVisible = true
                findItem(5).isVisible = true
                findItem(6).isVisible = true
                findItem(7).isVisible = true
                fragment.clickEnabled = true
                // Reload the folder to replace the search results
                fragment.navigateTo(fragment.currentFolder)
            }
            return true
        }
    }

    /**
     * Builds the fragment with the starting folder in the "parent" argument that onCreate reads.
     */
    companion object Factory {

        @JvmStatic
        @JvmOverloads
        fun newInstance(folder: String = "/root") = BookmarkFragment().apply {
            arguments = Bundle().apply { putString("parent", folder) }
        }

    }

    /**
     * Commits a pending delete when the undo snackbar goes away for any reason other than its
     * action.
     */
    class UndoSnackbarCallback(private val kind: ArrayMap<Int, Bookmark>, private val fragment: BookmarkFragment) : Snackbar.Callback() {

        /**
         * Event codes are Snackbar.Callback's dismiss events: swipe, timeout, manual and
         * consecutive all delete, while the action event keeps the rows.
         */
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            when (event) {
                // Every dismissal except the undo action commits the delete
                0, 2, 3, 4 ->
                    kind.values
                        .toList()
                        .forEach { bookmark ->
                            if (bookmark.isFolder) fragment.deleteRecursively("${bookmark.parent}/${bookmark.title}")
                            fragment.dao.delete(bookmark)
                    }
            }
            // Runs for every dismissal, including undo, so folder taps always come back once the
            // snackbar is gone.
            fragment.clickEnabled = true
        }

    }

}
