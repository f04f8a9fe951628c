/*
 * Handles a dialog click by the kind fixed at construction, and the pressed button does not change
 * the outcome. Kind 0 copies a fixed contact string to the clipboard, kind 1 tries to open a
 * payment app by a custom URI, and any other value opens a web page.
 */
package app.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.util.ToastUtils
import org.dalvolor.b2.R

class SupportClickListener(

    private val fragment: AboutSettingsFragment,
    private val kind: Int

) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> { // QQ
                val context = fragment.requireContext()
                val qq = "contact@mail.example"
                // The value is trimmed before it is copied, and the clip is given no label.
                if (qq.isNotBlank()) {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, qq.trim()))
                    ToastUtils.showToast(context, R.string.toast_copy_link_successfully)
                }
            }
            1 -> { // alipay
                // The intent has no action, so it is matched only by its URI; if no activity
                // handles it, startActivity throws and the toast reports the failure.
                try {
                    val intent = Intent().setData(Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=HTTPS://QR.ALIPAY.COM/PAYMENT_CODE"))
                    fragment.startActivity(intent)
                }
                catch (_: Exception) {
                    ToastUtils.showToast(fragment.requireContext(), fragment.getString(R.string.toast_failed_start_alipay))
                }
            }
            else -> fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.coolapk.com/apk/org.dalvolor.b2")))
        }
    }
}
