/*
 * Handles taps on the rows of SearchFragment's panel, reading the tapped PanelItem from panelItems
 * by position. A type 1 item submits its text as a query, and a type 3 item submits its url. Any
 * other type runs the item's action code. Depending on the code, that submits clipboard text,
 * opens a clear-history menu, or replaces panelItems with a header row plus either saved keywords
 * or top words and refreshes mainAdapter. Header rows carry the code that runs when they are
 * tapped, so the panel switches views through these codes.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.model.PanelItem
import app.settings.MenuClickListener
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase

class HistoryItemBinder(private val fragment: SearchFragment) :
    Function2<RecyclerView.ViewHolder, Int, Unit> {
    /**
     * The holder is used only to anchor the popup menu. The position must be a valid index into
     * panelItems when the row is tapped.
     */
    override fun invoke(holder: RecyclerView.ViewHolder, position: Int) {
        if (fragment.panelItems[position].type == 1) {
            fragment.submitQuery(
                fragment.panelItems[position].text
            )
        } else if (fragment.panelItems[position].type == 3) {
            val keyword: String? = fragment.panelItems[position].url
            if (keyword != null) {
                fragment.submitQuery(keyword)
            }
        } else {
            // A null action or an unknown code does nothing.
            val code: Int? = fragment.panelItems[position].action
            if (code != null) {
                when (code) {
                    // Reload the top words and rebuild the panel
                    10 -> {
                        // topWords is replaced before buildPanelItems runs, and code 11 later
                        // lists this same field.
                        fragment.topWords =
                            fragment.loadRandomTopWords()
                        fragment.buildPanelItems()
                    }

                    // Offer to clear the search history
                    13 -> {
                        // The menu holds a single entry whose label is formatted with the current
                        // keyword count. Choosing that entry goes to MenuClickListener with the
                        // fragment.
                        val popMenu: PopupMenu = PopupMenu(
                            fragment.requireActivity(),
                            holder.itemView
                        )
                        popMenu.menu.add(
                            0, 0, 0, String.format(
                                fragment.getString(R.string.action_clear_records_count),
                                AppDatabase.getInstance()
                                    .getKeywordDao().count()
                            )
                        )
                            .setOnMenuItemClickListener(
                                MenuClickListener(
                                    fragment
                                )
                            )
                        popMenu.show()
                    }

                    // Show the search history
                    14 -> {
                        // panelItems is cleared and refilled in place, and notifyDataSetChanged
                        // then rebinds every row.
                        fragment.panelItems.clear()
                        // The header is type 0 with code 13, so tapping it opens the clear-history
                        // menu. Each keyword row is type 1, so tapping it submits its text.
                        fragment.panelItems.add(
                            PanelItem(
                                0,
                                fragment.getString(R.string.action_search_history),
                                13
                            )
                        )
                        fragment.panelItems.addAll(
                            AppDatabase.getInstance()
                                .getKeywordDao()
                                .getAll().map { item ->
                                    PanelItem(
                                        1,
                                        item,
                                        15
                                    )
                                })
                        fragment.mainAdapter.notifyDataSetChanged()
                    }

                    // Show the top words
                    11 -> {
                        fragment.panelItems.clear()
                        // The layout matches code 14: a type 0 header with code 10, which reloads
                        // the words, then one type 1 row per word, so tapping a word searches for
                        // it.
                        fragment.panelItems.add(
                            PanelItem(
                                0,
                                fragment.getString(R.string.action_topwords),
                                10
                            )
                        )
                        fragment.panelItems.addAll(
                            fragment.topWords.map { word ->
                                PanelItem(
                                    1,
                                    word,
                                    12
                                )
                            })
                        fragment.mainAdapter.notifyDataSetChanged()
                    }

                    // Search for the clipboard text
                    17 -> {
                        val context: Context = fragment.requireActivity()
                        val clipboard: ClipboardManager =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip: ClipData? = clipboard.getPrimaryClip()
                        var text: String? = null
                        // Only the first clip item is read, and coerceToText turns non-text items
                        // such as URIs into text. A missing or empty clip submits nothing.
                        if (clipboard.hasPrimaryClip() && clip != null && clip.getItemCount() > 0) {
                            text = clip.getItemAt(0)?.coerceToText(context)?.toString()
                        }
                        if (text != null) {
                            fragment.submitQuery(text)
                        }
                    }
                }
            }
        }
    }

}
