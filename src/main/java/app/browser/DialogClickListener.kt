/*
 * Implements a dialog click listener that carries one of six actions. The chosen public
 * constructor fixes a kind number from 0 to 5 along with up to four untyped arguments, p1 to p4.
 * When the dialog reports a click, onClick switches on kind and calls handleN, which casts the
 * arguments back to their constructor types. The actions copy page text to the clipboard, answer a
 * geolocation permission request, move a bookmark into a folder, delete downloads, start a
 * download through an external app or in the app, and launch a file download on a background
 * coroutine.
 */
package app.browser

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.GeolocationPermissions
import android.widget.CheckBox
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.bookmark.dao.BookmarkDao
import app.bookmark.model.Download
import app.download.AppUtils
import app.download.DownloadFileCoroutine
import app.download.DownloadHelper
import app.download.LoadThumbnailCoroutine
import app.download.PermissionClickListener
import app.download.PrefsKt.app
import app.download.PrefsKt.getExternalDownloaderPkg
import app.download.PrefsKt.getPrefs
import app.download.PrefsKt.putPref
import app.ui.BrowserFragment
import app.ui.DownloadManagerFragment
import app.util.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.ToolbarActionMode

/** Dialog button listener; [kind] selects which action onClick performs. */
class DialogClickListener private constructor(private val kind:Int,  private val p1:Any?, private val p2:Any?, private val p3:Any?, private val p4:Any?) : DialogInterface.OnClickListener {

    constructor(
        fragment: PageScriptBridge,
        settings: String,
        js: String,
        ad: String,
    ) : this(0, fragment, settings, js, ad)

    /**
     * Kind 0: the three strings are joined without separators. For example, "" + "b" + " c " gives
     * "b c ", and "b c" is copied. When the join is blank, nothing is copied and no toast shows.
     */
    private fun handle0() {
        val fragment = p1  as PageScriptBridge
            val settings = p2 as String
            val js = p3 as String
            val ad = p4 as String
            val ctx = fragment.context
            val tag = settings + js + ad
            if (!tag.isNullOrBlank()) {
                val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(
                    ClipData.newPlainText(
                        null,
                        tag.trim()
                    )
                )
                ToastUtils.showToast(ctx, R.string.toast_copy_link_successfully)
            }

    }


    /**
     * Kind 1 answers a WebView geolocation request. checked is the origin passed back to the
     * callback, and the checkbox decides whether the answer is retained.
     */
    constructor(
        client: BrowserChromeClient?,
        code: GeolocationPermissions.Callback?,
        checked: String?,
        checkBox: CheckBox?
    ) : this(1, client, code, checked, checkBox)

    constructor(
       dao: BookmarkDao, url: String?, currentFolder: Ref.ObjectRef<String>, fragment: BrowserFragment)
    : this(2,  dao,  url,  currentFolder,  fragment)

    /**
     * Kind 2 moves an already saved bookmark for url into the folder held by currentFolder. If no
     * bookmark matches url, nothing changes and no toast shows.
     */
    private fun handle2() {
        val dao = p1 as BookmarkDao
        val url = p2 as String?
        val currentFolder = p3 as Ref.ObjectRef<String>
        val frag = p4 as BrowserFragment
        val item = dao.findByUrl(url)
        if (item != null) {
            item.parent = currentFolder.element
            // The ordinal is the folder's child count, read before update is saved, so moving into
            // a folder with 3 children gives ordinal 3.
            item.ordinal = dao.getChildren(item.parent).size
            dao.update(item)

            val ctx = frag.requireContext()
            ToastUtils.showToast(ctx, frag.getString(R.string.toast_completed))
        }
    }


    constructor(deleteArray: List<Download>, host: DownloadManagerFragment.DownloadingFragment, mode: ToolbarActionMode?, checkBox: CheckBox?)
            : this(3, deleteArray, host, mode, checkBox)

    /**
     * Kind 3 deletes download records. The files on disk are also deleted, but only when the
     * checkbox is ticked.
     */
    private fun handle3() {
        val fragment = p2 as DownloadManagerFragment.DownloadingFragment
        val deleteArray = p1 as List<Download>
        val mode = p3 as ToolbarActionMode?
        val checkBox = p4 as CheckBox

        for (download in deleteArray) {
            if (checkBox.isChecked) {
                val file = File(download.path)
                if (file.exists()) {
                    file.delete()
                }
            }
            fragment.downloadDao.delete(download)
            fragment.tasks.remove(download)
        }
        // After the per-item removals, the list is rebuilt from the DAO, so tasks ends up matching
        // what the table still holds.
        fragment.tasks.clear()
        fragment.tasks.addAll(fragment.downloadDao.getAll())
        fragment.adapter.notifyDataSetChanged()
        // Ends the toolbar selection mode once the deletions are done.
        if (mode != null) {
            mode.finishActionMode()
        }
    }


