/*
 * Handles a choice from the context menu of one entry in a TabListFragment list, fixed by the
 * position and view given at construction. Indices 0 and 1 copy the entry's title or URL through
 * ClipboardCopier, 2 to 4 forward open, open-in-new-tab and remove to the owner's listener, 5
 * toggles the list between a single column and a grid, and 6 flips the owner's edit mode; any
 * other index does nothing.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.GridLayoutManager
import app.browser.ClipboardCopier
import app.download.PrefsKt.getTabCardStyle
import app.download.PrefsKt.putBoolean
import org.dalvolor.b2.R

class ItemMenuAction(private val owner: TabListFragment, private val position: Int, private val view: View) : (Int) -> Unit {
    override fun invoke(which: Int) {
        when (which) {
            0 -> {
                val context = owner.O0()
                val title = owner.items[position].albumTitle
                // A null or blank title is skipped, so nothing is copied; the URL branch below
                // follows the same rule.
                if (title != null && !title.isBlank()) {
                    ClipboardCopier.copy(
                        title, "null cannot be cast to non-null type kotlin.CharSequence", title, null,
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager, context,
                        R.string.toast_copy_link_successfully
                    )
                }
            }
            1 -> {
                val context = owner.O0()
                val url = owner.items[position].albumUrl
                if (url != null && !url.isBlank()) {
                    ClipboardCopier.copy(
                        url, "null cannot be cast to non-null type kotlin.CharSequence", url, null,
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager, context,
                        R.string.toast_copy_link_successfully
                    )
                }
            }
            2 -> {
                // If no listener is set the action is dropped, but the row view is still clicked.
                owner.listener?.onOpen(position)
                view.performClick()
            }
            3 -> {
                owner.listener?.onOpenInNewTab(position)
                view.performClick()
            }
            4 -> {
                owner.listener?.onRemove(position)
                view.performClick()
            }
            5 -> {
                // The stored style is read before it is written: true switches to a vertical
                // single-column list, false to a two-column grid, then the inverted value is saved
                // so the next choice switches back.
                if (getTabCardStyle()) {
                    owner.recyclerView?.layoutManager = LinearLayoutManager(owner.O0(), 1, false)
                } else {
                    owner.recyclerView?.layoutManager = GridLayoutManager(owner.O0(), 2)
                }
                putBoolean("sp_tab_card_style", !getTabCardStyle())
            }
            6 -> {
                owner.editMode = !owner.editMode
            }
        }
    }
}
