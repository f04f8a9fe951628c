/*
 * Runs the browser screen: it inflates the view binding, connects the toolbars, find bar, sniff
 * bar, ad-mark bar and console panel to their handlers, and shows the current tab's view in its
 * container. Tabs are kept in TabRegistry as the controllers list plus currentController.
 * newWebTab and newHomeTab add to that list, selectTab swaps which view is shown, and closeTab
 * removes a tab and picks a neighbour. Typed text, intents, fragment results, gestures and
 * main-menu ids all end in handleUrl, openUrl or openNewTab, which load into the current web tab
 * or a new one. As BrowserController it also receives the pages' events (progress, new windows,
 * long presses, full-screen video, console lines) and shows them in the bars. onStop saves the web
 * tabs' URLs, and restoreTabs reads them on the next fresh start.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.webkit.ConsoleMessage
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebView.HitTestResult
import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.TranslateFragment
import app.download.ImageUtils
import app.download.PrintLayoutCallback
import app.download.RemoveViewOnEndListener
import app.files.ui.ItemListAdapter
import app.download.DownloadHelper
import app.download.QrCodeDecoder
import app.download.ShareHelper
import app.download.WebDomScripts
import app.download.PrefsKt.getAppLayout
import app.download.PrefsKt.getPrefs
import app.download.PrefsKt
import app.download.ShakeDetector
import app.download.ToolbarLayouts
import app.databinding.BrowserBinding
import app.settings.DataClearFragment
import app.settings.HeadersSettingsFragment
import app.bookmark.model.SpeedDial
import app.settings.WebSetupUpdateFragment
import app.download.SpeechInput
import app.browser.BrowserController
import app.browser.DialogActionListener
import app.browser.MediaItem
import app.browser.TabRegistry
import app.browser.ui.CustomWebView
import app.browser.ui.LoadingDialogFragment
import app.browser.ui.VideoControlView
import app.browser.ui.WebViewActionTask
import app.dialog.ShareDialogFragment
import app.browser.StringToaster
import app.files.model.FileItem
import app.download.BitmapUtils
import app.util.ToastUtils
import app.ui2.ErrorToast
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.Calendar
import org.json.JSONArray
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import org.dalvolor.b2.receiver.ShortcutReceiver
import org.dalvolor.b2.ui.activities.MainActivity
import org.dalvolor.b2.view.AdMarkBottomMenuView
import org.dalvolor.b2.widget.HomeGridLayout
import org.dalvolor.b2.widget.VDHLayout

/**
 * Page clients and other screens reach this fragment through the BrowserController overrides near
 * the end. Most of those overrides only change a bar's visibility or the URL bar's text, and each
 * one tolerates a missing view by using safe calls on binding.
 */
class BrowserFragment : Fragment(), BrowserController {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever there is no view.
     * Most methods use safe calls on it. The few that use !! (onViewCreated, getContentView, the
     * screenshot branch) throw if they are called without a view.
     */
    @JvmField
    var binding: BrowserBinding? = null

    /** The full-screen video view and its callback, while a page shows one (showCustomView). */
    @JvmField
    var fullscreenView: View? = null
    /**
     * Told through onCustomViewHidden by exitFullscreen, so the page learns that its full-screen
     * view is gone.
     */
    @JvmField
    var fullscreenCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * The page's own full-screen view, which sits inside the holder kept in fullscreenView.
     * exitFullscreen clears it together with the other two fields.
     */
    @JvmField
    var customView: View? = null

    /** The tab overview, shown over the content area by ActionClickListener3 action 18. */
    @JvmField
    var historyFragment: Fragment? = null

    /** What the tab overview's actions do to the tabs. */
    private val tabListListener = object : TabListFragment.OnClearListener {
        // The position is used as an index straight into TabRegistry.controllers, so the
        // overview's rows must be in that list's order. An index outside the list throws.
        override fun onOpen(position: Int) = selectTab(TabRegistry.controllers[position])
        // Opens a second tab at that tab's albumUrl. If albumUrl is null, openNewTab loads the
        // homepage address instead, or nothing when no homepage is set.
        override fun onOpenInNewTab(position: Int) = openNewTab(TabRegistry.controllers[position].albumUrl)
        // Closing goes through closeTab, which picks the next tab to show if the closed one was
        // current.
        override fun onRemove(position: Int) = closeTab(TabRegistry.controllers[position])
        // The single-tab clear does the same as onRemove.
        override fun onClear(position: Int) = closeTab(TabRegistry.controllers[position])
        // The list is copied first because closeTab removes from TabRegistry.controllers while the
        // loop runs. Example with tabs [A, B] and A current: closing A selects B, then closing B
        // finds no neighbour and adds a new home tab. That new tab is not in the copy, so it stays
        // open.
        override fun onClear() = TabRegistry.controllers.toList().forEach { closeTab(it) }
        override fun clearHistory() {
            (TabRegistry.currentController as? WebViewManagerView)?.clearHistory()
        }
        // Safe casts skip home tabs, so only the web tabs' histories are cleared.
        override fun clearAllHistory() =
            TabRegistry.controllers.forEach { (it as? WebViewManagerView)?.clearHistory() }
    }

    /** Time of the last back press that asked to press again to exit (BackPressHandler). */
    @JvmField
    var lastBackPressTime = 0L

    /**
     * Created lazily by speak, or replaced outright by the main menu's "tts" item. Both paths
     * assign this field, so the newest engine is the one used.
     */
    @JvmField
    var tts: TextToSpeech? = null

    /** The pages' console lines (BrowserChromeClient), shown by the "log" panel. */
    @JvmField
    val consoleMessages: MutableList<String> = mutableListOf()

    /** The console panel's rows (LogItemBinder colours each by its level). */
    @Suppress("UNCHECKED_CAST")
    private val consoleAdapter = ItemListAdapter(consoleMessages).setLayout(android.R.layout.simple_list_item_1)
        .setBindAction(LogItemBinder.INSTANCE as (View, String) -> Unit)

    /** Voice input (DismissTabAction starts it; SpeechRecognitionListener hands its text on). */
    @JvmField
    var speechInput: SpeechInput? = null

    /**
     * Built once per view in onViewCreated and dismissed by handleSpeechText when recognised text
     * arrives.
     */
    @JvmField
    var speechDialog: Dialog? = null

    /** A shake on the home tab shows a picture grid (EasterEggLambda). */
    private var shakeDetector: ShakeDetector? = null

    /** Watched for copied links (ClipboardListener). */
    @JvmField
    var clipboardManager: ClipboardManager? = null

