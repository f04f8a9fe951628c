package app.cookie

import android.view.View
import app.ui.BrowserFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The "Cookies" button of the page-info dialog (SslInfoAction): shows the current page's cookies,
 * one name=value pair per line.
 */
class CookieClickListener(private val fragment: BrowserFragment, private val cookies: String?) : View.OnClickListener {
    override fun onClick(v: View?) {
        MaterialAlertDialogBuilder(fragment.requireContext(), 0)
            .setTitle("Cookies")
            .setMessage(cookies?.split(";")?.joinToString("\n") { it.trim() } ?: "")
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .show()
    }
}
