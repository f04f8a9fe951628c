/*
 * Shows a browsable directory list with a breadcrumb tab row, a toolbar menu, search and
 * multi-select. Navigation, refresh, setting changes and closing search all go through loadData.
 * It saves the scroll position of the directory being left, updates the title, counts, breadcrumbs
 * and stored default path, then fills the list. Readable directories are listed and sorted on an
 * IO coroutine and applied on the main thread, with loadJob keeping one load or search alive. On
 * Android 11 and later, Android/data and Android/obb paths are listed through a persisted
 * document-tree grant instead.
 */
package app.ui

import app.files.ui.FileListAdapter
import app.files.ui.ItemListAdapter
import app.files.ui.ScrollToPathRunnable
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.util.ToastUtils
import app.util.navigate
import app.util.toShareUri
import app.databinding.FileManagerBinding
import app.browser.ui.FileItemPopupMenu
import app.browser.ui.LoadingDialogFragment as LoadingDialog
import app.util.setItemClick
import app.util.setItemLongClick
import app.util.toolbarSubtitleView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.browser.DialogActionListener
import app.browser.DialogActionListener as FileTypeFilterListener
import app.files.model.FileItem
import app.model.ImageLink as ImageItem
import app.model.ScrollState
import app.model.TabItem
import org.dalvolor.b2.R
import org.dalvolor.b2.ui.activities.PlayerActivity
import org.dalvolor.b2.widget.BaseRecyclerView
import org.dalvolor.b2.widget.FixSearchView
import org.dalvolor.b2.widget.ToolbarActionMode
import app.download.PrefsKt as AppSettings
import app.ui.FileMenuAction as FileMenuItemClickListener
import app.ui.ReaderFragment as TextViewerFragment
import app.ui.TitleComparator as DefaultSortComparator
import app.download.StorageUtils