    constructor(context: Context, url: String, mimeType: String?, nameInput: TextInputEditText?)
            : this(4, context, url, mimeType, nameInput)

    /**
     * Kind 4 chooses between an external downloader app and handling in the app, based on a
     * boolean preference.
     */
    private fun handle4() {
        val context = p1 as Context
        val url = p2 as String
        val mimeType = p3 as String?
        val nameInput = p4 as TextInputEditText?
        if (getPrefs().getBoolean(
                app.getString(R.string.sp_download_external_downloader), false)) {
            val intent =
                Intent(Intent.ACTION_VIEW)
            var result = false
            // Stored as "label|package|activity"
            val specs = getExternalDownloaderPkg()
            // The spec must hold at least three '|'-separated fields. For "X|com.a|com.a.Main",
            // the component is package com.a with activity com.a.Main, and it is used only if that
            // package is installed and the intent resolves.
            if (specs.isNotEmpty() && AppUtils.isPackageInstalled(
                    context, specs.split("|")[1]
                )) {
                intent.component = ComponentName(
                    specs.split("|")[1],
                    specs.split("|")[2]
                )
                intent.setDataAndType(Uri.parse(url), mimeType)
                if (intent.resolveActivity(context.packageManager) != null) {
                    result = true
                }
            }
            if (result) {
                context.startActivity(intent)
            } else {
                // On failure the external-downloader preference is switched off, so the next
                // download takes the path that stays in the app.
                ToastUtils.showToast(context, "调用外部下载器失败")
                putPref(
                    app.getString(R.string.sp_download_external_downloader),
                    false
                )
            }
        } else {
            // Image types go to a thumbnail-loading coroutine on the IO dispatcher, together with
            // the name field. Other types start a download right away with the trimmed name.
            if (mimeType!!.startsWith("image/")) {
                GlobalScope.launch(
                    Dispatchers.IO,
                    block = LoadThumbnailCoroutine(context, url, nameInput, null) as suspend CoroutineScope.() -> Unit
                )
            } else {
                DownloadHelper.startDownload(
                    context,
                    url,
                    nameInput!!.text.toString().trim()
                )
            }
        }
    }


    constructor(name: String, file: File, url: String, context: Context)
            : this(5, name, file, url, context)

    /**
     * Kind 5 starts DownloadFileCoroutine on the IO dispatcher in GlobalScope, so the work is not
     * tied to the dialog's or screen's lifecycle and onClick returns at once.
     */
    private fun handle5() {
     val name = p1 as String
        val file = p2 as File
        val url = p3 as String
        val context = p4 as Context
        GlobalScope.launch(
            Dispatchers.IO,
            block = DownloadFileCoroutine(name, file, url, context, null) as suspend CoroutineScope.() -> Unit
        )

    }

    /**
     * Dispatches on kind. None of the handlers read which or dialog, and a kind outside 0 to 5
     * does nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                handle0()
            }
            1 -> {
                handle1()
            }
            2 -> {
                handle2()
            }
            3 -> {
                handle3()
            }
            4 -> {
                handle4()
            }
            5 -> {
                handle5()
            }
        }

    }

    /**
     * On API 23 and above, the fine-location permission is checked at runtime. If it is granted,
     * the callback allows the origin. If not, either a rationale dialog continues through
     * PermissionClickListener or the permission is requested directly, and in both of these paths
     * the callback is not invoked here. Below API 23 the permission is granted at install, so the
     * origin is allowed at once.
     */
    private fun handle1() {
        val client = p1 as BrowserChromeClient
        val code = p2 as GeolocationPermissions.Callback?
        val checked = p3 as String?
        val checkBox = p4 as CheckBox

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val ctx = client.context
            if (ContextCompat.checkSelfPermission(
                    ctx,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (code != null) {
                    code.invoke(checked, true, checkBox.isChecked)
                }
            } else {
                val activity = client.context as Activity
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    val builder =
                        MaterialAlertDialogBuilder(activity)
                    builder.setTitle(
                        activity.getString(R.string.dialog_title_permission_request)
                    )
                    builder.setMessage(activity.getString(R.string.dialog_msg_request_location_permission))
                    builder.setPositiveButton(
                        activity.getString(R.string.action_continue),
                        PermissionClickListener(
                            activity, 0
                        )
                    )
                    builder.show()
                } else {
                    val permissions = arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    // 291 is the request code for the location permission
                    ActivityCompat.requestPermissions(
                        activity, permissions,
                        291
                    )
                }
            }
        } else {
            code?.invoke(checked, true, checkBox.isChecked)
        }

    }

}
