package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.MediaItem
import app.browser.TabRegistry
import app.browser.ui.FileItemPopupMenu
import app.download.PrefsKt
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.ClearButton

/**
 * The tab overview (the tabs button of the browser; its decompiled callers call it
 * HistoryFragment): a card per open tab (TabRegistry.controllers) with its title and preview. A tap
 * switches to the tab, the close mark closes it (ActionClickListener2), a long press offers copy
 * title/URL, open, open in a new tab, close, card/list style and edit mode (ItemMenuAction); in edit
 * mode a web tab's card also opens its resource sniffer. "Close all" (ClearButton) asks twice; two
 * buttons clear this tab's or all tabs' history (ClickCallbackListener). What
 * the choices do to the tabs is the browser fragment's job: it sets [listener]. The back button (or
 * any finished action) pops the overview.
 */
class TabListFragment : Fragment() {
    /** What the overview asks the browser to do with the tabs. */
    interface OnClearListener {
        /** Switch to the tab at position. */
        fun onOpen(position: Int)

        /** Open the URL of the tab at position in a new tab. */
        fun onOpenInNewTab(position: Int)

        /** Close the tab at position (long-press menu). */
        fun onRemove(position: Int)

        /** Close the tab at position (its close mark). */
        fun onClear(position: Int)

        /** Close every tab ("close all"). */
        fun onClear()

        /** Clear the back/forward history of the current tab. */
        fun clearHistory()

        /** Clear the back/forward history of every tab. */
        fun clearAllHistory()
    }

    @JvmField
    var listener: OnClearListener? = null

    /** The same listener under the name ActionClickListener2/ActionClickListener use. */
    @JvmField
    var clearListener: OnClearListener? = null

    @JvmField
    val items: List<MediaItem> = TabRegistry.controllers

    @JvmField
    var recyclerView: RecyclerView? = null

    @JvmField
    var adapter: RecyclerView.Adapter<*>? = null

    @JvmField
    var currentIndex = -1

    @JvmField
    var scrollPosition = 0

    var editMode = false
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    private var popupMenu: FileItemPopupMenu? = null

    /** Sets [listener] and [clearListener] together. */
    fun setOnClearListener(l: OnClearListener?) {
        listener = l
        clearListener = l
    }

    /** requireContext() under the name the decompiled ItemMenuAction uses. */
    fun O0(): Context = requireContext()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tab_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val back = view.findViewById<ImageButton>(R.id.tab_list_back)!!
        back.setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
        // A tap beside the panel closes the overview too.
        view.setOnClickListener { back.performClick() }
        val clear = view.findViewById<ClearButton>(R.id.tab_list_clear)!!
        clear.setOnClickListener(ActionClickListener(clear, this, back))
        view.findViewById<ImageButton>(R.id.tab_list_clear_history)!!.setOnClickListener(ClickCallbackListener(this, back, 0))
        view.findViewById<ImageButton>(R.id.tab_list_clear_all_history)!!.setOnClickListener(ClickCallbackListener(this, back, 1))

        currentIndex = TabRegistry.INSTANCE.currentIndex
        scrollPosition = if (currentIndex < 0) 0 else currentIndex
        val list = view.findViewById<RecyclerView>(R.id.tab_list_recycler)!!
        recyclerView = list
        list.layoutManager = if (PrefsKt.getTabCardStyle()) GridLayoutManager(requireContext(), 2)
        else LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val tabAdapter = TabAdapter(back)
        adapter = tabAdapter
        list.adapter = tabAdapter
        list.post(ViewActionRunnable(this))
    }

    override fun onPause() {
        super.onPause()
        popupMenu?.dismiss()
        popupMenu = null
    }

    private class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tab_card_title)!!
        val preview: ImageView = view.findViewById(R.id.tab_card_preview)!!
        val close: ImageButton = view.findViewById(R.id.tab_card_close)!!
        val resources: ImageButton = view.findViewById(R.id.tab_card_resources)!!
    }

    private inner class TabAdapter(private val back: View) : RecyclerView.Adapter<CardHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
            CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab_card, parent, false))

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            val item = items[position]
            holder.title.text = if (item.albumTitle.isNullOrEmpty()) item.albumUrl else item.albumTitle
            holder.preview.setImageBitmap(item.preview ?: item.albumCover)
            // The current tab's card is marked.
            holder.itemView.isSelected = position == currentIndex
            holder.close.setOnClickListener(ActionClickListener2(this@TabListFragment, position, back))
            holder.resources.visibility = if (editMode && item is WebViewManagerView) View.VISIBLE else View.GONE
            holder.resources.setOnClickListener(app.files.ui.ActionClickListener(this@TabListFragment, item))
            holder.itemView.setOnClickListener {
                listener?.onOpen(position)
                back.performClick()
            }
            holder.itemView.setOnLongClickListener { anchor ->
                val entries = arrayListOf(
                    FileItemPopupMenu.PopupMenuEntry(0, getString(R.string.action_copy_title)),
                    FileItemPopupMenu.PopupMenuEntry(1, getString(R.string.action_copy_link)),
                    FileItemPopupMenu.PopupMenuEntry(2, getString(R.string.action_open)),
                    FileItemPopupMenu.PopupMenuEntry(3, getString(R.string.new_tab_open)),
                    FileItemPopupMenu.PopupMenuEntry(4, getString(R.string.action_close)),
                    FileItemPopupMenu.PopupMenuEntry(5, getString(R.string.action_card_style)),
                    FileItemPopupMenu.PopupMenuEntry(6, getString(R.string.action_edit_mode))
                )
                popupMenu = FileItemPopupMenu(requireContext(), entries, false, ItemMenuAction(this@TabListFragment, position, back))
                popupMenu?.showAt(anchor)
                true
            }
        }
    }

    companion object {
        const val ITEM_ID = 0
    }
}