    /** The home wallpaper picker (HomeMenuClickListener). */
    @JvmField
    val imagePicker: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { picked ->
            val wallpaper = File(requireContext().filesDir, "wallpaper.jpg")
            // The picked image is copied beside the wallpaper first, so a failed copy keeps the old one.
            val copy = File(requireContext().filesDir, "wallpaper.jpg.tmp")
            // The rename counts as part of the copy: if it fails, an IOException is thrown so that
            // the temporary file is removed and the old wallpaper stays.
            try {
                // openInputStream can return null. Then nothing is written, the temporary file
                // never exists, renameTo returns false, and the catch below shows the error.
                requireContext().contentResolver.openInputStream(picked)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
                if (!copy.renameTo(wallpaper)) throw IOException("Cannot replace " + wallpaper.absolutePath)
            } catch (e: IOException) {
                // Removes any partial copy, so a failed pick leaves no temporary file behind.
                copy.delete()
                ErrorToast.showError(e, requireContext())
                // Skips the second copy and the change flag, so a failed pick changes nothing that
                // the home tab reads.
                return@let
            }
            // The second copy is overwritten each time (overwrite = true), so it always matches
            // the newly picked image.
            wallpaper.copyTo(File(requireContext().filesDir, "wallpaper_normal.jpg"), true)
            // Marks settings as changed. applySettingsChange then lays the toolbar out again and
            // resumes the home tab the next time this fragment resumes or is shown again.
            PrefsKt.setSpChange(true)
        }
    }

    /** Asks for the permissions a page wants (DialogActionListener 3). */
    @JvmField
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    /** Picks a file for a page's file input (showFileChooser). */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Hands the picked URIs to the page's pending file input as an array. A null list is passed on
     * as null.
     */
    private val fileChooser = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        filePathCallback?.onReceiveValue(uris?.toTypedArray())
        // The callback is dropped after one answer, so a later result cannot answer the same
        // request twice.
        filePathCallback = null
    }

    /**
     * Dialogs go on childFragmentManager without a tag, so they belong to this fragment's
     * lifecycle.
     */
    private fun showDialog(dialog: DialogFragment) = dialog.show(childFragmentManager, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BrowserBinding.inflate(inflater, container, false)
        // Safe right after the assignment above. The view stays reachable through binding until
        // onDestroyView clears it.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Local non-null copy, which the listeners below capture for this view's lifetime.
        val binding = binding!!
        // Registered first, so tabs and dialogs created below can already reach this controller
        // through TabRegistry.
        TabRegistry.browserController = this
        // A fresh tab overview for each view, with the same tabListListener attached each time.
        historyFragment = TabListFragment().apply { setOnClearListener(tabListListener) }
        // Tied to viewLifecycleOwner, so the back callback is removed when the view is destroyed
        // and added again with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(this))
        // Screens send a URL to open, URLs for new tabs or a scan result back to the browser.
        parentFragmentManager.setFragmentResultListener("requestKey_browser", viewLifecycleOwner) { _, result ->
            result.getString("bundleKey_loadUrl")?.let { handleUrl(it) }
            // Each URL gets its own background tab. foreground is false, so the tab shown now
            // stays current.
            result.getStringArrayList("bundleKey_newTab")?.forEach { openBackgroundTab(it, false, null) }
            // A scan result is treated like typed text. One bundle may carry several keys, and all
            // of them are handled in this order.
            result.getString("bundleKey_scanResult")?.let { handleUrl(it) }
        }
        // The listener is attached before anything can start recognition, so results always reach
        // SpeechRecognitionListener.
        speechInput = SpeechInput(requireContext()).also { it.listener = SpeechRecognitionListener(this) }
        // One reusable prompt dialog; it is shown elsewhere and dismissed by handleSpeechText.
        speechDialog = MaterialAlertDialogBuilder(requireContext()).setMessage(R.string.action_please_speak).create()
        clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Each clipboard change is checked by ClipboardListener for a copied link.
        clipboardManager!!.addPrimaryClipChangedListener(ClipboardListener(this))
        // Any editor action (Go, Enter and so on) submits the bar's text, whatever action id the
        // keyboard sends.
        binding.searchText.setOnEditorActionListener { v, _, _ ->
            handleUrl(v.text.toString())
            // Returning true consumes the action, so the keyboard does not also run its default
            // behaviour.
            true
        }
        // Short presses on the bottom navigation buttons. Long presses are set further down.
        binding.backButton.setOnClickListener { goBack() }
        binding.forwardButton.setOnClickListener { goForward() }
        binding.bottomActionButton.setOnClickListener { goHome() }
        // Both indicator buttons send action 18, so whichever bar the layout shows opens the same
        // tab overview.
        binding.bottomIndicatorButton.setOnClickListener(ActionClickListener3(this, 18))
        binding.toolbarIndicatorButton.setOnClickListener(ActionClickListener3(this, 18))
        // Both end buttons send action 19 for the same reason: only one of them is visible in each
        // layout.
        binding.bottomEndButton.setOnClickListener(ActionClickListener3(this, 19))
        binding.toolbarEndButton.setOnClickListener(ActionClickListener3(this, 19))
        binding.toolbarActionButton.setOnClickListener(ActionClickListener3(this, 8))
        binding.toolbarStartButton.setOnClickListener(ActionClickListener3(this, 7))
        // Long presses pass a fixed slot number to ToolbarLongClickListener: 0 for the URL bar and
        // 3 to 7 for the bottom bar's buttons.
        binding.backButton.setOnLongClickListener(ToolbarLongClickListener(this, 3))
        binding.forwardButton.setOnLongClickListener(ToolbarLongClickListener(this, 4))
        binding.bottomActionButton.setOnLongClickListener(ToolbarLongClickListener(this, 5))
        binding.bottomIndicatorButton.setOnLongClickListener(ToolbarLongClickListener(this, 6))
        binding.bottomEndButton.setOnLongClickListener(ToolbarLongClickListener(this, 7))
        binding.searchText.setOnLongClickListener(ToolbarLongClickListener(this, 0))
        // The bottom end button also gets a touch listener on top of its click and long-click
        // listeners, for gestures started on it.
        binding.bottomEndButton.setOnTouchListener(GestureTouchListener(this))
        (binding.toolbarContainer as VDHLayout).setOnChangedListener {
            // A horizontal drag of the toolbar runs a gesture setting: true reads the drag-right
            // action and false the drag-left one. The number goes to handleGesture; for example, a
            // stored 2 runs goForward.
            handleGesture(binding.topBar, if (it) PrefsKt.getGestureDragRight() else PrefsKt.getGestureDragLeft())
        }
        // Swipes on the page area are handed to SwipeGestureListener.
        binding.gestureLayout.setGestureListener(SwipeGestureListener(this))
        // The find bar's close, next and previous buttons use action codes 16, 15 and 14.
        binding.findBar.findClose.setOnClickListener(ActionClickListener3(this, 16))
        binding.findBar.findNext.setOnClickListener(ActionClickListener3(this, 15))
        binding.findBar.findPrevious.setOnClickListener(ActionClickListener3(this, 14))
        // The find input's text changes are watched by FindTextWatcher.
        binding.findBar.findInput.addTextChangedListener(FindTextWatcher())
        // A tap on the URL bar sends action 11 rather than just starting to edit in place.
        binding.searchText.setOnClickListener(ActionClickListener3(this, 11))
        // The sniff bar's four buttons use action codes 1 to 4. setLoadingVisible(false) is what
        // shows this bar.
        binding.sniffPlay.setOnClickListener(ActionClickListener3(this, 1))
        binding.sniffFloating.setOnClickListener(ActionClickListener3(this, 2))
        binding.sniffMore.setOnClickListener(ActionClickListener3(this, 3))
        binding.sniffClose.setOnClickListener(ActionClickListener3(this, 4))
        // Mark mode's bottom menu. Ids 0 to 3 have their own handlers, and any other id falls
        // through to action 12.
        binding.adMarkBar.setOnActionListener(object : AdMarkBottomMenuView.OnActionListener {
            // The when picks a click listener and onClick is called on it at once, with the bar as
            // the view. Example: itemId 3 runs action 13, and itemId 9 runs action 12.
            override fun onItemSelected(itemId: Int) = when (itemId) {
                0 -> WebViewActionListener.SHOW_PAGE_INFO
                1 -> WebViewAction.HIGHLIGHT
                2 -> WebViewActionListener.INSPECT_AD
                3 -> ActionClickListener3(this@BrowserFragment, 13)
                else -> ActionClickListener3(this@BrowserFragment, 12)
            }.onClick(binding.adMarkBar)
            // Showing and hiding the bar need no extra work here.
            override fun onShow() {}
            override fun onHide() {}
        })
        // Pull-to-refresh. onPageFinished stops the spinner again.
        binding.swipeRefreshLayout.setOnRefreshListener(ScrollToTopRefresh.INSTANCE)
        // The checker decides whether the page can still scroll up, which is what lets a pull
        // start a refresh.
        binding.swipeRefreshLayout.setOnChildScrollUpCallback(ViewEffects.SCROLL_UP_CHECKER)
        // The detector is only created here. onResume starts it and onPause stops it, so it
        // listens only while the screen is in front.
        val easterEgg = EasterEggLambda(this)
        shakeDetector = ShakeDetector(requireContext()) { easterEgg.invoke() }
        // The console panel's list. Lines are added by logConsoleMessage, and the close button
        // gets the adapter it needs.
        binding.console.consoleList.layoutManager = LinearLayoutManager(requireContext())
        binding.console.consoleList.adapter = consoleAdapter
        binding.console.consoleClose.setOnClickListener(app.files.ui.ActionClickListener(this, consoleAdapter))
        // The bars are laid out for the app layout setting before any tab is shown.
        updateToolbar(null)
        // An empty registry means no tabs yet: a home tab is opened, then the last session's tabs.
        // A non-empty registry means the tabs outlived the old view, so the current one is only
        // put back into the new container.
        if (TabRegistry.controllers.isEmpty()) {
            // The home tab is selected first. Restored tabs open in the background after it, so
            // the home tab stays on screen.
            selectTab(newHomeTab())
            restoreTabs()
        } else {
            // selectTab removes the tab's view from its old parent before adding it here, so
            // moving it out of the destroyed view's container works.
            TabRegistry.currentController?.let { selectTab(it) }
        }
        // Only a fresh start opens the launch intent; a recreated screen has its tabs already.
        if (savedInstanceState == null) handleIntent(requireActivity().intent)
        // Start-up work runs only on a fresh start, not when the view is recreated.
        if (savedInstanceState == null) lastInit()
    }

    /** The start-up work: the day's hot words and cache wipe, the daily wallpaper, the update check, the automatic cloud backup. */
    private fun lastInit() {
        // Read once, so every day and week value below comes from the same moment.
        val calendar = Calendar.getInstance()
        lifecycleScope.launch(Dispatchers.IO) {
            // Given the day of the year and invoked at once, still on the IO dispatcher.
            CacheRefreshCoroutine(this@BrowserFragment, calendar.get(Calendar.DAY_OF_YEAR))()
            // The day of the month is stored and compared below: if the wallpaper was last changed
            // on the 5th, another launch on the 5th skips it and the 6th runs it.
            val wallpaperDay = calendar.get(Calendar.DAY_OF_MONTH)
            // Off by default: both the daily wallpaper switch and a new day are needed.
            if (PrefsKt.getPrefs().getBoolean(getString(R.string.sp_daily_wallpaper), false) && PrefsKt.getPrefs().getInt("sp_change_wallpaper_day", 0) != wallpaperDay) {
                // The day is stored before the work, so a second launch the same day does not
                // repeat it.
                PrefsKt.putInt("sp_change_wallpaper_day", wallpaperDay)
                LastInitCoroutine(this@BrowserFragment)
            }
            // Runs on every fresh start, on the IO dispatcher.
            UpdateChecker.check(this@BrowserFragment)
            // 1 backs up daily, 2 weekly.
            val interval = PrefsKt.getWebdavSyncAutoInterval()
            // Any interval other than 1 is compared by week of year. Example: interval 2 in week
            // 14 with 13 stored stores 14 and backs up, and later launches in week 14 skip it.
            val period = calendar.get(if (interval == 1) Calendar.DAY_OF_YEAR else Calendar.WEEK_OF_YEAR)
            // An interval of 0 or less turns the automatic backup off. The default of -1 never
            // matches a real period, so the first launch after turning it on always backs up.
            if (interval > 0 && PrefsKt.getPrefs().getInt("sp_webdav_sync_auto_period", -1) != period) {
                // The period is stored before the backup runs, so this period is marked done even
                // if the job fails.
                PrefsKt.putInt("sp_webdav_sync_auto_period", period)
                AutoBackupJob.run(this@BrowserFragment)
            }
        }
    }

    /** "Restore tabs on start": the last session's web tabs open again, always (2) or when the user agrees (1). */
    private fun restoreTabs() {
        // Reads what onStop wrote, or "[]" when nothing has been saved. Text that is not a JSON
        // array makes the JSONArray constructor throw JSONException.
        val saved = JSONArray(PrefsKt.getPrefs().getString("sp_restore_tabs_urls", "[]"))
        // Each entry is read as a string, in the order the tabs had when saved.
        val urls = List(saved.length()) { saved.getString(it) }
        // With nothing saved, no dialog is shown.
        if (urls.isEmpty()) return
        // 2 restores without asking and 1 asks first; any other value restores nothing. Restored
        // tabs open in the background, so the current tab stays shown.
        when (PrefsKt.getRestoreTabs()) {
            // The same background-tab path as the fragment-result listener in onViewCreated.
            2 -> urls.forEach { openBackgroundTab(it, false, null) }
            // The dialog asks once for all the URLs. Cancel keeps the saved list, which onStop
            // then replaces with the tabs open at that time.
            1 -> MaterialAlertDialogBuilder(requireContext(), 0)
                .setTitle(R.string.dialog_title_restore_tabs)
                .setPositiveButton(android.R.string.ok) { _, _ -> urls.forEach { openBackgroundTab(it, false, null) } }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }


    /**
     * Paired with onResume, so shakes are only detected while the screen is active.
     */
    override fun onPause() {
        super.onPause()
        // Nothing is stopped if onViewCreated has not created the detector yet.
        shakeDetector?.stop()
    }

    /** The web tabs' addresses are kept for the next start (restoreTabs). */
    override fun onStop() {
        // Saved on every stop, so the list follows the latest tabs even if the process ends later
        // without warning.
        super.onStop()
        // Only web tabs with a URL are kept, in list order. Example: [home, web at a, web at b]
        // saves ["a","b"].
        val urls = TabRegistry.controllers.mapNotNull { (it as? WebViewManagerView)?.url }
        // apply writes in the background; restoreTabs reads the same key.
        PrefsKt.getPrefs().edit().putString("sp_restore_tabs_urls", JSONArray(urls).toString()).apply()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tab views live on in TabRegistry, so they are detached from the old container before
        // the binding is dropped.
        binding?.container?.removeAllViews()
        // Later calls see no view and their safe calls do nothing.
        binding = null
    }

    /** Opens the URL of an ACTION_VIEW intent (links, the app widget, shortcuts). */
    fun handleIntent(intent: Intent?) {
        // A null intent or any other action does nothing. An ACTION_VIEW without data opens no
        // tab.
        when (intent?.action) {
            Intent.ACTION_VIEW -> intent.dataString?.let { openNewTab(it) }
            "org.dalvolor.b2.BOOKMARK" -> showFragment(BookmarkFragment.newInstance())
            "org.dalvolor.b2.HISTORY" -> showFragment(HistoryFragment())
            "org.dalvolor.b2.SEARCH" -> showFragment(SearchFragment())
        }
    }

    /** Typed text: a URL loads as it is; other words go to the selected search engine. */
    fun handleUrl(text: String?) {
        // Surrounding spaces are dropped, and null input returns.
        val input = text?.trim() ?: return
        // A blank entry loads nothing.
        if (input.isEmpty()) return
        // Full URLs and javascript: links are loaded unchanged. Text without spaces that looks
        // like a web address gets a scheme from guessUrl. Anything else, for example "how to
        // cook", becomes a search.
        val url = if (URLUtil.isValidUrl(input) || input.startsWith("javascript:")) {
            input
        } else if (!input.contains(' ') && Patterns.WEB_URL.matcher(input).matches()) {
            URLUtil.guessUrl(input)
        } else {
            searchUrl(input)
        }
        // openUrl decides between the current web tab and a new one.
        openUrl(url)
    }

    /** The selected search engine's URL for the words, its %s replaced by them. */
    fun searchUrl(words: String): String {
        // Asks the database for the selected engine on the calling thread. If no engine is
        // selected, or the engine has no URL, the !! below throws.
        val engine = AppDatabase.getInstance().getSearchEngineDao().getSelected(false)
        // Every %s is replaced by the percent-encoded words. Example: a template ending "q=%s"
        // with "a b" gives "q=a%20b".
        return engine!!.url!!.replace("%s", Uri.encode(words))
    }

    fun search(words: String?) {
        // Null words do nothing.
        words?.let { openUrl(searchUrl(it)) }
    }

    /** Loads the URL in the current web tab, or in a new web tab when the home tab shows. */
    override fun openUrl(url: String) {
        // Only a web tab can load the URL itself. The home tab, or no tab at all, leads to a new
        // web tab.
        val current = TabRegistry.currentController
        if (current is WebViewManagerView) {
            // The address is typed into the URL bar only after the load starts, so the bar shows
            // what was asked for.
            current.openUrl(url)
            binding?.searchText?.setText(url)
        } else {
            // openNewTab also selects the new tab and updates the URL bar itself.
            openNewTab(url)
        }
    }

    /**
     * Overload used by other classes: the choice of tab is made here.
     */
    fun openUrl(url: String?, newTab: Boolean, extra: Any?) {
        // A new tab is opened even for a null url, and then loads the homepage. In the current
        // tab, a null url loads nothing.
        if (newTab) openNewTab(url) else url?.let { openUrl(it) }
    }

    /** Clears the current web tab's pages. */
    fun clearTab(extra: Any?) {
        (TabRegistry.currentController as? WebViewManagerView)?.destroyHistory()
    }

    /** A new web tab, in the tab list. */
    private fun newWebTab(): WebViewManagerView = WebViewManagerView(requireContext(), null, 0).also {
        // The controller is set before the tab joins the registry, so it can report back from the
        // start.
        it.setBrowserController(this)
        // The tab is added to the list but not selected; callers choose whether to show it.
        TabRegistry.INSTANCE.addController(it)
        // Refreshes the tab counters on both indicator buttons.
        updateTabState(true)
    }

    /** A new home tab, in the tab list. */
    private fun newHomeTab(): HomeGridLayout = HomeGridLayout(requireContext()).also {
        // Set the same way as for a web tab, so the home tab can open links through this fragment.
        it.browserController = this
        TabRegistry.INSTANCE.addController(it)
        // The counters include the new home tab at once.
        updateTabState(true)
    }

    /**
     * The tab is selected before loading, so the load's events find it as the current tab.
     */
    fun openNewTab(url: String?) {
        val tab = newWebTab()
        selectTab(tab)
        (url ?: PrefsKt.getHomepageAddress().ifEmpty { null })?.let { tab.openUrl(it) }
        // A null url leaves the URL bar empty.
        binding?.searchText?.setText(url)
    }

    /**
     * Unlike openNewTab, there is no homepage fallback: a null url leaves the tab blank.
     */
    fun openBackgroundTab(url: String?, foreground: Boolean, extra: Any?) {
        val tab = newWebTab()
        // The load starts before any selection, so a background tab fills in while another tab is
        // shown.
        url?.let { tab.openUrl(it) }
        // Only a foreground request shows the tab; otherwise the current tab stays.
        if (foreground) selectTab(tab)
    }

    /** Shows the tab in the tab container and makes it the current one. */
    fun selectTab(tab: MediaItem) {
        // The outgoing tab is stopped before the switch. Selecting the tab already current does
        // not stop it.
        TabRegistry.currentController?.takeIf { it !== tab }?.stop()
        // The current tab is set even without a view, so the registry stays right while the view
        // is gone.
        TabRegistry.currentController = tab
        // Only one tab view is in the container at a time.
        binding?.container?.let { container ->
            container.removeAllViews()
            (tab as View).let {
                (it.parent as? ViewGroup)?.removeView(it)
                // A View can have only one parent, and addView throws otherwise. The tab's view is
                // therefore first removed from the container of an earlier view.
                container.addView(it)
            }
        }
        // Resumed only after being attached, so it restarts inside the visible container.
        tab.resume()
        // A home tab gives null, which empties the URL bar.
        binding?.searchText?.setText((tab as? WebViewManagerView)?.url)
    }

    /** The tab before (false) or after (true) the current one, if any. */
    fun getAdjacentTab(next: Boolean): MediaItem? {
        // Example: with three tabs and the current one at index 1, next gives 2 and previous gives
        // 0. If the current tab is not in the list, indexOf returns -1, so next gives the first
        // tab and previous gives null.
        val index = TabRegistry.controllers.indexOf(TabRegistry.currentController) + if (next) 1 else -1
        // getOrNull returns null past either end instead of throwing.
        return TabRegistry.controllers.getOrNull(index)
    }

    /** Closes the tab; the one beside it is shown, or a new home tab when none is left. */
    fun closeTab(tab: MediaItem?) {
        // A null tab, such as a window that matched no tab in onWebViewReady, closes nothing.
        tab ?: return
        // The neighbour is taken from the current tab, not the closed one, before the removal. The
        // tab before it is preferred over the one after it.
        val next = getAdjacentTab(false) ?: getAdjacentTab(true)
        // Removed from the list first, so the counters and neighbours below no longer include it.
        TabRegistry.INSTANCE.removeController(tab)
        (tab as? WebViewManagerView)?.destroyHistory()
        // Another tab is selected only if the closed tab was current or no tab is current. Closing
        // a background tab leaves the current tab on screen.
        if (TabRegistry.currentController === tab || TabRegistry.currentController == null) {
            // When the closed current tab had no neighbour, a new home tab is opened, so the
            // screen never stays empty.
            selectTab(next ?: newHomeTab())
        }
        // Both indicator buttons show the new count.
        updateTabState(false)
    }

    fun openBookmarksPage() = showFragment(BookmarkFragment.newInstance())

    /** The URL bar's editor: the search screen, filled with the tab's URL. */
    fun showEditDialog(tab: MediaItem) {
        // The search screen receives the tab's albumUrl under "value" to start from.
        showFragment(SearchFragment().apply { arguments = bundleOf("value" to tab.albumUrl) })
    }

    /** Only a web page with a network URL can be bookmarked. */
    fun canAddBookmark(): Boolean =
        (TabRegistry.currentController as? WebViewManagerView)?.url?.let { URLUtil.isNetworkUrl(it) } ?: false

    /** The bookmark button shows whether the current page is bookmarked. */
    fun updateBookmarkState() {
        // Only a web tab has a URL to look up; the home tab clears the mark.
        val url = (TabRegistry.currentController as? WebViewManagerView)?.url
        // The button is marked only when the bookmark table has a row for exactly this URL.
        binding?.toolbarStartButton?.isSelected = url != null && AppDatabase.getInstance().getBookmarkDao().findByUrl(url) != null
    }

    fun clearSearchQuery(extra: Any?) {
        // Empties the URL bar only; nothing loaded changes.
        binding?.searchText?.setText("")
    }

    /** Shows or hides the browser's bars, leaving the page. */
    fun setUiVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the page takes over the freed space.
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding?.topBar?.visibility = visibility
        binding?.bottomBar?.visibility = visibility
    }

    /**
     * Link text is treated like typed text: a URL loads, other text is searched.
     */
    fun handleLink(text: String) = handleUrl(text)

    /**
     * A link always opens in a new foreground tab.
     */
    fun openLink(link: String) = openNewTab(link)

    fun shareLink(link: String?) {
        // The system chooser is titled with the link itself.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link), link))
    }

    /** A toolbar button's long press: the action chosen for it in the gesture settings (setting_entries_gesture). */
    fun handleGesture(view: View, action: Int) {
        // Gestures 6, 11 and 12 need a web tab; on the home tab they do nothing.
        val web = TabRegistry.currentController as? WebViewManagerView
        // 0 and any number not listed below do nothing.
        when (action) {
            1 -> goBack()
            2 -> goForward()
            3 -> goHome()
            4 -> ActionClickListener3(this, 18).onClick(view)
            5 -> ActionClickListener3(this, 19).onClick(view)
            6 -> web?.reload()
            7 -> openNewTab(null)
            8 -> closeTab(TabRegistry.currentController)
            // 9 moves to the previous tab and 10 to the next. At either end of the list nothing
            // happens.
            9 -> getAdjacentTab(false)?.let { selectTab(it) }
            10 -> getAdjacentTab(true)?.let { selectTab(it) }
            // pageUp(true) and pageDown(true) jump straight to the top and the bottom of the page
            // rather than one screen at a time.
            11 -> web?.current?.pageUp(true)
            12 -> web?.current?.pageDown(true)
            13 -> openBookmarksPage()
            14 -> showFragment(HistoryFragment())
            // 15 toggles both bars together, based on the top bar: hidden or gone shows them,
            // visible hides them.
            15 -> setUiVisible(binding?.topBar?.visibility != View.VISIBLE)
            16 -> showFindInPage()
        }
    }

    /**
     * Settings changed on another screen (sp_sp_change) show when the browser shows again: the
     * toolbar takes its height and button order anew, the home tab its customisation.
     */
    private fun applySettingsChange() {
        // The flag is read and cleared first, so only the first resume or show after a settings
        // change applies it.
        if (!PrefsKt.getSpChange()) return
        PrefsKt.setSpChange(false)
        // Both toolbar updates are posted and run after the current layout pass, in this order.
        view?.post(ToolbarAnimationRunnable(this, 0))
        view?.post(ToolbarAnimationRunnable(this, 1))
        (TabRegistry.currentController as? HomeGridLayout)?.resume()
    }

    /**
     * Fragments shown and hidden by a transaction get this call instead of onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only becoming visible applies the pending settings.
        if (!hidden) applySettingsChange()
    }

    /**
     * Paired with onPause.
     */
    override fun onResume() {
        super.onResume()
        shakeDetector?.start()
        // Settings changed on another screen are applied when the browser comes back to the front.
        applySettingsChange()
    }

    /** The page crop of BrowserDialogClickListener mode 1 (request 6666): its QR code's text goes to the URL bar. */
    @Deprecated("Fragment.onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and cancelled crops end here.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != 6666 || resultCode != Activity.RESULT_OK) return
        // The crop is read from crop.jpg in the cache folder, which the crop screen leaves there.
        val text = QrCodeDecoder.decode(BitmapFactory.decodeFile(File(requireContext().cacheDir, "crop.jpg").path))
        // An empty or failed decode shows the "not detected" toast. A found text is handled as if
        // typed, so a URL loads and other text is searched.
        if (text.isNullOrEmpty()) ToastUtils.show(requireContext(), R.string.toast_qr_code_not_detected) else handleUrl(text)
    }

    /** Speech input's text: it goes to the URL bar as if typed. */
    fun handleSpeechText(text: String) {
        // The prompt closes first, before the text is loaded.
        speechDialog?.dismiss()
        handleUrl(text)
    }

    /** Reads the text aloud, starting the speech engine on first use. */
    fun speak(text: String) {
        // An engine that already exists speaks at once. QUEUE_FLUSH drops anything it was still
        // saying.
        tts?.let {
            it.speak(text, TextToSpeech.QUEUE_FLUSH, null, "rss")
            return
        }
        // The first call creates the engine and speaks only once it starts successfully. If it
        // fails to start, the text is not spoken.
        tts = TextToSpeech(requireContext()) { status ->
            if (status == TextToSpeech.SUCCESS) tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "rss")
        }
    }

    /** An edge swipe: back from the left edge, forward from the right one. */
    fun setSwipeNavigation(back: Boolean) {
        // The edge is passed in as a boolean: true goes back and false goes forward.
        if (back) goBack() else goForward()
    }

    /** Lays the bars out for the app layout setting: 0 keeps the actions in the bottom bar, 1 in the top bar. */
    fun updateToolbar(extra: Any?) {
        // Without a view there is nothing to lay out.
        val binding = binding ?: return
        // Only layout 1 puts the actions in the top bar; 0 and any other value use the bottom bar.
        val top = PrefsKt.getAppLayout() == 1
        binding.bottomBar.visibility = if (top) View.GONE else View.VISIBLE
        binding.toolbarIndicatorButton.visibility = if (top) View.VISIBLE else View.GONE
        binding.toolbarEndButton.visibility = if (top) View.VISIBLE else View.GONE
        // The button orders of the app layout settings: row 1 is the bottom bar's, row 2 the top bar's.
        val row1 = mapOf("left" to binding.backButton, "right" to binding.forwardButton, "home" to binding.bottomActionButton,
            "tab" to binding.bottomIndicatorButton, "menu" to binding.bottomEndButton)
        val row2 = mapOf("mark" to binding.toolbarStartButton, "box" to binding.searchText, "reload" to binding.toolbarActionButton,
            "tab" to binding.toolbarIndicatorButton, "menu" to binding.toolbarEndButton)
        // Each id in the setting is moved to its index, one after another. Example:
        // ["home","left"] on [left,right,home,tab,menu] first gives [home,left,right,tab,menu],
        // then moves left to 1, which it already has. Buttons that are not named keep their order
        // after the named ones, and unknown ids are skipped.
        ToolbarLayouts.getActionbar1Items().forEachIndexed { i, id -> row1[id]?.let { binding.bottomBar.removeView(it); binding.bottomBar.addView(it, i) } }
        // The same reordering for the top bar, with the URL bar as one of its items.
        ToolbarLayouts.getActionbar2Items().forEachIndexed { i, id -> row2[id]?.let { binding.topBar.removeView(it); binding.topBar.addView(it, i) } }
        // Refreshes the tab counters, since the layout may just have shown an indicator button.
        updateTabState(false)
    }

    /** Opens the homepage address when one is set; otherwise shows the home tab, opening one when there is none. */
    fun goHome() {
        // A set homepage address wins: it loads in the current web tab, or in a new tab when the
        // home tab shows. The return stops the home-tab search below.
        PrefsKt.getHomepageAddress().ifEmpty { null }?.let { return openUrl(it) }
        // The first home tab in list order is reused, so goHome opens a new one only when no home
        // tab exists.
        val home = TabRegistry.controllers.firstOrNull { it is HomeGridLayout }
        selectTab(home ?: newHomeTab())
    }

    /**
     * The forward button is passed as the view, and it is null when there is no view.
     */
    fun goForward() = WebViewAction.NAVIGATE.onClick(binding?.forwardButton)

    /**
     * Only a web tab with back history moves; otherwise nothing happens.
     */
    fun goBack() {
        (TabRegistry.currentController as? WebViewManagerView)?.let { if (it.canGoBack2()) it.goBack2() }
    }

    fun showFindInPage() {
        // The find bar shows and its input takes focus, ready for typing.
        binding?.findBar?.findLayout?.visibility = View.VISIBLE
        binding?.findBar?.findInput?.requestFocus()
    }

    fun hideFindInPage() {
        // Hiding the bar also clears the highlighted matches in the current web tab.
        binding?.findBar?.findLayout?.visibility = View.GONE
        (TabRegistry.currentController as? WebViewManagerView)?.current?.clearMatches()
    }

    fun exitFullscreen() {
        // The holder is taken out of the window before the page is told, then every reference is
        // dropped. Calling this again finds null fields and does nothing.
        fullscreenView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        fullscreenCallback?.onCustomViewHidden()
        fullscreenView = null
        fullscreenCallback = null
        customView = null
    }

    /** Opens a screen over the browser; Back closes it. */
    override fun showFragment(fragment: Fragment) = BitmapUtils.navigate(this, fragment)

    /** The main menu's items, by the ids of ToolbarLayouts.getMainMenuItems. */
    fun handleMenuItem(id: String, view: View?) {
        // tab and web are null on the home tab, and each branch below deals with that.
        val tab = TabRegistry.currentController as? WebViewManagerView
        val web = tab?.current
        when (id) {
            "print" -> web?.let {
                // The page's own print adapter, with its title as the job name ("" if it has
                // none).
                val adapter = it.createPrintDocumentAdapter(it.title ?: "")
                // The PDF goes to the app's Documents folder, named by the current time in
                // milliseconds.
                val file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "${System.currentTimeMillis()}.pdf")
                // A4 paper at 600 dpi with no margins.
                val attributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
                // The file is created and opened for the print callback to write into.
                val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE)
                // Layout is started directly, without the system print dialog. PrintLayoutCallback
                // gets the adapter, ALL_PAGES and the open descriptor for the write that follows
                // layout.
                adapter.onLayout(null, attributes, null, PrintLayoutCallback(adapter, arrayOf(PageRange.ALL_PAGES), descriptor, requireContext()), null)
            }
            "save" -> tab?.let {
                // The save dialog starts with the page's title as the name.
                val content = layoutInflater.inflate(R.layout.dialog_save_page, null)
                val name = content.findViewById<TextInputEditText>(R.id.save_name).apply { setText(it.current.title) }
                val mht = content.findViewById<RadioButton>(R.id.save_mht)
                val source = content.findViewById<RadioButton>(R.id.save_source)
                // Each radio button's listener gets the other button, so the two stay linked.
                mht.setOnCheckedChangeListener(RadioCheckListener(source, 0))
                source.setOnCheckedChangeListener(RadioCheckListener(mht, 1))
                // The positive button gets no listener here; its real one is set below.
                val dialog = MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.context_menu_save).setView(content)
                    .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).show()
                // Set after show(), because getButton returns the button only once the dialog is
                // shown. A listener set this way replaces the builder's one, which would close the
                // dialog on every press.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(SaveWebPageClickListener(name, content.findViewById(R.id.save_name_layout), this, dialog, mht, it, source))
            }
            "log" -> {
                // The console preference is stored before the panel is shown.
                PrefsKt.setConsole(true)
                binding?.console?.root?.visibility = View.VISIBLE
            }
            "picMode" -> tab?.current?.evaluateJavascript(
                "(function(){var a=[];for(var i=0;i<document.images.length;i++){a.push(document.images[i].src+'·');}return a.toString();})()",
                ColorEvalCallback(tab, this, 1))
            "screenshot" -> web?.takeIf { it.width > 0 && it.height > 0 }?.let {
                // The visible part of the page, as BrowserDialogClickListener captures it.
                val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.RGB_565)
                // RGB_565 uses two bytes per pixel and has no alpha.
                val canvas = Canvas(bitmap)
                // A WebView draws its content at its scroll offset. Shifting the canvas back by
                // the scroll puts the visible part at the bitmap's origin; for example, scrollY
                // 1200 moves the drawing up by 1200.
                canvas.translate(-it.scrollX.toFloat(), -it.scrollY.toFloat())
                it.draw(canvas)
                // The screenshot is saved before the preview, under a name made from the current
                // time.
                ImageUtils.saveImage(requireContext(), bitmap, "${System.currentTimeMillis()}.png", null)
                // A preview of the shot is placed over the content.
                val shot = ImageView(requireContext()).apply { setImageBitmap(bitmap) }
                val content = binding!!.contentView
                content.addView(shot)
                // The preview shrinks to nothing in 400 ms. The listener gets the container, the
                // view and the bitmap for when the animation ends.
                shot.animate().scaleX(0f).scaleY(0f).setDuration(400).setListener(RemoveViewOnEndListener(content, shot, bitmap))
            }
            "translate" -> showDialog(TranslateFragment())
            "share" -> web?.url?.let { url ->
                if (PrefsKt.getSystemShareMenu()) {
                    // The system chooser, titled with the URL, when the setting asks for the
                    // system share menu.
                    startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), url))
                } else {
                    // Otherwise the app's own share sheet, given the page's title and URL.
                    ShareDialogFragment().apply { arguments = bundleOf("title" to web.title, "url" to url) }.show(childFragmentManager, null)
                }
            }
            "find" -> showFindInPage()
            "desktop" -> { PrefsKt.setBoolean(getString(R.string.sp_desktop), !PrefsKt.getDesktop()); web?.applyUserAgent(); web?.reload() }
            // A night mode chosen here ends following the system's, which ThemedActivity would put back.
            "night" -> {
                // Following the system is turned off first, so the manual choice below is the one
                // that stays.
                PrefsKt.setBoolean("sp_night_mode_follow_system", false)
                // Flips the stored night mode.
                PrefsKt.setBoolean(getString(R.string.sp_night_mode), !PrefsKt.getNightMode())
                // The page is updated to match the new setting.
                web?.setNightMode(PrefsKt.getNightMode())
                // Recreating the activity applies the new theme to the rest of the screen.
                requireActivity().recreate()
            }
            "img" -> { PrefsKt.setImageChoice(if (PrefsKt.getImageChoice() == 0) 1 else 0); web?.reload() }
            "speeddial" -> web?.url?.let { url ->
                val dao = AppDatabase.getInstance().getSpeedDialDao()
                // Toggles: a URL already in speed dial is removed silently; otherwise it is added
                // with a toast.
                val added = dao.findByUrl(url)
                if (added != null) {
                    dao.delete(added)
                } else {
                    // New entries go at the end, with their position set to the current count.
                    // Example: with 4 entries the new one gets 4. The title falls back to the URL.
                    dao.insert(SpeedDial(web.title ?: url, url, null, dao.count().toInt(), false, "/"))
                    // The toast appears only after an add.
                    ToastUtils.show(requireContext(), R.string.toast_added_successfully)
                }
            }
            "shortcut" -> web?.url?.let { url ->
                val context = requireContext()
                // The URL is also the shortcut's id, so pinning the same URL again uses the same
                // id.
                val shortcut = ShortcutInfoCompat.Builder(context, url)
                    .setShortLabel(web.title?.takeIf { it.isNotEmpty() } ?: url)
                    .setIcon(IconCompat.createWithResource(context, android.R.drawable.ic_menu_compass))
                    .setIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url), context, MainActivity::class.java))
                    .build()
                // Broadcast to ShortcutReceiver once the shortcut is pinned. FLAG_IMMUTABLE keeps
                // the intent from being changed by the launcher.
                val added = PendingIntent.getBroadcast(context, 0, Intent(context, ShortcutReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
                // The launcher asks the user to confirm the pin.
                ShortcutManagerCompat.requestPinShortcut(context, shortcut, added.intentSender)
            }
            "cleaner" -> showFragment(DataClearFragment())
            "ua" -> {
                // The dialog lists the titles read with true, and checks the entry that
                // getSelectedIndex(true) returns.
                val dao = AppDatabase.getInstance().getSearchEngineDao()
                // BrowserDialogClickListener in mode 2 handles the picked item.
                MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.setting_title_user_agent)
                    .setSingleChoiceItems(dao.getAll(true).map { it.title }.toTypedArray(), dao.getSelectedIndex(true), BrowserDialogClickListener(this, 2))
                    .show()
            }
            "source" -> if (web != null) {
                // Only for a web tab. ViewSourceDialogListener handles the two items, edit and
                // view source.
                MaterialAlertDialogBuilder(requireContext())
                    .setItems(arrayOf(getString(R.string.action_menu_edit), getString(R.string.context_menu_source)), ViewSourceDialogListener)
                    .show()
            }
            "read" -> web?.evaluateJavascript("_obj.showReader(document.title, document.body.innerText);", null)
            "js" -> showFragment(ScriptListFragment().apply { codeCallback = EvaluateJsLambda })
            "bookmark" -> showFragment(BookmarkFragment.newInstance())
            "history" -> showFragment(HistoryFragment())
            "download" -> showFragment(DownloadManagerFragment())
            "offline" -> showFragment(DownloadManagerFragment.OfflineRecordFragment())
            "setting" -> showFragment(HeadersSettingsFragment())
            "webSetup" -> web?.url?.let { Uri.parse(it).host }?.let { showFragment(WebSetupUpdateFragment.newInstance(it)) }
            "resource" -> web?.let { showFragment(WebResourceFragment(it.getWebResourceList(), 6)) }
            "qrCode" -> if (web == null) showFragment(ScannerFragment()) else {
                // The home tab goes straight to the camera scanner. A web tab offers the camera or
                // the page crop, which is mode 1 and comes back through onActivityResult.
                MaterialAlertDialogBuilder(requireContext())
                    .setItems(arrayOf(getString(R.string.context_menu_qrscan), getString(R.string.qrcode_scan_page)), BrowserDialogClickListener(this, 1))
                    .show()
            }
            "markAD" -> web?.let { ContextMenuClickListener.markAd(this) }
            "tabHistory" -> (TabRegistry.currentController as? WebViewManagerView)?.let { tab ->
                MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.context_menu_tab_history)
                    .setItems(tab.getHistory(0).map { it.title }.toTypedArray(), HistoryDialogListener(tab, 1))
                    .setNegativeButton(R.string.action_menu_clear, HistoryDialogListener(tab, 0))
                    .show()
            }
            "tts" -> tts = TextToSpeech(requireContext(), TtsInitListener(this))
        }
    }

    // BrowserController: what the page's clients report.
    override fun getContentView(): View = binding!!.contentView

    /**
     * Below 100 the progress bar shows; at 100 it hides.
     */
    override fun setThemeColor(progress: Int) {
        binding?.progressBar?.let {
            it.progress = progress
            it.visibility = if (progress < 100) View.VISIBLE else View.GONE
        }
    }

    override fun onScrollEnd() {
        // After a scroll the URL bar shows the current web tab's URL again, or nothing on the home
        // tab.
        binding?.searchText?.setText((TabRegistry.currentController as? WebViewManagerView)?.url)
    }

    override fun onFindResultReceived(activeMatchOrdinal: Int, numberOfMatches: Int, isDoneCounting: Boolean) {
        // activeMatchOrdinal counts from 0, so the first of 5 matches shows "1/5". No matches show
        // "0/0".
        binding?.findBar?.findCount?.text = if (numberOfMatches == 0) "0/0" else "${activeMatchOrdinal + 1}/$numberOfMatches"
    }

    override fun updateTabState(isAdd: Boolean) {
        // Both indicator buttons are set, whichever one the layout shows.
        binding?.bottomIndicatorButton?.setIndicatorText(TabRegistry.controllers.size)
        binding?.toolbarIndicatorButton?.setIndicatorText(TabRegistry.controllers.size)
    }

    /**
     * Another name for updateTabState.
     */
    fun refreshTabs(isAdd: Boolean) = updateTabState(isAdd)

    /** The web tab shown now, or a new one when the home tab shows. */
    fun getTabHost(): WebViewManagerView =
        TabRegistry.currentController as? WebViewManagerView ?: newWebTab().also { selectTab(it) }

    /** A page's full-screen video: its view with the video controls over it, on top of the window. */
    override fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // The controls work on the current web tab's WebView.
        val controls = VideoControlView(requireActivity())
        controls.webView = (TabRegistry.currentController as? WebViewManagerView)?.current
        // The controls are told that this full-screen view holds a video.
        controls.hasVideo = true
        // The video fills the holder (-1 is MATCH_PARENT), with the controls drawn above it.
        val holder = FrameLayout(requireContext())
        holder.addView(view, ViewGroup.LayoutParams(-1, -1))
        holder.addView(controls, ViewGroup.LayoutParams(-1, -1))
        // Kept for exitFullscreen, which removes the holder and answers the callback.
        fullscreenView = holder
        fullscreenCallback = callback
        customView = view
        (requireActivity().window.decorView as ViewGroup).addView(holder, ViewGroup.LayoutParams(-1, -1))
    }

    /**
     * A page ending its full screen goes through the same cleanup as the app's own exit.
     */
    override fun finishPage() = exitFullscreen()

    /** The page's language is not the reader's (BrowserWebViewClient's check): the translate sheet is offered. */
    override fun setRefreshing(isRefreshing: Boolean) {
        // false does nothing; the sheet is not closed from here.
        if (isRefreshing) showDialog(TranslateFragment())
    }

    /**
     * Same handling as setThemeColor.
     */
    override fun setProgress(progress: Int) = setThemeColor(progress)

    /** false also tells that the page's media was sniffed: the sniff bar shows it. */
    override fun setLoadingVisible(isLoading: Boolean) {
        // The progress bar follows the loading state directly.
        binding?.progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The sniff bar is only ever shown here; it is hidden elsewhere.
        if (!isLoading) binding?.sniffBar?.visibility = View.VISIBLE
    }

    /** Only full-screen browsing hides the URL bar; a swipe down (onSwipeDown) shows it again. */
    override fun onSwipeUp() {
        // Every other full-browser setting keeps the URL bar on screen.
        if (PrefsKt.getFullBrowser() == 1) binding?.topBar?.visibility = View.GONE
    }

    override fun onSwipeDown() {
        // Shown whatever the full-browser setting is.
        binding?.topBar?.visibility = View.VISIBLE
    }

    /** A page opens a new window: it gets a new tab's WebView. */
    override fun handleLinkClick(resultMsg: Message) {
        // The new tab is selected first, so the new window's page is the one on screen.
        val tab = newWebTab()
        selectTab(tab)
        (resultMsg.obj as WebView.WebViewTransport).webView = tab.current
        // sendToTarget is what completes the new-window request.
        resultMsg.sendToTarget()
    }

    /** A page closes its window: its tab is closed. */
    override fun onWebViewReady(webView: WebView) {
        // Finds the tab whose WebView closed itself. If none matches, closeTab receives null and
        // does nothing.
        closeTab(TabRegistry.controllers.firstOrNull { (it as? WebViewManagerView)?.current === webView })
    }

    /** A long press on a page: the menu for its link or image. */
    override fun handleUrlMessage(data: Bundle) {
        // Long-press menus are shown only for a web tab.
        val web = (TabRegistry.currentController as? WebViewManagerView)?.current ?: return
        // The hit result is read now and kept for the listener, which uses it for downloads and
        // sharing.
        val hit = web.hitTestResult
        // Item counts: a link gives 6+2=8, a plain image 4+2+2=8, an image inside a link 6+4+2=12,
        // and anything else only the 2 final items.
        val actions = mutableListOf<String>()
        if (data.getString("url") != null) {
            actions += listOf(getString(R.string.new_tab_open), getString(R.string.background_open), getString(R.string.copy_link),
                getString(R.string.copy_text), getString(R.string.share_link), getString(R.string.download_link))
        }
        if (data.getString("src") != null) {
            actions += listOf(getString(R.string.open_image), getString(R.string.copy_image_url), getString(R.string.image_search),
                getString(R.string.qrcode_scan))
            // A plain image: its share and download branches handle IMAGE_TYPE.
            if (data.getString("url") == null) actions += listOf(getString(R.string.share_link), getString(R.string.download_link))
        }
        // Free copy and ad marking are always offered, last.
        actions += listOf(getString(R.string.free_copy), getString(R.string.adguard))
        // The listener matches the tapped label against the same strings, so the order can change
        // without breaking it.
        MaterialAlertDialogBuilder(requireContext(), 0)
            .setItems(actions.toTypedArray(), ContextMenuClickListener(actions, this, data, hit))
            .show()
    }

    override fun onPageTitleChanged(markMode: Boolean, title: String?, url: String?) {
        // Only the page's mark mode shows the ad-mark bar.
        binding?.adMarkBar?.visibility = if (markMode) View.VISIBLE else View.GONE
    }

    override fun showFileChooser(filePathCallback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        // Kept for the picker's result, which answers it and then drops it.
        this.filePathCallback = filePathCallback
        fileChooser.launch(params.acceptTypes.firstOrNull { it.isNotEmpty() } ?: "*/*")
    }

    override fun onPageStarted(webView: WebView, url: String?) {
        // Only the current tab's WebView updates the URL bar, so background tabs loading do not
        // change it.
        if (TabRegistry.currentController.let { it is WebViewManagerView && it.current === webView }) {
            binding?.searchText?.setText(url)
        }
    }

    override fun onPageFinished(webView: WebView, url: String?) {
        // A finished page updates the URL bar by the same rule as a started one.
        onPageStarted(webView, url)
        // Ends the pull-to-refresh spinner.
        binding?.swipeRefreshLayout?.isRefreshing = false
    }

    override fun setPageTitle(text: String) {
        // Opens the find bar and fills it with the text to search for.
        showFindInPage()
        binding?.findBar?.findInput?.setText(text)
        (TabRegistry.currentController as? WebViewManagerView)?.current?.findAllAsync(text)
    }

    override fun logConsoleMessage(consoleMessage: ConsoleMessage) {
        consoleMessages.add("${consoleMessage.messageLevel()}: ${consoleMessage.message()} (${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        // The new line is the last item, so only that row is inserted.
        consoleAdapter.notifyItemInserted(consoleMessages.size - 1)
    }

    override fun showTitle(title: String?) {
        // The title shows as the URL bar's hint when the bar is empty.
        binding?.searchText?.hint = title
    }

    override fun dismissDialog() {
    }

    /**
     * This fragment stands in as both answers, for callers that go through the interface.
     */
    override fun getWebView(): BrowserFragment = this

    override fun homeFragment(): BrowserFragment = this

    /**
     * Same path as openUrl: the current web tab or a new one.
     */
    override fun loadUrl(url: String) = openUrl(url)

    companion object {
        // Static entry points for Java callers, such as BrowserFragment.handleUrl(fragment, text).
        @JvmStatic
        fun handleUrl(fragment: BrowserFragment, text: String?) = fragment.handleUrl(text)

        @JvmStatic
        fun search(fragment: BrowserFragment, words: String?) = fragment.search(words)

        @JvmStatic
        fun handleMenuItem(fragment: BrowserFragment, id: String, view: View?) = fragment.handleMenuItem(id, view)
    }

    /**
     * Launched on lifecycleScope, which runs on the main thread. Dismissing and showing happen
     * there even if the list was built elsewhere.
     */
    private fun postFileList(dialog: AlertDialog, list: List<FileItem>) {
        lifecycleScope.launch {
            dialog.dismiss()
            showDialog(FileListDialog(list))
        }
    }

    /**
     * Acts on a long-press menu. Each label is compared with the string resources, so the list's
     * order does not matter.
     */
    private class ContextMenuClickListener internal constructor(
        private val mContentActions: List<String>,
        private val mFragment: BrowserFragment,
        private val mExtras: Bundle,
        private val hitResult: HitTestResult,
    ) : DialogInterface.OnClickListener {

        /**
         * Reset by each branch that reads it, so a value from an earlier tap is never reused.
         */
        var mClickedUrl: String? = null

        /**
         * Blank text is not copied and shows no toast. Other text is trimmed before copying.
         */
        private fun Context.copyToClipboard(text: String) {
            if (text.isNotBlank()) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text.trim()))
                ToastUtils.show(this, R.string.toast_copy_link_successfully)
            }
        }

        /**
         * which indexes the same list the dialog was built from.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            val action = mContentActions[which]
            // Prefers the link URL and falls back to the image source. If both are missing,
            // openNewTab loads the homepage.
            if (action == mFragment.getString(R.string.new_tab_open)) {
                mClickedUrl = mExtras.getString("url")
                if (mClickedUrl == null) {
                    mClickedUrl = mExtras.getString("src")
                }
                mFragment.openNewTab(mClickedUrl)
            } else if (action == mFragment.getString(R.string.background_open)) {
                // The same URL choice as above, but the tab opens without being selected.
                mClickedUrl = mExtras.getString("url")
                if (mClickedUrl == null) {
                    mClickedUrl = mExtras.getString("src")
                }
                mFragment.openBackgroundTab(mClickedUrl, false, null)
            } else if (action == mFragment.getString(R.string.copy_link)) {
                // Only the link URL is copied; an image without a link has no copy-link item.
                mClickedUrl = mExtras.getString("url")
                mClickedUrl?.let { url ->
                    mFragment.requireContext().copyToClipboard(url)
                }
            } else if (action == mFragment.getString(R.string.copy_text)) {
                // copy_text copies the bundle's "title" entry.
                mClickedUrl = mExtras.getString("title")
                mClickedUrl?.let { url ->
                    mFragment.requireContext().copyToClipboard(url)
                }
            } else if (action == mFragment.getString(R.string.copy_image_url)) {
                mClickedUrl = mExtras.getString("src")
                mClickedUrl?.let { url ->
                    mFragment.requireContext().copyToClipboard(url)
                }
            } else if (action == mFragment.getString(R.string.open_image)) {
                // The image opens by its src in a new foreground tab.
                val imageUrl = mExtras.getString("src")
                mFragment.openNewTab(imageUrl)
            } else if (action == mFragment.getString(R.string.image_search)) {
                // A list of image search engines. DialogActionListener gets the picked index
                // together with the long-press bundle.
                val mDialogBuilder = MaterialAlertDialogBuilder(mFragment.requireContext(), 0)
                val itemsSearch = arrayOf(
                    "搜狗",
                    "搜狗2",
                    "百度",
                    "360",
                    "Google",
                    "Yandex",
                    "Saucenao",
                    "Iqdb",
                    "Ascii2d",
                    "Tineye",
                    "Bing"
                )


                mDialogBuilder.setItems(
                    itemsSearch,
                    DialogActionListener(mExtras, mFragment)
                )

                mDialogBuilder.create().show()
            } else if (action == mFragment.getString(R.string.download_link)) {
                val mimeType = if (hitResult.type == HitTestResult.IMAGE_TYPE
                    || hitResult.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                ) "image/*" else "text/html"

                // blob: URLs exist only inside the page, so a script built for that URL runs in
                // the current tab's WebView. Other URLs go to the download dialog. A hit with no
                // extra throws at the !!.
                if (hitResult.extra!!.startsWith("blob:")) {
                    (TabRegistry.currentController as WebViewManagerView).current.evaluateJavascript(
                        BitmapUtils.buildBlobScript(mFragment.requireContext(), hitResult.extra!!), null
                    )
                } else {
                    DownloadHelper.showDownloadDialog(mFragment.requireContext(), hitResult.extra!!, mimeType = mimeType)
                }
            } else if (action == mFragment.getString(R.string.share_link)) {
                if (hitResult.type == HitTestResult.IMAGE_TYPE
                    || hitResult.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                ) {
                    var filename = URLUtil.guessFileName(
                        hitResult.extra, null, "image/*"
                    )
                    // A name ending in "bin" gets a png extension instead. Example: "photo.bin" is
                    // cut to "photo." and becomes "photo.png".
                    if (filename.endsWith("bin")) {
                        if (filename.contains(".")) {
                            filename = filename.substring(
                                0,
                                filename.lastIndexOf(".")+1
                            )
                        }
                        filename += "png"
                    }
                    // A waiting dialog covers the download, and it is dismissed on the main thread
                    // below.
                    val dialog = LoadingDialogFragment(mFragment.getString(R.string.toast_wait_a_minute)).showDialog(mFragment.requireContext())
                    mFragment.lifecycleScope.launch(Dispatchers.IO) {

                        val bitmap = withContext(Dispatchers.IO) {
                            // Glide's get() blocks until the image is loaded, which is why this
                            // runs on an IO thread.
                            Glide.with(mFragment.requireContext()).asBitmap()
                                .load(hitResult.extra)
                                .submit()
                                .get()
                        }
                        // Written into the cache folder under the name worked out above.
                        val file = File(mFragment.requireContext().cacheDir, filename)
                        BitmapUtils.saveToFile(bitmap, file)

                        // Back on the main thread, the waiting dialog closes and the file is
                        // shared.
                        withContext(Dispatchers.Main) {
                            dialog.dismiss()
                            ShareHelper.INSTANCE.share(mFragment.requireContext(), file)
                        }
                    }
                } else {
                    // Non-image hits share the hit's extra as plain text, with it also used as the
                    // chooser title.
                    val sharelink = hitResult.extra
                    val sendIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, sharelink)
                    }

                    val shareIntent = Intent.createChooser(sendIntent, sharelink)
                    mFragment.requireContext().startActivity(shareIntent)
                }
            } else if (action == mFragment.getString(R.string.qrcode_scan)) {
                // Only an image source can be scanned; without one nothing happens.
                mClickedUrl = mExtras.getString("src")
                if (mClickedUrl != null) {
                    mFragment.lifecycleScope.launch(Dispatchers.IO) {
                        // The image loads on the IO thread, since get() blocks.
                        val bitmap = Glide.with(mFragment.requireContext()).asBitmap()
                            .load(mClickedUrl)
                            .submit()
                            .get()
                        // Decoding and any dialog happen on the main thread.
                        withContext(Dispatchers.Main) {
                            val text = QrCodeDecoder.decode(bitmap)
                            // An empty or failed decode only shows the "not detected" toast.
                            if (text.isNullOrEmpty()) {
                                StringToaster.showString(
                                    mFragment,
                                    R.string.toast_qr_code_not_detected,
                                    "getString(R.string.toast_qr_code_not_detected)",
                                    mFragment.requireContext()
                                )
                            } else {
                                val builderQr =
                                    MaterialAlertDialogBuilder(mFragment.requireContext(), 0)
                                val title =
                                    mFragment.getString(R.string.dialog_title_scan_info)
                                builderQr.setTitle(title)
                                builderQr.setMessage(text)
                                // The search button is CopyDialogClickListener in mode 4 and the
                                // copy button is mode 5, both holding the decoded text.
                                builderQr.setPositiveButton(
                                    mFragment.getString(R.string.action_menu_search),
                                    CopyDialogClickListener(
                                        mFragment, text,
                                        4
                                    )
                                )
                                builderQr.setNegativeButton(
                                    mFragment.getString(R.string.action_menu_copy),
                                    CopyDialogClickListener(
                                        mFragment, text,
                                        5
                                    )
                                )
                                val qrDialog = builderQr.create()
                                qrDialog.show()
                            }
                        }
                    }
                }
            } else if (action == mFragment.getString(R.string.free_copy)) {

                // The cast needs the current tab to be a web tab. handleUrlMessage shows this menu
                // only for one.
                val webView: CustomWebView =
                    (TabRegistry.currentController as WebViewManagerView).current
                // Move every link's href into rel so link text can be selected
                val ivScript =
                    "var arr=document.getElementsByTagName('a');" +
                            "for(var i=0;i <arr.length;i++){ arr[i].setAttribute('rel',arr[i].href);" +
                            "arr[i].removeAttribute('href');" +
                            "}"
                // The script runs asynchronously, and nothing waits for its result.
                webView.evaluateJavascript(ivScript, null)

                // Simulate a touch at the last touched point
                val now = SystemClock.uptimeMillis()
                // ACTION_DOWN at the WebView's last touch point, with 0 as the meta state.
                val event = MotionEvent.obtain(
                    now,
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    webView.lastTouchPoint.x,
                    webView.lastTouchPoint.y,
                    0
                )
                // The event is delivered straight to the WebView, without going through the view
                // tree.
                webView.onTouchEvent(event)
                // The event goes back to the pool and must not be used after this.
                event.recycle()
                // WebViewActionTask in mode 2 runs after one second, on the WebView's own queue.
                webView.postDelayed(WebViewActionTask(webView, 2), 1000)

            } else if (action == mFragment.getString(R.string.adguard)) {
                hitResult.type
                // The same mark-mode entry as the main menu's markAD item.
                markAd(mFragment)
            }
        }

        companion object {
            /** Mark mode (the long-press menu's and the main menu's markAD): the ad-mark bar in place of the toolbar. */
            fun markAd(mFragment: BrowserFragment) {

                // Called from the long-press menu and from the main menu's markAD item. Both call
                // it only when the current tab is a web tab, so this cast holds.
                val webView: CustomWebView =
                    (TabRegistry.currentController as WebViewManagerView).current
                // The page script marks the touched ad.
                WebDomScripts.markTouchedAd(webView)

                // Layout 0 hides the bottom bar and layout 1 hides the top bar, the bars that
                // leaving mark mode restores. Any other value hides neither, but the ad layout is
                // still shown.
                if (getAppLayout() == 0) {
                    mFragment.binding?.bottomBar?.visibility = View.GONE
                } else if (getAppLayout() == 1) {
                    mFragment.binding?.topBar?.visibility = View.GONE
                }
                // The ad-mark bar is shown whatever the layout value is.
                mFragment.binding?.adMarkBar?.visibility = View.VISIBLE
                // Mark mode is stored, so that it lasts beyond this call.
                getPrefs().edit().putBoolean("sp_ad_markMode", true).apply()
            }
        }
    }

}
