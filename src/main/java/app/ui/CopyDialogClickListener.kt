/*
 * Acts on one string value chosen in a BrowserFragment dialog, with the mode picking the action:
 * open the value as a URL, copy it to the clipboard, or pass it to handleLink. The dialog's which
 * argument is ignored, so every button or entry of a dialog using this listener does the same
 * thing.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import app.util.ToastUtils
import org.dalvolor.b2.R

class CopyDialogClickListener(
    private val fragment: BrowserFragment,
    private val value: String?,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (this.mode) {
            0 -> {
                // The value goes to openUrl as it is, null included, along with true and null.
                fragment.openUrl(this.value, true, null)
            }

            1 -> {
                val activity: Context = fragment.requireActivity()
                val text: String? = this.value
                // A null or blank value copies nothing and shows no toast. Other values are
                // trimmed, so "  abc  " is copied as "abc".
                if (text != null && !text.isBlank()) {
                    val clipboard: ClipboardManager =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip: ClipData = ClipData.newPlainText(
                        null as CharSequence?,
                        text.trim()
                    )
                    clipboard.setPrimaryClip(clip)
                    ToastUtils.showRes(
                        activity,
                        R.string.toast_copy_link_successfully
                    )
                }
            }

            2 -> {
                val activity2: Context = fragment.requireActivity()
                // This branch requires a non-null value: a null throws here before anything is
                // copied, unlike mode 1 and the default branch.
                if (!this.value!!.isBlank()) {
                    val clipboard2: ClipboardManager =
                        activity2.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip2: ClipData = ClipData.newPlainText(
                        null as CharSequence?,
                        this.value.trim()
                    )
                    clipboard2.setPrimaryClip(clip2)
                    ToastUtils.showRes(
                        activity2,
                        R.string.toast_copy_link_successfully
                    )
                }
            }

            3 -> {
                // The value must be non-null here as well.
                fragment.handleLink(this.value!!)
            }

            4 -> {
                // A null value is skipped instead of passed on.
                this.value?.let { fragment.openUrl(it) }
            }

            else -> {
                // Every mode other than 0 to 4 copies the value, with the same null and blank
                // rules as mode 1.
                val activity3: Context = fragment.requireActivity()
                val text2: String? = this.value
                if (text2 != null && !text2.isBlank()) {
                    val clipboard3: ClipboardManager =
                        activity3.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip3: ClipData = ClipData.newPlainText(
                        null as CharSequence?,
                        text2.trim()
                    )
                    clipboard3.setPrimaryClip(clip3)
                    ToastUtils.showRes(
                        activity3,
                        R.string.toast_copy_link_successfully
                    )
                }
            }
        }
    }
}
