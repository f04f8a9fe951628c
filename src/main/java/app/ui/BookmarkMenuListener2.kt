/*
 * Handles a tap on a bookmark menu item, with the action code fixed at construction picking the
 * behaviour: 0 copies the link, 1 opens it in the fragment, and any other value hands it to an
 * external video player.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import org.dalvolor.b2.R
import app.util.ToastUtils

class BookmarkMenuListener2(
    private val fragment: BrowserFragment,
    private val link: String?,
    private val action: Int,
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (action) {
            0 -> {
                val context = fragment.requireContext()
                // Null or blank links are skipped without a toast; a link such as " a.com " is
                // copied trimmed as "a.com".
                if (link != null && !link.isBlank()) {
                    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText(null, link.trim()))
                    ToastUtils.showToast(context, R.string.toast_copy_link_successfully)
                }
            }
            1 -> {
                fragment.openUrl(link, true, null)
            }
            else -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(link), "video/*")
                // Checking for a handling activity first means a missing video player shows a
                // failure toast instead of startActivity throwing.
                if (intent.resolveActivity(fragment.requireContext().packageManager) != null) {
                    fragment.startActivity(intent)
                } else {
                    ToastUtils.showText(fragment.requireContext(),
                        fragment.getString(R.string.toast_intent_failed))
                }
            }
        }
        return true
    }

}
