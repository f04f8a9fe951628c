package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView.HitTestResult
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.download.DownloadHelper
import app.download.QrCodeDecoder
import app.download.ShareHelper
import app.download.WebDomScripts
import app.download.getAppLayout
import app.download.getPrefs
import app.browser.DialogActionListener
import app.browser.TabRegistry
import app.browser.ui.CustomWebView
import app.browser.ui.LoadingDialogFragment
import app.browser.ui.WebViewActionTask
import app.browser.StringToaster
import app.model.FileItem
import app.util.BitmapUtil
import app.util.toast
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import org.dalvolor.b2.R

class BrowserFragment : Fragment() {

    private fun postFileList(dialog: AlertDialog, list: List<FileItem>) {
        // Runs on lifecycleScope, so it is cancelled if the fragment's lifecycle is destroyed. The
        // progress dialog is dismissed before the list dialog is shown.
        lifecycleScope.launch {
            dialog.dismiss()
            showDialog(FileListDialog(list))
        }
    }

    private var binding: FragmentBinding? = null

    private class ContextMenuClickListener internal constructor(
        private val mContentActions: List<String>,
        private val mFragment: BrowserFragment,
        private val mExtras: Bundle,
        private val hitResult: HitTestResult,
    ) : DialogInterface.OnClickListener {

        /**
         * Holds the value taken from mExtras by the last click. Each branch overwrites it.
         */
        var mClickedUrl: String? = null

        /**
         * Does nothing for blank text. Otherwise it stores trimmed plain text with no label and
         * shows a confirmation toast.
         */
        private fun Context.copyToClipboard(text: String) {
            if (text.isNotBlank()) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text.trim()))
                toast(R.string.toast_copy_link_successfully)
            }
        }

        override fun onClick(dialog: DialogInterface, which: Int) {
            // `which` indexes mContentActions, and each entry is matched against localized
            // strings, so the list shown must be built from the same string resources or no branch
            // will fire.
            val action = mContentActions[which]
            if (action == mFragment.getString(R.string.new_tab_open)) {
                // Falls back to "src" when the hit has no link URL, such as a plain image. If both
                // are missing, null is passed on.
                mClickedUrl = mExtras.getString("url")
                if (mClickedUrl == null) {
                    mClickedUrl = mExtras.getString("src")
                }
                mFragment.openNewTab(mClickedUrl)
            } else if (action == mFragment.getString(R.string.background_open)) {
                mClickedUrl = mExtras.getString("url")
                if (mClickedUrl == null) {
                    mClickedUrl = mExtras.getString("src")
                }
                mFragment.openBackgroundTab(mClickedUrl, false, null)
            } else if (action == mFragment.getString(R.string.copy_link)) {
                mClickedUrl = mExtras.getString("url")
                // Nothing is copied when the key is absent. copyToClipboard also skips blank text
                // and trims what it stores.
                mClickedUrl?.let { url ->
                    mFragment.requireContext().copyToClipboard(url)
                }
            } else if (action == mFragment.getString(R.string.copy_text)) {
                mClickedUrl = mExtras.getString("title")
                mClickedUrl?.let { url ->
                    mFragment.requireContext().copyToClipboard(url)
                }
            } else if (action == mFragment.getString(R.string.copy_image_url)) {
                mClickedUrl = mExtras.getString("src")
                mClickedUrl?.let { url ->
                    mFragment.requireContext().copyToClipboard(url)
                }
            } else if (action == mFragment.getString(R.string.open_image)) {
                val imageUrl = mExtras.getString("src")
                mFragment.openNewTab(imageUrl)
            } else if (action == mFragment.getString(R.string.image_search)) {
                val mDialogBuilder = MaterialAlertDialogBuilder(mFragment.requireContext(), 0)
                val itemsSearch = arrayOf(
                    "搜狗",
                    "搜狗2",
                    "百度",
                    "360",
                    "Google",
                    "Yandex",
                    "Saucenao",
                    "Iqdb",
                    "Ascii2d",
                    "Tineye",
                    "Bing"
                )


                mDialogBuilder.setItems(
                    itemsSearch,
                    DialogActionListener(mExtras, mFragment)
                )

                mDialogBuilder.create().show()
            } else if (action == mFragment.getString(R.string.download_link)) {
                val mimeType = if (hitResult.type == HitTestResult.IMAGE_TYPE
                    || hitResult.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                ) "image/*" else "text/html"

                // Throws if the hit result carries no extra. A blob: URL only resolves inside the
                // page that created it, so it is handed to a script run in the current WebView
                // instead of the download dialog.
                if (hitResult.extra!!.startsWith("blob:")) {
                    (TabRegistry.currentController as WebViewManagerView).getCurrent().evaluateJavascript(
                        BitmapUtil.buildBlobScript(mFragment.requireContext(), hitResult.extra!!), null
                    )
                } else {
                    DownloadHelper.showDownloadDialog(mFragment.requireContext(), hitResult.extra!!, mimeType = mimeType)
                }
            } else if (action == mFragment.getString(R.string.share_link)) {
                if (hitResult.type == HitTestResult.IMAGE_TYPE
                    || hitResult.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                ) {
                    var filename = URLUtil.guessFileName(
                        hitResult.extra, null, "image/*"
                    )
                    // guessFileName falls back to a ".bin" extension when it cannot tell the type.
                    // For example, "photo.bin" becomes "photo." and then "photo.png". A name with
                    // no dot just gets "png" appended, as in "xbin" to "xbinpng".
                    if (filename.endsWith("bin")) {
                        if (filename.contains(".")) {
                            filename = filename.substring(
                                0,
                                filename.lastIndexOf(".")+1
                            )
                        }
                        filename += "png"
                    }
                    val dialog = LoadingDialogFragment(mFragment.getString(R.string.toast_wait_a_minute)).showDialog(mFragment.requireContext())
                    // The Glide submit().get() call blocks, so it must run off the main thread.
                    // requireContext() throws if the fragment is detached before the image
                    // finishes loading.
                    mFragment.lifecycleScope.launch(Dispatchers.IO) {

                        val bitmap = withContext(Dispatchers.IO) {
                            Glide.with(mFragment.requireContext()).asBitmap()
                                .load(hitResult.extra)
                                .submit()
                                .get()
                        }
                        val file = File(mFragment.requireContext().cacheDir, filename)
                        BitmapUtil.saveToFile(bitmap, file)

                        // The loading dialog is dismissed and the share is started on the main
                        // thread, and only after the file has been written.
                        withContext(Dispatchers.Main) {
                            dialog.dismiss()
                            ShareHelper.share(mFragment.requireContext(), file)
                        }
                    }
                } else {
                    val sharelink = hitResult.extra
                    val sendIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, sharelink)
                    }

                    // The link itself is used as the chooser title.
                    val shareIntent = Intent.createChooser(sendIntent, sharelink)
                    mFragment.requireContext().startActivity(shareIntent)
                }
            } else if (action == mFragment.getString(R.string.qrcode_scan)) {
                mClickedUrl = mExtras.getString("src")
                if (mClickedUrl != null) {
                    // Loading happens on IO, but decoding and any dialog or toast run on Main. If
                    // "src" is absent, nothing happens and no message is shown.
                    mFragment.lifecycleScope.launch(Dispatchers.IO) {
                        val bitmap = Glide.with(mFragment.requireContext()).asBitmap()
                            .load(mClickedUrl)
                            .submit()
                            .get()
                        withContext(Dispatchers.Main) {
                            val text = QrCodeDecoder.decode(bitmap)
                            if (text.isNullOrEmpty()) {
                                StringToaster.showString(
                                    mFragment,
                                    R.string.toast_qr_code_not_detected,
                                    "getString(R.string.toast_qr_code_not_detected)",
                                    mFragment.requireContext()
                                )
                            } else {
                                val builderQr =
                                    MaterialAlertDialogBuilder(mFragment.requireContext(), 0)
                                val title =
                                    mFragment.getString(R.string.dialog_title_scan_info)
                                builderQr.setTitle(title)
                                builderQr.setMessage(text)
                                builderQr.setPositiveButton(
                                    mFragment.getString(R.string.action_menu_search),
                                    CopyDialogClickListener(
                                        mFragment, text,
                                        4
                                    )
                                )
                                builderQr.setNegativeButton(
                                    mFragment.getString(R.string.action_menu_copy),
                                    CopyDialogClickListener(
                                        mFragment, text,
                                        5
                                    )
                                )
                                val qrDialog = builderQr.create()
                                qrDialog.show()
                            }
                        }
                    }
                }
            } else if (action == mFragment.getString(R.string.free_copy)) {

                val webView: CustomWebView =
                    (TabRegistry.currentController as WebViewManagerView).getCurrent()
                // Move every link's href into rel so link text can be selected
                val ivScript =
                    "var arr=document.getElementsByTagName('a');" +
                            "for(var i=0;i <arr.length;i++){ arr[i].setAttribute('rel',arr[i].href);" +
                            "arr[i].removeAttribute('href');" +
                            "}"
                webView.evaluateJavascript(ivScript, null)

                // Simulate a touch at the last touched point
                val now = SystemClock.uptimeMillis()
                // Both down time and event time are the current uptime, so the WebView sees a
                // fresh press at the last recorded touch point.
                val event = MotionEvent.obtain(
                    now,
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    webView.lastTouchPoint.x,
                    webView.lastTouchPoint.y,
                    0
                )
                webView.onTouchEvent(event)
                // The event is recycled only after onTouchEvent has returned, because the WebView
                // must not keep using it afterwards.
                event.recycle()
                // The follow-up action runs 1000 ms later, on the WebView's handler.
                webView.postDelayed(WebViewActionTask(webView, 2), 1000)

            } else if (action == mFragment.getString(R.string.adguard)) {
                hitResult.type

                val webView: CustomWebView =
                    (TabRegistry.currentController as WebViewManagerView).getCurrent()
                WebDomScripts.markTouchedAd(webView)

                // Layout 0 hides the top bar and layout 1 hides the bottom bar. Any other value
                // hides neither, but the ad layout is still shown.
                if (getAppLayout() == 0) {
                    mFragment.binding?.topLayout?.visibility = View.GONE
                } else if (getAppLayout() == 1) {
                    mFragment.binding?.bottomLayout?.visibility = View.GONE
                }
                mFragment.binding?.adLayout?.visibility = View.VISIBLE
                // apply() writes asynchronously. The flag is visible in memory at once, but it may
                // not be on disk yet.
                getPrefs().edit().putBoolean("sp_ad_markMode", true).apply()
            }
        }
    }

}
