/*
 * Shows browsing history in a scrolling list: one tap opens an entry, a swipe deletes it, and a
 * long press starts a multi-select mode with bulk actions in the toolbar. The list, sticky headers
 * and paging all share one RecordAdapter2 built over the database's history repository. The
 * adapter's selectionMode flag and its checked items are the state that the click handlers, the
 * swipe callback and toolbarActionMode all read. Results go back to the browser as fragment
 * results under "requestKey_browser", and the back-stack entry is then popped. The back callback
 * registered in onCreateView reads toolbar and searchItem, which are assigned only in
 * onViewCreated.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.bookmark.dao.HistoryRepository
import app.browser.ClipboardCopier
import app.browser.ConfirmActionListener
import app.download.EndlessScrollListener
import app.download.StickyHeaderDecoration
import app.files.ui.DeleteSwipeCallback
import app.files.ui.RecordAdapter2
import app.widget.RecyclerDecorations
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import org.dalvolor.b2.widget.BaseRecyclerView
import org.dalvolor.b2.widget.FixSearchView
import org.dalvolor.b2.widget.ToolbarActionMode
import com.google.android.material.dialog.MaterialAlertDialogBuilder as b_2

class HistoryFragment : BaseFragment() {
    /**
     * Created in onViewCreated; every listener and the action-mode callback read and change its
     * records and checked set.
     */
    lateinit var adapter: RecordAdapter2
    lateinit var toolbar: ToolbarActionMode
    lateinit var historyDao: HistoryRepository
    lateinit var searchItem: MenuItem

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar = view.findViewById(R.id.toolbar)!!
        toolbar.setTitle(getString(R.string.shortcut_history))
        toolbar.setMenuResource(R.menu.bookmark_menu)

        val menu = toolbar.menu
        searchItem = menu.findItem(R.id.bookmark_action_search)
        // Expanding always goes ahead; collapsing the search view calls reloadAll, which is the
        // only place the full list is restored after a search.
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                adapter.reloadAll()
                return true
            }
        })
        (searchItem.actionView as FixSearchView).setOnQueryTextListener(object
            : SearchView.OnQueryTextListener {
            // Blank or null queries are ignored, so deleting the search text keeps the last
            // results until the search view collapses.
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (!query.isNullOrEmpty()) {
                    adapter.search(query)
                }
                return true
            }

            override fun onQueryTextChange(query: String?): Boolean {
                if (!query.isNullOrEmpty()) {
                    adapter.search(query)
                }
                return true
            }
        })
        // Group 1, id 1 and order 1; the listener below matches this item by id 1.
        menu.add(1, 1, 1, getString(R.string.action_menu_clear))

        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> {
                    // The positive button hands this fragment to ConfirmActionListener; the dialog
                    // sets no negative button.
                    val dialog = b_2(requireContext(), 0).apply {
                        setMessage(getString(R.string.dialog_title_are_all_clear))
                        setPositiveButton(android.R.string.ok, ConfirmActionListener(this@HistoryFragment))
                    }.create()
                    dialog.show()
                }
            }
            true
        }

        this.historyDao = AppDatabase.getInstance().historyDao
        val recyclerView = view.findViewById<BaseRecyclerView>(R.id.recyclerView)!!
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = RecordAdapter2(requireContext(), this.historyDao)
        recyclerView.adapter = adapter
        val decoration = StickyHeaderDecoration(adapter)
        recyclerView.addItemDecoration(decoration)
        // Anonymous subclass with an empty body, given the layout manager, this fragment and the
        // list.
        val endlessScroll = object : EndlessScrollListener(layoutManager, this, recyclerView) {

        }
        recyclerView.addOnScrollListener(endlessScroll)
        // In selection mode a tap toggles the row and refreshes the action-mode title and items.
        // Otherwise the row's URL is sent under "bundleKey_loadUrl" and the fragment pops itself.
        RecyclerDecorations.setOnItemClick(recyclerView) { _, position ->
            if (adapter.selectionMode) {
                adapter.toggleChecked(position)
                toolbar.invalidateActionMode()
            } else {
                activity?.supportFragmentManager?.let { fragmentManager ->
                    fragmentManager.setFragmentResult("requestKey_browser",
                        bundleOf("bundleKey_loadUrl" to adapter.records[position].url)
                    )
                }
                activity?.supportFragmentManager?.popBackStack()
            }
        }
        // Only the first long press enters selection mode: it checks that row and starts the
        // action mode. Later long presses are consumed and do nothing.
        RecyclerDecorations.setOnItemLongClick(recyclerView) { _, position ->
            if (!adapter.selectionMode) {
                adapter.selectionMode = true
                adapter.toggleChecked(position)
                toolbar.startActionMode(toolbarActionMode)
            }
            true
        }
        recyclerView.addOnScrollListener(ScrollListener(recyclerView))
        val callback: ItemTouchHelper.SimpleCallback = object : DeleteSwipeCallback(requireContext(), 0, ItemTouchHelper.START) {
            // Swiping is off while rows are selected, so a swipe cannot remove a row during a
            // selection.
            override fun isItemViewSwipeEnabled(): Boolean {
                return !adapter.selectionMode
            }

            // The row leaves records before notifyItemRemoved, so the adapter's count already
            // matches the notice. The database delete runs last.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val adapterPosition = viewHolder.adapterPosition
                val item = adapter.records[adapterPosition]
                adapter.records.remove(item)
                adapter.notifyItemRemoved(viewHolder.adapterPosition)
                historyDao.delete(item)
            }
        }
        ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
    }

    /**
     * Action mode menu: ids 0 and 1 (copy, delete) always show as icons, and ids 2 to 5 sit in
     * group 1. onMenuItemClicked matches on these ids.
     */
    val toolbarActionMode = object : ToolbarActionMode.ActionModeCallback {
        override fun onCreateActionMode(mode: ToolbarActionMode, menu: Menu) {
            menu.add(Menu.NONE, 0, 0, getString(R.string.action_menu_copy)).apply {
                setIcon(R.drawable.ic_baseline_content_copy_24)
            }.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.add(Menu.NONE, 1, 1, getString(R.string.action_menu_delete)).apply {
                setIcon(R.drawable.ic_menu_item_empty)
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            menu.add(1, 2, 2, getString(R.string.action_menu_select_all))
            menu.add(1, 3, 3, getString(R.string.new_tab_open))
            menu.add(1, 4, 4, getString(R.string.background_open))
            menu.add(1, 5, 5, getString(R.string.action_menu_share))
        }

        override fun onPrepareActionMode(mode: ToolbarActionMode, menu: Menu) {
            val modeToolbar = mode.mode
            // Runs after each toggle. For example, if three rows are checked, the title is
            // formatted with 3 and copy (id 0) is hidden, because copy shows only when exactly one
            // row is checked.
            val format = getString(R.string.action_selected_count).format(adapter.checkedCount)
            modeToolbar.title = format
            menu.findItem(0)?.isVisible = adapter.checkedCount == 1
            menu.findItem(2)?.let {
                if (adapter.isAllChecked) {
                    it.title = getString(R.string.action_menu_unselect_all)
                } else {
                    it.title = getString(R.string.action_menu_select_all)
                }
            }
            // Unchecking the last row ends the mode, and onDestroyActionMode then leaves selection
            // mode.
            if (adapter.checkedCount == 0) mode.finishActionMode()
        }

        override fun onMenuItemClicked(mode: ToolbarActionMode, menuItem: MenuItem): Boolean {
            when(menuItem.itemId) {
                0 -> {
                    val context = requireContext()
                    // Copy is visible only with one checked row, so valueAt(0) is that row. Blank
                    // or null URLs copy nothing, but the mode still ends.
                    val url = adapter.checkedItems.valueAt(0).url
                    if (!url.isNullOrBlank()) {
                        val clipManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        ClipboardCopier.copy(url, "null cannot be cast to non-null type kotlin.CharSequence", url, null,
                            clipManager, context, R.string.toast_copy_link_successfully)
                    }
                    mode.finishActionMode()
                }
                1 -> {
                    // Each position is looked up again just before removal, because earlier
                    // removals shift later rows. For example, with rows 2 and 5 checked, removing
                    // 2 moves the other row to 4, and indexOf finds it there. Database deletes run
                    // after the list is updated.
                    val histories = adapter.checkedItems.values
                    histories.forEach { history ->
                        val position = adapter.records.indexOf(history)
                        if (position >= 0) {
                            adapter.records.removeAt(position)
                            adapter.notifyItemRemoved(position)
                        }
                    }
                    histories.forEach { this@HistoryFragment.historyDao.delete(it) }
                    mode.finishActionMode()
                }
                2 -> {
                    // Toggles: a full selection is cleared; otherwise each index of store.getAll()
                    // not yet in checkedItems is added with its record and redrawn with the
                    // checkbox payload. For example, with 3 records and index 1 checked, only 0
                    // and 2 are added.
                    if (adapter.isAllChecked) {
                        adapter.clearChecked()
                    } else {
                        for (i in 0..adapter.store.getAll().lastIndex) {
                            if (!adapter.checkedItems.containsKey(i)) {
                                adapter.checkedItems.put(i, adapter.store.getAll()[i])
                                adapter.notifyItemChanged(i, R.id.record_item_checked)
                            }
                        }
                    }
                    mode.invalidateActionMode()
                }
                // Both ids send every checked URL as a list under "bundleKey_newTab". Id 3 then
                // closes the history screen, while id 4 stays, clears the selection and refreshes
                // the mode, which then ends because the count is 0.
                3, 4 -> {
                    if (adapter.checkedCount > 0) {
                        activity?.supportFragmentManager?.let { fragmentManager ->
                            fragmentManager.setFragmentResult("requestKey_browser",
                                bundleOf("bundleKey_newTab" to adapter.checkedItems.values.map { it.url!! }))
                        }
                        if (menuItem.itemId == 3) {
                            activity?.supportFragmentManager?.popBackStack()
                        } else {
                            adapter.clearChecked()
                            mode.invalidateActionMode()
                        }
                    }
                }
                5 -> {
                    if (adapter.checkedCount > 0) {
                        val builder = StringBuilder()
                        // URLs are separated by blank lines; the same text serves as the share
                        // chooser's title.
                        adapter.checkedItems.values.forEach {
                            builder.append(it.url).append("\n\n")
                        }
                        if (builder.isNotEmpty()) {
                            val context = requireContext()
                            val text = builder.toString()
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "text/plain"
                            intent.putExtra(Intent.EXTRA_TEXT, text)
                            context.startActivity(Intent.createChooser(intent, text))
                        }
                        mode.finishActionMode()
                    }
                }
            }
            return true
        }

        // Selection is reset only if still active, so ending the mode from any path leaves the
        // adapter out of selection mode with nothing checked.
        override fun onDestroyActionMode(mode: ToolbarActionMode) {
            if (adapter.selectionMode) {
                adapter.selectionMode = false
                adapter.clearChecked()
            }
        }
    }

    // Tracks the top offset of the first visible child while scrolling.
    class ScrollListener(recyclerView: BaseRecyclerView) : RecyclerView.OnScrollListener() {
        /**
         * Holds the top of the first visible child after each scroll, starting from the list's own
         * top.
         */
        private var oldChildren = 0

        init {
            oldChildren = recyclerView.top
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val firstChild = recyclerView.getChildAt(0)

            // An empty list has no child 0, so the last value is kept.
            if (firstChild != null) {
                oldChildren = firstChild.top
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The callback is tied to the view lifecycle. Each back press undoes one layer, in order:
        // the action mode, then an expanded search, and only then leaves the screen.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (toolbar.isActionModeActive()) {
                    toolbar.finishActionMode()
                    return
                }
                if (searchItem.isActionViewExpanded) {
                    searchItem.collapseActionView()
                    return
                }
                activity?.supportFragmentManager?.popBackStack()
            }
        })
        // wrapView comes from BaseFragment and receives the inflated list layout.
        return wrapView(inflater.inflate(R.layout.simple_recyclerview_list, container, false))
    }
}
