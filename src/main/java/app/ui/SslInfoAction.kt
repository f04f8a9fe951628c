/*
 * Handles a choice from a link menu: a type code copies, shares or opens the link, or shows an SSL
 * certificate dialog. Copy reads linkRef when invoked, while share and open use the link fixed at
 * construction. The certificate is likewise read from certRef at call time. The dialog shows
 * styled text with subject, issuer and validity, adds signature algorithm details on API 29 and
 * later, and offers a Cookies button when the current tab's page has cookies.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.net.http.SslCertificate
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.webkit.CookieManager
import androidx.appcompat.app.AlertDialog
import app.browser.ClipboardCopier
import app.browser.TabRegistry
import app.cookie.CookieClickListener
import app.dialog.DialogBuilder
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import org.dalvolor.b2.R

internal class SslInfoAction(
    private val fragment: BrowserFragment, private val linkRef: Ref.ObjectRef<String?>,
    private val link: String?, private val certRef: Ref.ObjectRef<SslCertificate?>
) : Lambda<Unit>(1), Function1<Int, Unit> {
    /**
     * Types other than 0 to 3 do nothing, and type 3 also does nothing when certRef holds no
     * certificate.
     */
    override fun invoke(type: Int) {
        when (type) {
            0 -> {
                val context = fragment.requireContext()
                val linkText = linkRef.element
                // Only a non-blank link is copied, and the success toast resource is passed on to
                // the copier.
                if (!linkText.isNullOrBlank()) {
                    val clipboardManager =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    ClipboardCopier.copyText(
                        linkText, "null cannot be cast to non-null type kotlin.CharSequence", linkText, null,
                        clipboardManager, context, R.string.toast_copy_link_successfully
                    )
                }
            }

            1 -> fragment.shareLink(link)
            // link!! throws when the link given at construction was null.
            2 -> fragment.openLink(link!!)
            3 -> certRef.element?.let { cert ->
                val builder = DialogBuilder(fragment.requireContext(), 0)
                builder.setTitle(fragment.getString(R.string.dialog_title_ssl_info))
                val ctx: Context = fragment.requireContext()
                val certificate = cert.let { cert ->
                    val stringBuilder = SpannableStringBuilder()
                    val issuedTo = cert.issuedTo
                    val issuedBy = cert.issuedBy
                    // SslCertificate exposes x509Certificate only from API 29, so older devices
                    // skip the algorithm section at the end.
                    val x509Certificate =
                        if (Build.VERSION.SDK_INT >= 29) cert.x509Certificate else null

                    // Each section opens with a blank line and a bold heading; the span covers
                    // only the heading text.
                    stringBuilder.appendLine()
                    stringBuilder
                        .append(
                            ctx.getString(R.string.dialog_msg_ssl_info_issued_to),
                            StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        .appendLine()

                    // Each name field appears only when non-empty, as its label followed by the
                    // value on the next line; for example, a common name "example.com" gives the
                    // label line and then "example.com".
                    if (!issuedTo.cName.isNullOrEmpty()) {
                        stringBuilder
                            .appendLine(ctx.getString(R.string.dialog_msg_ssl_info_common) + "\n" + issuedTo.cName)
                    }

                    if (!issuedTo.oName.isNullOrEmpty()) {
                        stringBuilder
                            .appendLine(ctx.getString(R.string.dialog_msg_ssl_info_org) + "\n" + issuedTo.oName)
                    }

                    if (!issuedTo.uName.isNullOrEmpty()) {
                        stringBuilder
                            .appendLine(ctx.getString(R.string.dialog_msg_ssl_info_org_unit) + "\n" + issuedTo.uName)
                    }

                    stringBuilder.appendLine()
                    stringBuilder
                        .append(
                            ctx.getString(R.string.dialog_msg_ssl_info_issued_by),
                            StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        .appendLine()

                    if (!issuedBy.cName.isNullOrEmpty()) {
                        stringBuilder
                            .appendLine(ctx.getString(R.string.dialog_msg_ssl_info_common) + "\n" + issuedBy.cName)
                    }

                    if (!issuedBy.oName.isNullOrEmpty()) {
                        stringBuilder
                            .appendLine(ctx.getString(R.string.dialog_msg_ssl_info_org) + "\n" + issuedBy.oName)
                    }

                    if (!issuedBy.uName.isNullOrEmpty()) {
                        stringBuilder
                            .appendLine(ctx.getString(R.string.dialog_msg_ssl_info_org_unit) + "\n" + issuedBy.uName)
                    }

                    stringBuilder.appendLine()
                    // Both validity dates use the context's medium date format.
                    stringBuilder.append(
                        ctx.getString(R.string.dialog_msg_ssl_info_validity),
                        StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    ).appendLine()
                        .appendLine(ctx.getString(R.string.dialog_msg_ssl_info_issued_on))
                        .appendLine(
                            DateFormat.getMediumDateFormat(ctx).format(cert.validNotBeforeDate)
                        )
                        .appendLine(ctx.getString(R.string.dialog_msg_ssl_info_expires_on))
                        .appendLine(DateFormat.getMediumDateFormat(ctx).format(cert.validNotAfterDate))
                        .appendLine()
                    if (x509Certificate != null) {
                        // The signature algorithm name and its OID are joined on two lines.
                        val alg = x509Certificate.sigAlgName + "\n" + x509Certificate.sigAlgOID
                        stringBuilder.append("序列号", StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            .appendLine()
                            .appendLine(alg)
                    }
                    stringBuilder
                }
                // both is the result of setMessage, and the neutral button is added through it
                // before create() builds the dialog.
                val both = builder.setMessage(certificate)
                // Cookies are looked up for the URL of the current tab's WebView, not for the menu
                // link. The cast throws if the current controller is not a WebViewManagerView.
                val cookies = CookieManager.getInstance().getCookie(
                    (TabRegistry.currentController as WebViewManagerView).current.url
                )
                if (!cookies.isNullOrEmpty())
                    // No listener is given here. The handler is attached after show(), once
                    // getButton can return the button, and a listener set that way replaces the
                    // default one that closes the dialog.
                    both.setNeutralButton("Cookies", null)
                val dialog = builder.create()
                dialog.show()
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                    ?.setOnClickListener(CookieClickListener(fragment, cookies))
            }
        }
    }
}
