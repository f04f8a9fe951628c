/*
 * Wires up a search panel screen. An abstract Fragment inflates its layout, looks up every
 * required child view and packs them into a FragmentSearchBinding. It then casts itself to
 * SearchFragment and configures that subclass's adapter, four-column grid, LiveData observers,
 * input box and prompt buttons. Web suggestion words and history items flow through observers into
 * the fragment's panel items, which the suggestion adapter displays. Preferences decide whether
 * prompts and domain autocomplete appear, whether the list is anchored at the bottom, and how the
 * soft keyboard resizes the window.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.FragmentSearchBinding
import app.download.AppUtils
import app.download.KeyboardVisibilityWatcher
import app.download.PrefsKt as SettingsLookup
import app.download.BitmapUtils.dpToPx
import app.files.ui.ActionClickListener
import app.files.ui.RecordAdapter3 as SuggestionAdapter
import app.util.ToastUtils as ColorUtils
import app.util.resize
import app.util.toDrawable
import app.util.setItemClickHandler
import app.util.setItemMenuHandler
import app.bookmark.model.UserAgent
import kotlin.jvm.internal.Ref
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import org.dalvolor.b2.widget.AutoCompleteEditText

abstract class SearchPanelFragment<T : ViewBinding>(@JvmField @LayoutRes val layoutRes: Int) : Fragment(layoutRes) {

    /**
     * Starts null and is assigned in onViewCreated, so anything reading it earlier sees null; the
     * code here reads it only through safe calls.
     */
    @JvmField
    var binding: T? = null

    /**
     * The cast of FragmentSearchBinding to T is unchecked because of erasure. A subclass that
     * declares a different T fails only later, where the binding is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each lookup falls back to resNotFound, so a layout missing any of these ids throws here,
        // naming the missing resource, instead of producing a binding with a null view.
        val clear: ImageButton = view.findViewById(R.id.clear) ?: resNotFound(view, R.id.clear)
        val done: TextView = view.findViewById(R.id.done) ?: resNotFound(view, R.id.done)
        val inputBox: AutoCompleteEditText = view.findViewById(R.id.inputBox) ?:
            resNotFound(view, R.id.inputBox)
        val inputBoxLayout: CardView = view.findViewById(R.id.inputBoxLayout) ?:
            resNotFound(view, R.id.inputBoxLayout)
        val mainContent: FrameLayout = view.findViewById(R.id.mainContent) ?: resNotFound(view,
            R.id.mainContent)
        val promptCn: TextView = view.findViewById(R.id.prompt_cn) ?: resNotFound(view, R.id.prompt_cn)
        val promptCom: TextView = view.findViewById(R.id.prompt_com) ?: resNotFound(view, R.id.prompt_com)
        val promptFormatUrl: ImageButton = view.findViewById(R.id.prompt_format_url) ?:
            resNotFound(view, R.id.prompt_format_url)
        val promptHttp: TextView = view.findViewById(R.id.prompt_http) ?: resNotFound(view, R.id.prompt_http)
        val promptLast: ImageButton = view.findViewById(R.id.prompt_last) ?: resNotFound(view,
            R.id.prompt_last)
        val promptLayout: LinearLayout = view.findViewById(R.id.prompt_layout) ?: resNotFound(view,
            R.id.prompt_layout)
        val promptM: TextView = view.findViewById(R.id.prompt_m) ?: resNotFound(view, R.id.prompt_m)
        val promptNext: ImageButton = view.findViewById(R.id.prompt_next) ?: resNotFound(view,
            R.id.prompt_next)
        val promptOrg: TextView = view.findViewById(R.id.prompt_org) ?: resNotFound(view, R.id.prompt_org)
        val promptSingle: ImageButton = view.findViewById(R.id.prompt_single) ?:
            resNotFound(view, R.id.prompt_single)
        val promptSlash: TextView = view.findViewById(R.id.prompt_slash) ?: resNotFound(view,
            R.id.prompt_slash)
        val promptTransform: ImageButton = view.findViewById(R.id.prompt_transform) ?:
            resNotFound(view, R.id.prompt_transform)
        val promptWww: TextView = view.findViewById(R.id.prompt_www) ?: resNotFound(view, R.id.prompt_www)
        val recyclerViewHistory: RecyclerView = view.findViewById(R.id.recyclerViewHistory) ?:
            resNotFound(view, R.id.recyclerViewHistory)
        val searchEngine: ImageView = view.findViewById(R.id.searchEngine) ?: resNotFound(view,
            R.id.searchEngine)
        // The inflated root must be a LinearLayout; any other root type makes this cast throw
        // ClassCastException.
        val root = view as LinearLayout
        binding = FragmentSearchBinding(root,clear,done,inputBox,inputBoxLayout,mainContent,promptCn,
            promptCom,promptFormatUrl,promptHttp,promptLast,promptLayout,promptM,promptNext,
            promptOrg,promptSingle,promptSlash,promptTransform,promptWww,recyclerViewHistory,
            searchEngine) as T

        // Everything below assumes the concrete fragment is a SearchFragment and works through
        // that subclass's fields rather than the generic binding.
        val fragment = this as SearchFragment

        // First letter of the selected engine's title; falls back to "?" and resets the selection
        val initial: String = try {
            // A null engine or title makes !! throw, and an empty title makes substring(0, 1)
            // throw. Both cases land in the catch, which writes a new selection and uses "?" as
            // the letter.
            AppDatabase.getInstance().searchEngineDao.getSelected(false)?.title?.substring(0, 1)!!
        } catch (e: Exception) {
            AppDatabase.getInstance().searchEngineDao.setSelected(false, 0)
            "?"
        }

        // Initialize the adapter
        fragment.mainAdapter = SuggestionAdapter(requireContext(), fragment.panelItems)

        // Set up the RecyclerView
        val spanCount = 4
        // Each row has four cells. SearchSpanSizeLookup reads the fragment to decide how many of
        // those cells each item spans.
        val layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = SearchSpanSizeLookup(fragment)
        }

        fragment.binding?.recyclerViewHistory?.layoutManager = layoutManager
        fragment.binding?.recyclerViewHistory?.adapter = fragment.mainAdapter

        fragment.binding?.recyclerViewHistory?.apply {
            // The click handler and the menu handler each hold the fragment, so their actions
            // operate on its current panel items.
            setItemClickHandler(HistoryItemBinder(fragment))
            setItemMenuHandler(ItemMenuAction2(fragment))
        }

        // Both sources use the same observer type and are told apart only by the integer, 0 for
        // suggestion words and 1 for history items. Because they are bound to viewLifecycleOwner,
        // they stop when the view is destroyed.
        fragment.webSuggestViewModel.wordsLiveData.observe(fragment.viewLifecycleOwner, PanelItemsObserver(fragment, 0))

        fragment.historyViewModel.itemsLiveData.observe(fragment.viewLifecycleOwner, PanelItemsObserver(fragment, 1))

        // Initial top history
        fragment.topWords = fragment.loadRandomTopWords()
        // topWords must be set before this call so that the first panel build already includes
        // them.
        fragment.buildPanelItems()

        // Letter thumbnail shown for engines without a bundled icon
        val bh = Ref.ObjectRef<Drawable?>()
        // The letter is drawn as a 32 dp square. Holding it in an ObjectRef lets the click
        // listener at 142 share this exact drawable reference.
        bh.element = AppUtils.getThumb(initial).resize(dpToPx(32f), dpToPx(32f)).toDrawable(bonded = true)

        // Unlike the lookup at 89, this !! is not inside a try, so a missing engine or URL throws
        // out of onViewCreated.
        val url = getSelectedEngine(false)?.url!!

        // Matching is a plain substring test checked top to bottom, and the first hit picks the
        // bundled icon. A URL containing none of the listed hosts gets the letter thumbnail built
        // above.
        if (url.contains("baidu.com")) {
            fragment.binding?.searchEngine?.setImageResource(R.drawable.ic_se_baidu)
        } else if (url.contains("google.com")) {
            fragment.binding?.searchEngine?.setImageResource(R.drawable.ic_se_google)
        } else if (url.contains("bing.com")) {
            fragment.binding?.searchEngine?.setImageResource(R.drawable.ic_se_bing)
        } else if (url.contains("sogou.com")) {
            fragment.binding?.searchEngine?.setImageResource(R.drawable.ic_se_sogou)
        } else if (url.contains("so.com")) {
            fragment.binding?.searchEngine?.setImageResource(R.drawable.ic_se_360)
        } else if (url.contains("sm.cn")) {
            fragment.binding?.searchEngine?.setImageResource(R.drawable.ic_se_sm)
        } else {
            fragment.binding?.searchEngine?.setImageDrawable(bh.element)
        }

        fragment.binding?.searchEngine?.setOnClickListener(ActionClickListener(fragment, bh))

        fragment.binding?.inputBox?.setOnEditorActionListener(SearchEditorActionListener(fragment))

        // Set up text watcher for the input box
        fragment.binding?.inputBox?.addTextChangedListener(SearchTextWatcher(fragment))

        // The "value" argument prefills the box. selectAll then marks it so that the first
        // keystroke replaces the whole prefill.
        fragment.binding?.inputBox?.setText(fragment.arguments?.getString("value", ""))
        fragment.binding?.inputBox?.selectAll()
        // Offer domain completions while typing
        if (SettingsLookup.getPrefs().getBoolean("sp_search_panel_auto_complete", true)) {
            // The "domains" asset is read line by line on the calling thread, giving one
            // completion entry per line. This happens only while the preference is true, which is
            // its default.
            fragment.binding?.inputBox?.setResultsValues(ArrayList(requireContext().assets.open("domains").bufferedReader().use {
            it.readLines()
        }))
        }

        // The runnable is posted with a 150 ms delay, so it runs after onViewCreated has returned
        // rather than during setup.
        fragment.binding?.inputBox?.postDelayed(InputFocusRunnable(fragment), 150)

        // Buttons are told apart only by integer codes. PanelClickAction gets 5, 6, 7 and 9, and
        // setPanelClickListener gets 0–4, 8, 10 and 11, so no code is shared between the two
        // helpers.
        fragment.binding?.clear?.setOnClickListener(PanelClickAction(fragment, 7))

        fragment.binding?.done?.let { setPanelClickListener(fragment, 8, it) }

        fragment.binding?.mainContent?.setOnClickListener(PanelClickAction(fragment, 9))

        fragment.binding?.promptHttp?.let { setPanelClickListener(fragment, 10, it) }

        fragment.binding?.promptWww?.let { setPanelClickListener(fragment, 11, it) }

        fragment.binding?.promptM?.let { setPanelClickListener(fragment, 0, it) }

        fragment.binding?.promptSlash?.let { setPanelClickListener(fragment, 1, it) }

        fragment.binding?.promptCom?.let { setPanelClickListener(fragment, 2, it) }

        fragment.binding?.promptCn?.let { setPanelClickListener(fragment, 3, it) }

        fragment.binding?.promptOrg?.let { setPanelClickListener(fragment, 4, it) }

        // A BooleanRef starts false. The toggle listener flips this shared flag across clicks
        // instead of keeping its own copy.
        val singleToggle = Ref.BooleanRef()
        fragment.binding?.promptSingle?.setOnClickListener(ToggleClickListener(fragment, singleToggle))

        fragment.binding?.promptSingle?.setOnLongClickListener { // Consume the long click
            true
        }

        // An IntRef starts at 0 and carries the format-URL button's state between clicks.
        val formatUrlState = Ref.IntRef()
        fragment.binding?.promptFormatUrl?.setOnClickListener(ActionClickListener(formatUrlState, fragment))

        // Long-press codes 0–3 go to LongClickAction, one per button, and are a separate set from
        // the click codes.
        fragment.binding?.promptFormatUrl?.setOnLongClickListener(LongClickAction(fragment, 0))

        // The transform button is hidden only when both the first and second entries are null or
        // empty. When "array" is absent, both safe calls yield null, isNullOrEmpty is true twice,
        // and the button is hidden.
        val stringArrayList = fragment.arguments?.getStringArrayList("array")
        if (stringArrayList?.get(0).isNullOrEmpty()) {
            if (fragment.arguments?.getStringArrayList("array")?.get(1).isNullOrEmpty()) {
                fragment.binding?.promptTransform?.visibility = View.GONE
            }
        }

        val shouldShow = Ref.BooleanRef()
        // The preference is stored as a string. "0" gives true, any other number gives false, and
        // a non-numeric value makes toInt throw.
        shouldShow.element = SettingsLookup.getPrefs().getString("sp_toolbar_content", "1")!!.toInt() == 0
        fragment.binding?.promptTransform?.setOnClickListener(ToggleClickListener(shouldShow, fragment))
        fragment.binding?.promptTransform?.setOnLongClickListener(LongClickAction(fragment, 1))

        fragment.binding?.promptLast?.setOnClickListener(PanelClickAction(fragment, 5))

        fragment.binding?.promptLast?.setOnLongClickListener(LongClickAction(fragment, 2))

        fragment.binding?.promptNext?.setOnClickListener(PanelClickAction(fragment, 6))

        fragment.binding?.promptNext?.setOnLongClickListener(LongClickAction(fragment, 3))

        // The watcher is not stored anywhere here; it is created only to attach KeyboardListener
        // to the activity's keyboard changes.
        KeyboardVisibilityWatcher(fragment.activity).listener = KeyboardListener(fragment)

        // In layout mode 1, the input, prompts and content are raised above the list. The list is
        // pinned to the bottom, and reverseLayout stacks items upward from there.
        if (SettingsLookup.getAppLayout() == 1) {
            fragment.binding?.mainContent?.bringToFront()
            fragment.binding?.promptLayout?.bringToFront()
            fragment.binding?.inputBoxLayout?.bringToFront()
            // This cast relies on the list's parent being a FrameLayout; any other parent's layout
            // params would throw here.
            val layoutParams = fragment.binding?.recyclerViewHistory?.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.BOTTOM
            fragment.binding?.recyclerViewHistory?.layoutParams = layoutParams
            layoutManager.reverseLayout = true
        }

        if (SettingsLookup.getSearchPanelShowPrompt()) {
            // Show the prompt layout
            fragment.binding?.promptLayout?.visibility = View.VISIBLE
        } else {
            // Hide the prompt layout
            fragment.binding?.promptLayout?.visibility = View.GONE
        }

        // When all four panel sections are disabled, the root and input card get flat colors
        // instead of the normal backgrounds.
        if (!SettingsLookup.getSearchPanelShowPrompt() && !SettingsLookup.getSearchPanelShowHistory() && !SettingsLookup.getSearchPanelShowHotspot() && !SettingsLookup.isSearchSuggestEnabled()) {
            fragment.binding?.root?.setBackgroundColor(ColorUtils.getColor(fragment.requireContext(), R.color.ripper))
            fragment.binding?.inputBoxLayout?.setBackgroundColor(ColorUtils.getAttrColor(fragment.requireContext(), R.attr.mainBackground))
        }

        // Resize mode is turned on if the layout is bottom-anchored or any panel section is shown,
        // so the keyboard shrinks the window instead of covering the content.
        if (SettingsLookup.getAppLayout() == 1 || SettingsLookup.getSearchPanelShowPrompt() || SettingsLookup.getSearchPanelShowHistory() || SettingsLookup.getSearchPanelShowHotspot() || SettingsLookup.isSearchSuggestEnabled()) {
            // Set input method mode to ADJUST_RESIZE
            fragment.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Returning Nothing lets each elvis fallback type-check as the view type it replaces.
     */
    private fun resNotFound(view: View, id: Int): Nothing {
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
    }

    /**
     * attachToRoot is false because the Fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutRes, container, false)
    }
}

// The names this file's first version used for classes and helpers that stand under other names.
typealias SearchSpanSizeLookup = PanelSpanSizeLookup
typealias PanelItemsObserver = ListCallback
typealias SearchEditorActionListener = SearchInputListener
typealias InputFocusRunnable = ViewActionRunnable
typealias PanelClickAction = EditTextActionListener
typealias LongClickAction = ButtonLongClickListener
typealias KeyboardListener = LayoutVisibilityListener

/** The prompt keys' click handler (ClickBinder). */
fun setPanelClickListener(fragment: SearchFragment, code: Int, view: TextView) = ClickBinder.bind(fragment, code, view)

/** The selected search engine (engines when userAgent is false). */
fun getSelectedEngine(userAgent: Boolean): UserAgent? = AppDatabase.getInstance().searchEngineDao.getSelected(userAgent)
