/*
 * Copies the url of one tab item to the clipboard with a success toast, but only when it receives
 * 0 and that url is non-blank; any other argument does nothing.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import app.browser.ClipboardCopier
import kotlin.jvm.internal.Lambda
import org.dalvolor.b2.R

class CopyLinkOnClickAction(val _this: FileManagerFragment, val index: Int) :
    Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(p1: Int) {
        if(p1 == 0) {
            val context = _this.requireContext()
            // index is fixed at construction and chooses the tab item, while p1 only decides
            // whether anything happens.
            val url = _this.tabItems[this.index].url
            if (!url.isNullOrBlank()) {
                val clipboardManager = context.getSystemService(
                    Context.CLIPBOARD_SERVICE
                ) as ClipboardManager
                ClipboardCopier.copyText(
                    url,
                    "null cannot be cast to non-null type kotlin.CharSequence",
                    url,
                    null,
                    clipboardManager,
                    context,
                    R.string.toast_copy_link_successfully
                )
            }
        }
    }
}
