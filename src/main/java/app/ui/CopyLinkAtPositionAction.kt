/*
 * A two-argument callback that takes a view and a position, looks up the URL stored at that
 * position in the fragment's urls list, and copies it to the clipboard with a success toast when
 * it is non-blank; it returns true in every case.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.browser.ClipboardCopier
import kotlin.jvm.internal.Lambda
import org.dalvolor.b2.R

class CopyLinkAtPositionAction(val _this: BrowserFragment) :
    Lambda<Boolean>(2), (View, Int) -> Boolean {
    override fun invoke(p1: View, p2: Int): Boolean {
        val context = _this.requireContext()
        val position = p2
        val url = _this.urls[position]
        if (!url.isNullOrBlank()) {
            val clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            ClipboardCopier.copyText(
                url, "null cannot be cast to non-null type kotlin.CharSequence", url, null, clipboardManager, context, R.string.toast_copy_link_successfully
            )
        }
        return true
    }
}