class FileManagerFragment : BaseFragment() {
    /**
     * Both launchers are property initializers because AndroidX requires registerForActivityResult
     * before the fragment is created. The permission callback (PermissionCallback mode 0) tells of a
     * refusal; the tree picker's (mode 1) keeps the grant of the picked tree. The list changes only on a
     * later load.
     */
    val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionCallback(this, 0) as ActivityResultCallback<Boolean>)
    val openTreeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionCallback(this, 1) as ActivityResultCallback<ActivityResult>)

    /**
     * Created in onViewCreated before the first loadData; loadData's document-tree and error
     * branches call notifyDataSetChanged on it directly.
     */
    lateinit var adapter: FileListAdapter
    private var searchMenuItem: MenuItem? = null
    /**
     * Absolute path of the directory shown; null until the first loadData. The back handler, the
     * parent menu item and search dereference it with !!.
     */
    @JvmField
    var currentPath: String? = null
    /**
     * loadData recomputes this from the stored direction before each directory load.
     */
    @JvmField
    var sortOrder = 1
    /**
     * Each comparator gets the fragment and a mode number. LoadDataCoroutine chooses among these
     * four by the stored sort index: 0 name, 1 time, 2 size, and any other value the default.
     */
    val timeComparator: Comparator<FileItem> = FileItemComparator(this, 0)
    val sizeComparator: Comparator<FileItem> = FileItemComparator(this, 1)
    val nameComparator: Comparator<FileItem> = FileItemComparator(this, 2)
    val defaultComparator: Comparator<FileItem> = DefaultSortComparator.instance
    @JvmField
    var binding: FileManagerBinding? = null

    /**
     * Holds the last popup from an item or tab long press so onDestroy can dismiss it.
     */
    private var popupMenu : FileItemPopupMenu? = null
    /**
     * The running load or search coroutine. Each new one cancels the previous one, so a slower
     * older job cannot overwrite newer results.
     */
    private var loadJob: Job? = null
    /**
     * Assigned in onViewCreated and replaced by the grid toggle. loadData reads it to save the
     * scroll position, so it must be set before the first load.
     */
    private lateinit var currentLayoutManager: RecyclerView.LayoutManager

    /**
     * Keyed by absolute directory path. loadData writes an entry before leaving a directory, and
     * ScrollToPathRunnable gets the map after the next load completes.
     */
    private val scrollStates = mutableMapOf<String, ScrollState>()


    /**
     * Breadcrumb entries from the top-level folder down to the current directory. They are rebuilt
     * by each loadData and shared in place with the tab adapter.
     */
    @JvmField
    val tabItems = mutableListOf<TabItem>()


    /**
     * Backing list of FileListAdapter. It is cleared and refilled in place on the main thread,
     * followed by notifyDataSetChanged.
     */
    @JvmField
    val fileItems = mutableListOf<FileItem>()

    /**
     * Inflates the layout, builds the binding by hand and registers the back handling.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registered with viewLifecycleOwner, so the callback goes away with the view. It is
        // checked in order: close the action mode, collapse search, go up a directory, otherwise
        // pop the back stack.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val actionMode = binding?.toolbar!!
                if (actionMode.isActionModeActive) {
                    actionMode.finishActionMode()
                } else if (searchMenuItem?.isActionViewExpanded == true) {
                    searchMenuItem?.collapseActionView()
                } else {
                    // At "/" the parent is null, so back pops the fragment instead of navigating.
                    // A parent that is missing or unreadable also pops.
                    val currentDir = File(currentPath!!).parentFile
                    if (this@FileManagerFragment.isVisible && currentDir != null && currentDir.exists() && currentDir.canRead()) {
                        loadData(currentDir.absolutePath)
                    } else {
                        activity?.supportFragmentManager?.popBackStack()
                    }
                }
            }
        })
        val view = inflater.inflate(R.layout.fragment_filelist, container, false)
        // Look up every required child view; the id of the first missing one is reported
        var missingId = R.id.fab
        val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.fab)
        if (fab != null) {
            missingId = R.id.file_listView
            val fileListView = ViewBindings.findChildViewById<BaseRecyclerView>(view, R.id.file_listView)
            if (fileListView != null) {
                missingId = R.id.swipeRefreshLayout
                val swipeRefreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipeRefreshLayout)
                if (swipeRefreshLayout != null) {
                    missingId = R.id.tab_listView
                    val tabListView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.tab_listView)
                    if (tabListView != null) {
                        missingId = R.id.toolbar
                        val toolbar = ViewBindings.findChildViewById<ToolbarActionMode>(view, R.id.toolbar)
                        if (toolbar != null) {
                            val root = view as CoordinatorLayout
                            binding = FileManagerBinding(root, fab, fileListView, swipeRefreshLayout, tabListView, toolbar)
                            // Reached only when all five child views were found.
                            return wrapContentView(root)
                        }
                    }
                }
            }
        }
        // Reports the resource name of the first view that could not be found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Asks for storage access, wires the toolbar, menu, search, list and tab adapters, then loads
     * the starting path.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both requests can start on the same call. Neither waits for its answer, and loadData
        // below runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // On Android 11 and later, the all-files access settings screen opens whenever that access
        // is missing. If no activity handles the intent, a toast is shown instead.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(intent)
                } else {
                    ToastUtils.show(requireContext(), getString(R.string.toast_intent_failed))
                }
            }
        }

        // The default is used only when the key is absent. With no arguments at all, path is null
        // and loadData returns without loading anything.
        val path = arguments?.getString("path", StorageUtils.defaultPath())

        binding?.swipeRefreshLayout?.setOnRefreshListener(::onRefresh)
        binding?.fab?.setOnClickListener { onFabClick() }

        // A non-empty title and subtitle are set first so the subtitle view exists when it is
        // looked up below.
        binding?.toolbar?.subtitle = " "
        binding?.toolbar?.title = " "
        // Long subtitles, the folder and file counts, are cut in the middle. Tapping them reloads
        // the current directory.
        binding?.toolbar?.invoke?.toolbarSubtitleView()?.apply {
            ellipsize = TextUtils.TruncateAt.MIDDLE
            setOnClickListener { onSubtitleClick() }
            setOnLongClickListener(ButtonLongClickListener(this@FileManagerFragment))
        }
        binding?.toolbar?.invoke?.setSubtitleTextAppearance(requireContext(), R.style.Toolbar_SubTitle)
        binding?.toolbar?.setMenuResource(R.menu.bookmark_menu)
        // Throws if binding is null, but binding was set in onCreateView.
        val menu = binding?.toolbar?.menu!!

        searchMenuItem=menu.findItem(R.id.bookmark_action_search)
        // Expanding search swaps which toolbar items are visible, and collapsing it reloads the
        // directory to replace the results.
        searchMenuItem?.setOnActionExpandListener(SearchCollapseListener(menu, this@FileManagerFragment))
        val searchView = searchMenuItem?.actionView as FixSearchView
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(text: String?): Boolean {
                // A null or empty query is ignored. True is returned either way so the search view
                // does no default handling.
                if (!text.isNullOrEmpty()) {
                    binding?.swipeRefreshLayout?.isRefreshing = true
                    SearchQueryCoroutine(this@FileManagerFragment, text).start()
                }
                return true
            }
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }
        })
        // Menu ids 0 to 4 are the ones the click listener below and SearchCollapseListener switch
        // on. Item 0 stays hidden until search is expanded.
        menu.add(0,0,0,getString(R.string.action_filter)).setIcon(R.drawable.ic_baseline_filter_list_24).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(1, 1, 1, "向上")
        menu.add(1, 2, 2, getString(R.string.action_show_hidden_files)).isCheckable=true
        menu.add(1, 3, 3, getString(R.string.action_grid_view)).isCheckable=true
        menu.add(1, 4, 4, "排序方式")
        menu.findItem(0).isVisible=false
        // Checkable items start from the stored settings.
        menu.findItem(2).isChecked=AppSettings.getHiddenFileChecked()
        menu.findItem(3).isChecked=AppSettings.getGridLayout()
        binding?.toolbar?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                0 -> {
                    // Entries ending in "/" are MIME type prefixes. FileTypeFilterListener gets
                    // both the dialog and this same list.
                    val types = mutableListOf("application/octet-stream",
                        "application/vnd.android.package-archive", "application/zip", "application/gzip",
                        "application/pdf", "application/javascript", "application/json", "font/", "audio/",
                        "video/", "image/", "text/")
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle("文件类型")
                        .setItems(types.toTypedArray<CharSequence>(), FileTypeFilterListener(this@FileManagerFragment, types))
                        .show()
                }
                // Unlike back, this does not check readability first. An unreadable parent reaches
                // loadData's not-accessible branch.
                1 -> {
                    val parentFile = File(currentPath!!).parentFile
                    if (parentFile != null && parentFile.exists()) {
                        loadData(parentFile.absolutePath)
                    }
                }
                2 -> {
                    // Flips the stored flag and reads it back for the check mark. The reload
                    // applies it, because loadData and LoadDataCoroutine read the flag each time.
                    AppSettings.putBoolean("sp_file_manager_hidden_file", !AppSettings.getHiddenFileChecked())
                    item.isChecked = AppSettings.getHiddenFileChecked()
                    loadData(currentPath)
                }
                3 -> {
                    // Only the layout manager is swapped; the list is not reloaded.
                    AppSettings.putBoolean("sp_file_manager_grid_layout", !AppSettings.getGridLayout())
                    item.isChecked = AppSettings.getGridLayout()
                    currentLayoutManager = if (AppSettings.getGridLayout()) {
                        GridLayoutManager(requireContext(), 2)
                    } else {
                        LinearLayoutManager(requireContext())
                    }
                    binding?.fileListView?.layoutManager = currentLayoutManager
                }
                4 -> {
                    // The index order, 0 name, 1 time, 2 size, matches the mapping in
                    // LoadDataCoroutine.
                    val sortNames = listOf("名称", "最后修改时间", "大小")
                    // Radio choices only change this local copy. Nothing is stored unless one of
                    // the two buttons is pressed.
                    var sortBy = AppSettings.getPreferences().getInt("sp_file_manager_sort_by", 0)
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle("排序方式")
                        .setSingleChoiceItems(sortNames.toTypedArray<CharSequence>(), sortBy) { _, which ->
                            sortBy = which
                        }
                        .setNegativeButton("升序") { _, _ ->
                            AppSettings.getPreferences().edit()
                                .putInt("sp_file_manager_sort_by", sortBy)
                                .putBoolean("sp_file_manager_sort_by_asc", true)
                                .apply()
                            // The ascending button stores true and the descending button stores
                            // false. Both store the chosen index and reload.
                            loadData(currentPath)
                        }
                        .setPositiveButton("降序") { _, _ ->
                            AppSettings.getPreferences().edit()
                                .putInt("sp_file_manager_sort_by", sortBy)
                                .putBoolean("sp_file_manager_sort_by_asc", false)
                                .apply()
                            loadData(currentPath)
                        }
                        .show()
                }
            }
            true
        }

        // 根据设置初始化RecyclerView的布局管理器
        currentLayoutManager = if (AppSettings.getGridLayout()) {
            GridLayoutManager(requireContext(), 2)
        } else {
            LinearLayoutManager(requireContext())
        }
        binding?.fileListView?.layoutManager = currentLayoutManager
        binding?.fileListView?.layoutAnimation = LayoutAnimationController(AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in))

        // The adapter shares fileItems rather than copying it, so every list update goes through
        // that field.
        adapter=FileListAdapter(requireContext(), fileItems)

        binding?.fileListView?.adapter = adapter
        // While any item is selected, a tap toggles selection and refreshes the action mode.
        // Removing the last selection ends the mode in onPrepareActionMode.
        binding?.fileListView?.setItemClick { _, position ->
            if (adapter.selectedItems.size > 0) {
                adapter.toggleSelection(position)
                binding?.toolbar?.invalidateActionMode()
            } else {
                val item = fileItems[position]
                if (item.isDirectory) {
                    loadData(item.path)
                } else {
                    // FileItem.mimeType holds the file extension as set by LoadDataCoroutine, so
                    // this maps, for example, "png" to "image/png". Items listed through the
                    // document tree have an empty value and take the first branch.
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.mimeType)
                    // Fallback type when the extension maps to nothing.
                    var type = "*/*"
                    if (mimeType.isNullOrEmpty()) {
                        val context = requireContext()
                        val file = File(item.path)
                        val extensionType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
                        if (extensionType != null) {
                            type = extensionType
                        }
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        intent.setDataAndType(file.toShareUri(context), type)
                        if (intent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(intent)
                        } else {
                            ToastUtils.show(context, context.getString(R.string.toast_intent_failed))
                        }
                    } else if (mimeType.contains("image/")) {
                        val images = ArrayList<ImageItem>()
                        fileItems.filter { !it.isDirectory }
                            .filter { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.mimeType)?.contains("image/") == true }
                            .forEach { images.add(ImageItem(0, it.path)) }
                        val index = images.indexOf(ImageItem(0, item.path))
                        navigate(PhotoGridFragment.PhotoViewerFragment(index, images), null)
                    } else if (!mimeType.contains("video/") && !mimeType.contains("audio/")) {
                        if (mimeType.contains("text/")) {
                            // readText loads the whole file, decoded as UTF-8, before navigating.
                            navigate(TextViewerFragment.newInstance(item.name!!, File(item.path).readText()), null)
                        } else if (mimeType == "application/vnd.android.package-archive") {
                            val context = requireContext()
                            val file = File(item.path)
                            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            intent.setDataAndType(file.toShareUri(context), "application/vnd.android.package-archive")
                            context.startActivity(intent)
                        } else if (mimeType == "application/pdf") {
                            val message = requireContext().getString(R.string.toast_wait_a_minute)
                            // Shows the loading dialog on the main thread, then passes it to
                            // LoadBitmapsCoroutine2, which runs on the IO dispatcher.
                            val dialog = LoadingDialog(message).show(requireContext())
                            lifecycleScope.launch(Dispatchers.IO) {
                                LoadBitmapsCoroutine2(item, dialog, this@FileManagerFragment).run()
                            }
                        } else {
                            // Any other recognised type is opened with ACTION_VIEW using the type
                            // derived from the file extension.
                            val context = requireContext()
                            val file = File(item.path)
                            val extensionType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
                            if (extensionType != null) {
                                type = extensionType
                            }
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            intent.setDataAndType(file.toShareUri(context), type)
                            if (intent.resolveActivity(context.packageManager) != null) {
                                context.startActivity(intent)
                            } else {
                                ToastUtils.show(context, context.getString(R.string.toast_intent_failed))
                            }
                        }
                    } else {
                        PlayerActivity.start(requireContext(), "file://" + item.path)
                    }
                }
            }
        }
        // During multi-select a long press returns false, so it is not consumed and no menu opens.
        binding?.fileListView?.setItemLongClick { holder, position ->
            if (adapter.selectedItems.size > 0) {
                false
            } else {
                // Entries 0 to 3 and 7 are always offered. Share, open-with and open-in-browser,
                // ids 4 to 6, are added only for files.
                val entries = mutableListOf(
                    FileItemPopupMenu.Item(0, getString(R.string.action_menu_copy_path)),
                    FileItemPopupMenu.Item(1, getString(R.string.action_menu_rename)),
                    FileItemPopupMenu.Item(2, getString(R.string.action_menu_delete)),
                    FileItemPopupMenu.Item(3, getString(R.string.action_menu_attribute))
                )
                if (!fileItems[position].isDirectory) {
                    entries.add(FileItemPopupMenu.Item(4, getString(R.string.action_menu_share)))
                    entries.add(FileItemPopupMenu.Item(5, getString(R.string.action_menu_open_method)))
                    entries.add(FileItemPopupMenu.Item(6, getString(R.string.action_open_in_browser)))
                }
                entries.add(FileItemPopupMenu.Item(7, getString(R.string.action_menu_multiple_choice)))
                // The listener gets the adapter position, which stays meaningful only while
                // fileItems is unchanged.
                popupMenu = FileItemPopupMenu(requireContext(), entries, false, FileMenuItemClickListener(this@FileManagerFragment, position))
                popupMenu?.showAt(holder.itemView)
                true
            }
        }

        // The breadcrumb adapter shares tabItems, which loadData rebuilds before notifying it.
        binding?.tabListView?.adapter = ItemListAdapter<TabItem>().apply {
            items = tabItems
            layoutRes = R.layout.item_filelist_tab
            bindAction = { itemView, itemData ->
                itemView.findViewById<TextView>(R.id.tab_text1)?.text = itemData.name
            }
            clickAction = { _, position ->
                if (!currentPath.equals(tabItems[position].path, true)) {
                    val actionMode = binding?.toolbar!!
                    if (!actionMode.isActionModeActive) {
                        loadData(tabItems[position].path)
                    }
                }
            }
            longClickAction = { v, position ->
                val entries = mutableListOf(FileItemPopupMenu.Item(0, getString(R.string.action_menu_copy_path)))
                popupMenu = FileItemPopupMenu(requireContext(), entries, false, CopyLinkOnClickAction(this@FileManagerFragment, position))
                popupMenu?.showAt(v)
                true
            }
        }
        // Breadcrumbs scroll horizontally, and loadData scrolls them to the last entry.
        binding?.tabListView?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // Runs last, after the layout manager and adapter it relies on exist.
        loadData(path)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later coroutine steps reach views through binding?., so they skip view updates once this
        // is null.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any popup still open when the fragment is destroyed.
        popupMenu?.dismiss()
        popupMenu = null
    }

    /**
     * Pull-to-refresh, the fab and a tap on the subtitle all reload the current directory.
     */
    private fun onRefresh() {
        loadData(currentPath)
    }

    private fun onFabClick() {
        loadData(currentPath)
    }

    private fun onSubtitleClick() {
        loadData(currentPath)
    }

    /**
     * Switches to path. For example, "/storage/emulated/0/Download" gives the breadcrumbs storage,
     * emulated, 0 and Download. The root "/" is left out because the loop stops at the entry whose
     * parent is null.
     */
    fun loadData(path: String?) {
        // A null or empty path leaves everything unchanged, including the saved scroll state.
        if (path.isNullOrEmpty()) return

        // 保存当前路由滚动位置
        val currentPosition = when (val layoutManager = currentLayoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            // 处理未知的布局管理器
            else -> 0
        }
        // topOffset is null when no child view is laid out, such as for an empty list.
        val firstView = currentLayoutManager.getChildAt(0)
        val topOffset = firstView?.top
        // The entry is stored under the directory being left, before currentPath changes.
        scrollStates[currentPath.toString()] = ScrollState(currentPosition, topOffset)

        val directory = File(path)
        // The absolute form is used for the title, the stored default path and later scroll-state
        // keys.
        currentPath = directory.absolutePath
        binding?.toolbar?.title = currentPath
        val actionMode = binding?.toolbar
        if (actionMode != null) {
            var fileCount = 0
            var dirCount = 0
            // listFiles returns null for an unreadable or missing directory, giving zero counts
            // and the empty subtitle. Hidden entries count only when hidden files are shown, the
            // same rule LoadDataCoroutine uses.
            directory.listFiles()?.forEach {
                if (it.isDirectory) {
                    if (AppSettings.getHiddenFileChecked() || !it.isHidden) {
                        ++dirCount
                    }
                } else if (AppSettings.getHiddenFileChecked() || !it.isHidden) {
                    ++fileCount
                }
            }
            // Chooses among four strings. For example, 3 folders and 0 files uses
            // action_folder_count with 3, while 2 and 5 uses the combined string with folders
            // first.
            actionMode.subtitle = if (fileCount == 0 && dirCount == 0) {
                getString(R.string.empty)
            } else if (fileCount == 0) {
                String.format(getString(R.string.action_folder_count), dirCount)
            } else if (dirCount == 0) {
                String.format(getString(R.string.action_files_count), fileCount)
            } else {
                String.format(getString(R.string.action_folder_and_files_count), dirCount, fileCount)
            }
        }

        // The path is stored even if the directory turns out to be unreadable below.
        AppSettings.putString("sp_file_manager_default_path", currentPath!!)

        tabItems.clear()
        var dir: File? = directory
        while (dir?.parentFile != null) {
            tabItems.add(TabItem(dir.name, dir.absolutePath))
            dir = dir.parentFile
        }
        tabItems.reverse()
        binding?.tabListView?.adapter?.notifyDataSetChanged()
        // Posted so the scroll happens after the tab list has laid out the new items, landing on
        // the last tab, the current directory.
        binding?.tabListView?.post { binding?.tabListView?.smoothScrollToPosition((binding?.tabListView?.adapter?.itemCount ?: 1) - 1) }

        if (directory.exists() && directory.canRead()) {
            // The spinner stays on and the list disabled until LoadResultCoroutine runs on the
            // main thread.
            binding?.swipeRefreshLayout?.isRefreshing = true
            binding?.fileListView?.isEnabled = false
            // The stored direction sets the comparators' sign: 1 ascending, -1 descending.
            sortOrder = -1
            if (AppSettings.getPreferences().getBoolean("sp_file_manager_sort_by_asc", false)) {
                sortOrder = 1
            }
            // The raw path goes along so the finished load can look up its saved scroll state.
            LoadDataCoroutine(this, directory, path).start()
        } else  if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R && (path.contains("/Android/data") || path.contains("/Android/obb"))) {
            // The grant asked for and listed is the one of the tree the path lies in, data or obb.
            val tree = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2F" + if (path.contains("/Android/obb")) "obb" else "data"
            // The grant must match the tree URI string exactly. return@forEach ends only the
            // current iteration, and later grants are still checked without changing the result.
            var hasPermission = false
            requireContext().contentResolver.persistedUriPermissions.forEach {
                if (it.isReadPermission && tree == it.uri.toString()) {
                    hasPermission = true
                    return@forEach
                }
            }
            if (hasPermission) {
                // Files carry the document URI string as their path, folders their file path so a
                // tap lists them through the tree again; mimeType is empty, and the list is filled
                // directly, without the refresh spinner or sorting.
                var file = DocumentFile.fromTreeUri(requireContext(), Uri.parse(tree))
                // The requested folder is found by name below the tree's root.
                for (name in path.substringAfter("/Android/").split("/").drop(1)) file = file?.findFile(name)
                // When a name is not found, file becomes null and the list is left empty.
                fileItems.clear()
                if (file != null && file.isDirectory) {
                    file.listFiles().forEach {
                        val item = FileItem()
                        item.name = it.name
                        item.path = if (it.isDirectory) "$path/${it.name}" else it.uri.toString()
                        item.isDirectory = it.isDirectory
                        item.isHidden = false
                        item.lastModified = it.lastModified()
                        item.mimeType = ""
                        item.size = it.length()
                        fileItems.add(item)
                    }
                }
                adapter.notifyDataSetChanged()
            } else {
                val file = DocumentFile.fromTreeUri(requireContext(), Uri.parse(tree))
                // Opens the tree picker; on O and later it starts at the path's tree. Its
                // result is not handled here, and the list is left empty meanwhile.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                // The persistable and prefix grant flags let a picked tree be kept as a persisted
                // grant that covers the folders below it.
                intent.flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    intent.putExtra(
                        DocumentsContract.EXTRA_INITIAL_URI,
                        file!!.uri
                    )
                }

                // launch throws when no activity can handle the intent, and a toast is shown
                // instead.
                try {
                    openTreeLauncher.launch(intent)
                } catch (e: Exception) {
                    ToastUtils.showRes(requireContext(), R.string.toast_intent_failed)
                }
                fileItems.clear()
                adapter.notifyDataSetChanged()
            }
        } else {
            // Anything else, such as a missing folder or one readable only through a document tree
            // before Android 11, empties the list after the toast.
            ToastUtils.show(requireContext(), getString(R.string.toast_path_not_exists_or_not_accessible))
            fileItems.clear()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Drives the toolbar action mode for multi-select, whose menu ids 0 and 1 are delete and
     * select all.
     */
    val actionModeCallback = object : ToolbarActionMode.ActionModeCallback {
        override fun onMenuItemClicked(actionMode: ToolbarActionMode, menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                0->{
                    // The message shows the selection count. Only the positive button runs
                    // DialogActionListener, which gets the action mode.
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage(String.format(getString(R.string.dialog_title_delete_files_items_count), adapter.selectedItems.size))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, DialogActionListener(this@FileManagerFragment, actionMode))
                        .create().show()
                }
                1 -> {
                    // Toggles only positions not already selected, so earlier selections stay
                    // selected.
                    for (i in adapter.items.indices) {
                        if (!adapter.selectedItems.containsKey(i)) {
                            adapter.toggleSelection(i)
                        }
                    }
                    actionMode.invalidateActionMode()
                }
            }
            return true
        }
        override fun onCreateActionMode(actionMode: ToolbarActionMode, menu: Menu) {
            // The fab is hidden for the action mode's lifetime and shown again in
            // onDestroyActionMode.
            binding?.fab?.hide()
            menu.add(0, 0, 0, getString(R.string.action_menu_delete)).setIcon(R.drawable.ic_menu_item_empty)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.add(1, 1, 1, getString(R.string.action_menu_select_all)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT)
        }
        override fun onPrepareActionMode(actionMode: ToolbarActionMode, menu: Menu) {
            // Runs on every invalidateActionMode. Once the selection reaches zero, the mode closes
            // itself.
            actionMode.mode.title = String.format(getString(R.string.action_selected_count), adapter.selectedItems.size)
            if (adapter.selectedItems.size == 0) {
                actionMode.finishActionMode()
            }
        }
        override fun onDestroyActionMode(actionMode: ToolbarActionMode) {
            // Clears all selections, then rebinds every row with R.id.item_file_checked as the
            // change payload.
            adapter.selectedItems.clear()
            adapter.notifyItemRangeChanged(0, adapter.itemCount, R.id.item_file_checked)
            binding?.fab?.show()
        }
    }

    companion object {
        const val DEFAULT_SORT = 0

        /**
         * Stores path under the "path" key that onViewCreated reads for the first load.
         */
        fun newInstance(path: String): FileManagerFragment {
            val args = Bundle()
            args.putString("path", path)
            val fragment = FileManagerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lists and sorts one directory off the main thread.
     */
    private class LoadDataCoroutine(private val fragment:FileManagerFragment, private val file:File, private val path:String) {
        fun start() {
            // Cancelling the earlier job also applies to a running search. Its withContext step
            // checks for cancellation, so a cancelled job does not deliver results.
            fragment.loadJob?.cancel()
            fragment.loadJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                val results = mutableListOf<FileItem>()
                file.listFiles()?.forEach {
                    // Hidden entries are skipped unless hidden files are shown.
                    if (it.isHidden && !AppSettings.getHiddenFileChecked()) {

                    } else {
                        val item = FileItem()
                        item.name = it.name
                        item.path = it.absolutePath
                        item.isHidden = it.isHidden
                        item.lastModified = it.lastModified()
                        item.isDirectory = it.isDirectory
                        // Only files get an extension, stored as mimeType, and a size.
                        if (it.isFile) {
                            item.mimeType = it.extension
                            item.size = it.length()
                        }
                        results.add(item)
                    }
                }
                // Reads the stored sort index each time, so a new choice takes effect on the next
                // load.
                val comparator = when (AppSettings.getPreferences().getInt("sp_file_manager_sort_by", 0)) {
                    0 -> fragment.nameComparator
                    1 -> fragment.timeComparator
                    2 -> fragment.sizeComparator
                    else -> fragment.defaultComparator
                }
                results.sortWith(comparator)
                // The adapter and views may only be touched on the main thread.
                withContext(Dispatchers.Main) {
                    LoadResultCoroutine(fragment, results, path).start()
                }
            }
        }
    }

    /**
     * Applies a finished listing on the main thread and restores the scroll position saved for
     * path.
     */
    private class LoadResultCoroutine(private val fragment:FileManagerFragment, private val items:List<FileItem>, private val path:String) {
        fun start() {
            fragment.binding?.swipeRefreshLayout?.isRefreshing = false
            fragment.binding?.fileListView?.isEnabled = true
            fragment.fileItems.clear()
            fragment.fileItems.addAll(items)
            fragment.adapter.notifyDataSetChanged()

            // Stops any ongoing fling first, so the posted runnable's restored position is not
            // overridden by the old scroll.
            fragment.binding?.fileListView?.stopScroll()
            fragment.binding?.fileListView?.post(ScrollToPathRunnable(fragment.binding!!.fileListView, fragment.scrollStates, path))
        }
    }

    /**
     * Search swaps toolbar items: when expanded, only the filter item 0 is shown among ids 0 to 3.
     * Collapsing restores items 1 to 3 and reloads the directory.
     */
    private class SearchCollapseListener(private val menu: Menu, private val fragment:FileManagerFragment) : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            menu.findItem(0).isVisible = false
            menu.findItem(1).isVisible = true
            menu.findItem(2).isVisible = true
            menu.findItem(3).isVisible = true
            // Replaces the search results with a fresh listing of the directory that was searched.
            fragment.loadData(fragment.currentPath)
            return true
        }

        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            menu.findItem(0).isVisible = true
            menu.findItem(1).isVisible = false
            menu.findItem(2).isVisible = false
            menu.findItem(3).isVisible = false
            return true
        }
    }

    /**
     * Searches below currentPath for query on the IO dispatcher. It shares loadJob with directory
     * loads, so either one cancels the other.
     */
    private class SearchQueryCoroutine(private val fragment:FileManagerFragment, private val query:String) {
        fun start() {
            fragment.loadJob?.cancel()
            fragment.loadJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                val results = StorageUtils.search(File(fragment.currentPath!!), query, false)
                withContext(Dispatchers.Main) {
                    SearchResultCoroutine(fragment, results).start()
                }
            }
        }
    }

    /**
     * Applies search results on the main thread without sorting them.
     */
    private class SearchResultCoroutine(private val fragment:FileManagerFragment, private val list:List<FileItem>) {
        fun start() {
            fragment.binding?.swipeRefreshLayout?.isRefreshing = false
            // An empty result keeps the current list and only shows a toast.
            if (list.isNotEmpty()) {
                fragment.fileItems.clear()
                fragment.fileItems.addAll(list)
                fragment.adapter.notifyDataSetChanged()
            } else {
                ToastUtils.show(fragment.requireContext(), "无结果")
            }
        }
    }
}
