/*
 * Implements one DialogInterface.OnClickListener that carries one of fifteen confirmation actions.
 * Each public constructor fixes a kind number from 0 to 14 and stores the single argument it needs
 * in obj; kind 10 also keeps a fragment and a position in extra fields. When the dialog reports a
 * click, onClick switches on kind and calls the matching private tN method, which casts obj back
 * to the type its constructor took. The actions cancel pending WebView prompts or auth requests,
 * clear cookies, caches, preferences or database tables, restart the app, save gesture choices,
 * set cookies, record a choice, or rename a file.
 */
package app.browser

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.widget.EditText
import app.download.CacheCleaner
import app.download.PrefsKt.app
import app.download.PrefsKt.getPrefs
import app.download.PrefsKt.putPref
import app.settings.AdvancedFragment
import app.settings.GeneralSettingsFragment
import app.settings.HeadersSettingsFragment
import app.ui.ScriptListFragment
import app.ui.FileManagerFragment
import app.ui.HistoryFragment
import app.ui.UserRuleFragment
import app.ui.WebSetupFragment
import app.util.ToastUtils
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.system.exitProcess
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import app.ui.WebViewManagerView

/** Dialog button listener; [kind] selects which action onClick performs. */
class ConfirmActionListener private constructor(private val kind:Int, private val obj:Any?) : DialogInterface.OnClickListener {

    /**
     * Kind 0: a null result is stored as is, and t0 then does nothing; otherwise the click cancels
     * the page's pending JavaScript prompt.
     */
    constructor(result: JsPromptResult?) : this(0, result)
    private fun t0() {
        if (obj!= null) {
            val r = obj as JsPromptResult
            r.cancel()
        }

    }

    /**
     * Kind 1: the click cancels the pending HTTP authentication request; a null handler makes the
     * click a no-op.
     */
    constructor(handler: HttpAuthHandler?) : this(1, handler)
    private fun t1() {
        if (obj != null) {
            val r = obj as HttpAuthHandler
            r.cancel()
        }
    }

    /**
     * Kind 2: clears cookies and then reloads the WebView held by the client.
     */
    constructor(client: BrowserWebViewClient) : this(2, client)
        private fun t2() {
            val client = obj as BrowserWebViewClient
            val mgr = CookieManager.getInstance()
            // Cookies are removed only if any exist, and then flushed. The page reloads in every
            // case, after the removal has finished.
            if (mgr.hasCookies()) {
                // Session cookies are removed with no callback, so only removeAllCookies' callback
                // is waited on. Reloading from inside that callback is what puts the reload after
                // the removal, and the return keeps the page from reloading twice.
                mgr.removeSessionCookies(null)
                mgr.removeAllCookies { mgr.flush(); client.webView.reload() }
                return
            }
            client.webView.reload()
    }



    /**
     * Kind 3: hands the directory to CacheCleaner, which clears the cache under it.
     */
    constructor(file: File) : this(3, file)

    private fun t3() {
        val dir = obj as File

        CacheCleaner.clearCache(dir)
    }
    constructor(fragment: AdvancedFragment) : this(4, fragment)

    /**
     * Kind 4: every stored preference is erased. apply writes asynchronously, so the success toast
     * can appear before the write reaches disk.
     */
    private fun t4() {
        val fragment = obj as AdvancedFragment

            getPrefs().edit().clear().apply()
            ToastUtils.showToast(
                fragment.requireContext(),
                fragment.getString(R.string.toast_successful)
            )
    }

    constructor(fragment: GeneralSettingsFragment) : this(5, fragment)

    /**
     * Kind 5 restarts the app. The launch intent's component is started in a fresh task that
     * replaces the current one, and exitProcess then ends this process, so all in-memory state is
     * rebuilt on the next start.
     */
    private fun t5() {
        val fragment = obj as GeneralSettingsFragment
        val ctx = fragment.requireContext()
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
        ctx.startActivity(Intent.makeRestartActivityTask(intent?.component))
        exitProcess(0)

    }

    constructor(fragment: HeadersSettingsFragment) : this(6, fragment)

    private fun t6() {
        val fragment = obj as HeadersSettingsFragment

        // Fixed URI with a custom scheme. The intent carries only this data, so startActivity
        // throws when no installed app handles the scheme, and the catch turns that into a toast.
        val alipayUrl = "alipayqr://platformapi/startapp" +
                "?saId=10000007&qrcode=" +
                "HTTPS://QR.ALIPAY.COM/EXAMPLEPAYCODE0000"
        val intent =
            Intent().setData(Uri.parse(alipayUrl))
        try {
            fragment.startActivity(intent)
        } catch (exc: Exception) {
            ToastUtils.showToast(
                fragment.requireContext(),
                fragment.getString(R.string.toast_intent_failed)
            )
        }


    }

    constructor(type: String) : this(7, type)

