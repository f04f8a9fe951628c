/*
 * Carries out a toolbar choice for the panel row at position: 0 deletes the keyword from the
 * database and from the list, 1 copies the row text into the search box, and 2 pastes clipboard
 * text there. Any other code does nothing.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import org.dalvolor.b2.database.AppDatabase

class ToolbarActionLambda(
	private val fragment: SearchFragment,
	private val position: Int
) : (Int) -> Unit {
	override fun invoke(p1: Int) {
		when (p1) {
			0 -> {
				// 删除输入项
				val dao = AppDatabase.getInstance().keywordDao
				val itemText = fragment.panelItems[position].text
				// The stored keyword is matched by text; the row leaves the list even when no
				// stored keyword matches.
				val item = dao.find(itemText)
				if (item != null) {
					dao.delete(item)
				}
				fragment.panelItems.removeAt(position)
				// The adapter is told after removeAt, so it is notified against the list that has
				// already shrunk.
				fragment.mainAdapter.notifyItemRemoved(position)
			}
			1 -> {
				// 复制到输入框
				fragment.binding?.searchInput?.also {
					it.setText(fragment.panelItems[position].text)
				}
				fragment.binding?.apply {
					searchInput?.also {
						it.setSelection(it.length())
					}
				}
			}
			2 -> {
				// 粘贴至输入框
				fragment.binding?.apply {
					searchInput?.also {
						val ctx = fragment.requireContext()
						val cm = ctx.getSystemService(
							Context.CLIPBOARD_SERVICE
						) as ClipboardManager
						val clipData = cm.primaryClip
						val charSeq = if (cm.hasPrimaryClip() &&
							clipData != null &&
							clipData.itemCount > 0
						) {
							val item = clipData
								.getItemAt(0)
								?.coerceToText(ctx)
							item?.toString()
						} else null
						// With no clip, or a clip that gives no text, the input is cleared instead
						// of keeping its old text.
						it.setText(charSeq ?: "")
					}
				}
				fragment.binding?.apply {
					searchInput?.also {
						// The cursor moves to the end of the pasted text.
						it.setSelection(it.length())
					}
				}
			}
		}
	}
}
