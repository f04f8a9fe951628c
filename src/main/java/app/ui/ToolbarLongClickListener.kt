/*
 * Handles long presses on browser toolbar controls, chosen by actionType: 0 builds a popup for the
 * URL field, 1 and 2 pass the press to the back and forward buttons, and every other value runs a
 * gesture whose id comes from prefs.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.net.http.SslCertificate
import android.view.View
import app.browser.TabRegistry
import app.browser.ui.FileItemPopupMenu
import app.download.PrefsKt.app
import app.download.PrefsKt.getPrefs
import kotlin.jvm.internal.Ref
import org.dalvolor.b2.R

class ToolbarLongClickListener(val fragment: BrowserFragment, val actionType: Int) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        fragment.apply {
            when (actionType) {
                0 -> {
                    binding?.urlEdit?.let {
                        // Any selection or cursor in the URL field skips the menu; return@let
                        // leaves only the let block, so the press is still reported as handled.
                        if (it.selectionStart != -1 || it.selectionEnd != -1) {
                            return@let
                        }
                        val context = requireContext()
                        val pasteContent =
                            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).let {
                                with(it.primaryClip) {
                                    // pasteContent is null when there is no clip or the clip has
                                    // no items; only the first item is turned into text.
                                    if (!it.hasPrimaryClip() || this == null || itemCount <= 0) {
                                        null
                                    } else {
                                        getItemAt(0)?.coerceToText(context)?.toString()
                                    }
                                }
                            }
                        // The page URL and certificate go into holders that are passed to
                        // SslInfoAction as they are; both stay null when the current controller is
                        // not a WebViewManagerView or has no current page.
                        val linkUrl = Ref.ObjectRef<String?>()
                        val certificate = Ref.ObjectRef<SslCertificate?>()
                        (TabRegistry.currentController as? WebViewManagerView)?.current?.let {
                            linkUrl.element = it.url
                            certificate.element = it.certificate
                        }
                        val options = mutableListOf<FileItemPopupMenu.PopupMenuEntry>()
                        // Entries carry ids 0 to 3 and are enabled only when their data exists: a
                        // non-empty link, non-empty clipboard text, or a certificate.
                        options.add(
                            FileItemPopupMenu.PopupMenuEntry(0, getString(R.string.action_copy_link), !linkUrl.element.isNullOrEmpty())
                        )
                        options.add(
                            FileItemPopupMenu.PopupMenuEntry(1, getString(R.string.action_paste), !pasteContent.isNullOrEmpty())
                        )
                        options.add(
                            FileItemPopupMenu.PopupMenuEntry(2, getString(R.string.action_paste_and_visit), !pasteContent.isNullOrEmpty())
                        )
                        options.add(
                            FileItemPopupMenu.PopupMenuEntry(3, "网页信息", certificate.element != null)
                        )
                        FileItemPopupMenu(
                            requireContext(), options,
                            false, SslInfoAction(
                                this,
                                linkUrl,
                                pasteContent,
                                certificate
                            )
                        ).show(v)
                    }
                }
                // Returns the button's own long-click result; a null binding or button throws
                // through !!.
                1 -> return binding?.backButton?.performLongClick()!!
                2 -> return binding?.forwardButton?.performLongClick()!!
                // Each gesture branch reads its prefs key, uses the literal default when the key
                // is unset, and passes the id to handleGesture.
                3 -> handleGesture(v, getPrefs().getInt(app.getString(R.string.sp_gesture_back), 12))
                4 -> handleGesture(v, getPrefs().getInt(app.getString(R.string.sp_gesture_forward), 13))
                5 -> handleGesture(v, getPrefs().getInt(app.getString(R.string.sp_gesture_home), 14))
                6 -> handleGesture(v, getPrefs().getInt(app.getString(R.string.sp_gesture_tab), 7))
                else -> handleGesture(v, getPrefs().getInt(app.getString(R.string.sp_gesture_menu), 16))
            }
        }
        return true
    }
}
