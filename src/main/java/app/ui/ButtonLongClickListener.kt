/*
 * Handles long presses on buttons according to an index fixed at construction. Indexes 0 and 1
 * show a fixed message dialog from a SearchFragment, and 2 and 3 move that fragment's input cursor
 * to the start or the end. Any other index copies a FileManagerFragment's current path to the
 * clipboard. The public constructors pair each index with its fragment type, because onLongClick
 * casts the stored context by index.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.dialog.DialogBuilder
import app.util.ToastUtils
import org.dalvolor.b2.R

class ButtonLongClickListener : View.OnLongClickListener {
    /**
     * The SearchFragment constructor passes the caller's value, while the FileManagerFragment
     * constructor always passes 4, which reaches the else branch.
     */
    private val i: Int
    private val context: Any
    /**
     * Always returns true, so the long press is consumed.
     */
    override fun onLongClick(p1: View): Boolean {
        when (i) {
            0 -> {
                (context as SearchFragment).apply {
                    DialogBuilder(requireContext()).apply {
                        setMessage("将输入框全角字符替换为半角，并替换掉中文。点击第一次普通替换，第二次再次替换")
                    }.show()
                }
            }
            1 -> {
                (context as SearchFragment).apply {
                    DialogBuilder(requireContext()).apply {
                        setMessage("在输入框中切换网页标题和网址")
                    }.show()
                }
            }
            2 -> {
                (context as SearchFragment).apply {
                    // Nothing happens when binding is null, for example after the fragment's view
                    // is gone.
                    binding?.input?.setSelection(0)
                }
            }
            3 -> {
                (context as SearchFragment).apply {
                    binding?.input?.apply {
                        setSelection(length())
                    }
                }
            }
            else -> {
                (context as FileManagerFragment).apply {
                    val context = requireContext()
                    val string = this.currentPath
                    // A null or blank path ends the handler before the clipboard is touched, and
                    // the press still counts as handled.
                    if (string.isNullOrBlank()) return true
                    val clipboardManager =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText(
                        null, string.trim().toString()
                    )
                    clipboardManager.apply {
                        setPrimaryClip(clipData)
                    }
                    ToastUtils.showToast(context, R.string.toast_copy_link_successfully)
                }
            }
        }
        return true
    }


    /**
     * Private and typed as Any, so both fragment types share one field but only the typed
     * constructors below can build an instance.
     */
    private constructor(i: Int, context: Any) {
        this.i = i
        this.context = context
    }

    /**
     * The index should be 0 to 3, since any other value reaches the cast to FileManagerFragment.
     */
    constructor(context: SearchFragment, i: Int) : this(i, context)
    constructor(context: FileManagerFragment) : this(4, context)
}