    /**
     * Kind 7: which is the index of the chosen list item and is saved as the preference for the
     * gesture named by type. For example, type "home" with which 2 stores 2 under sp_gesture_home.
     * An unknown type saves nothing, but the dialog is still dismissed.
     */
    private fun t7(which: Int, dialog: DialogInterface) {
        val type = obj as String

        when (type) {
            "drag_right" -> {
                putPref(
                    app.getString(R.string.sp_gesture_drag_right),
                    which
                )
            }
            "drag_left" -> {
                putPref(
                    app.getString(R.string.sp_gesture_drag_left),
                    which
                )
            }
            "left" -> {
                putPref(
                    app.getString(R.string.sp_gesture_back),
                    which
                )
            }
            "home" -> {
                putPref(
                    app.getString(R.string.sp_gesture_home),
                    which
                )
            }
            "menu" -> {
                putPref(
                    app.getString(R.string.sp_gesture_menu),
                    which
                )
            }
            "right" -> {
                putPref(
                    app.getString(R.string.sp_gesture_forward),
                    which
                )
            }
            "tab" -> {
                putPref(
                    app.getString(R.string.sp_gesture_tab),
                    which
                )
            }
        }
        dialog.dismiss()
    }
     constructor(editText: EditText) : this(8, editText)

    private fun t8() {
        val editText = obj as EditText
        // The text is split on ';' without trimming, so "a=1; b=2" sets "a=1" and " b=2" as two
        // separate cookies for the current tab's URL.
        val cookies = editText.text.toString().split(";")
        for (cookie in cookies) {
            val mgr = CookieManager.getInstance()
            mgr.setCookie((TabRegistry.currentController as WebViewManagerView).current.url, cookie)
        }

    }

    constructor(choice: Ref.IntRef) : this(9, choice)

    /**
     * Kind 9: writes the clicked index into the shared IntRef, so the code that built the dialog
     * can read the selection afterwards.
     */
    private fun t9(which: Int) {
        val choice = obj as Ref.IntRef
        choice.element = which

    }



    /**
     * Kind 10: the name field goes into obj, while the fragment and the index of the file in its
     * fileItems are kept in the fields below for t10.
     */
    constructor(nameInput: TextInputEditText, fragment: FileManagerFragment, position: Int) : this(10, nameInput) {
        fileManager = fragment
        filePosition = position
    }

    /** Kind 10: the file manager and the position of the file to rename. */
    private var fileManager: FileManagerFragment? = null
    private var filePosition = 0

    /**
     * Renames the file to the trimmed name in the same folder and reloads the folder; a failed
     * rename (a blank name, for one) shows a toast.
     */
    private fun t10() {
        val nameInput = obj as TextInputEditText
        val name = nameInput.text.toString().trim()
        val fragment = fileManager!!
        val file = File(fragment.fileItems[filePosition].path!!)
        if (file.renameTo(File(file.parentFile, name))) {
            fragment.loadData(fragment.currentPath)
        } else {
            ToastUtils.showToast(fragment.requireContext(), R.string.toast_failed)
        }
    }

    constructor(fragment: UserRuleFragment) : this(11, fragment)

    /**
     * Kinds 11, 13 and 14 empty the database table first, then the in-memory list the adapter
     * shows, and only then notify the adapter, so it redraws from an already emptied list.
     */
    private fun t11() {
        val fragment = obj as UserRuleFragment

        fragment.dao.deleteAll()
        fragment.rules.clear()
        fragment.adapter.notifyDataSetChanged()
    }

    constructor(fragment: HistoryFragment) : this(12, fragment)

    private fun t12() {
        val fragment = obj as HistoryFragment

        // History instead asks its adapter to reload everything once the table is emptied, rather
        // than clearing a list here.
        fragment.historyDao.deleteAll()
        fragment.adapter.reloadAll()

    }

    constructor(fragment: ScriptListFragment) : this(13, fragment)

    private fun t13() {
        val fragment = obj as ScriptListFragment
        fragment.dao!!.deleteAll()
        fragment.scripts.clear()
        fragment.scriptAdapter!!.notifyDataSetChanged()
    }

    constructor(fragment: WebSetupFragment) : this(14, fragment)

    private fun t14() {
        val fragment = obj as WebSetupFragment
        // Kind 14 reaches its table through the AppDatabase singleton rather than through a DAO
        // held by the fragment.
        AppDatabase.getInstance().getWebSetupDao().clearAll()
        fragment.lists.clear()
        fragment.adapter.notifyDataSetChanged()
    }

    /**
     * Dispatches on kind. Only kinds 7 and 9 read which, only kind 7 uses dialog, and a kind
     * outside 0 to 14 does nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                t0()
            }

            1 -> {
                t1()
            }

            2 -> {
                t2()
            }

            3 -> {
               t3()
            }

            4 -> {
                t4()
            }
            5->{
                t5()
            }

            6 -> {
                t6()
            }
            7 -> {
                t7(which, dialog)
            }
            8 -> {
                t8()
            }
            9 -> {
              t9(which)
            }
            10 -> {
                t10()
            }
            11 -> {
                t11()
            }
            12 -> {
                t12()
            }
            13 -> {
                t13()
            }
            14 -> {
                t14()
            }
        }
    }

}
