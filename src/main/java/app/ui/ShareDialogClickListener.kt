/*
 * Handles clicks for three dialogs. The mode is set by which constructor is used, and onClick
 * casts the six untyped slots back to their types. Mode 0 drives a two-step new-download dialog:
 * the first click checks the link, fills in a guessed file name and starts a size lookup, and the
 * second click starts the download. Mode 1 dismisses a dialog, runs a callback and saves each
 * image link through Glide under one file name. Mode 2 starts a one-time background load of share
 * targets for URLs that are not local.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.dialog.ShareDialogFragment
import app.dialog.loadShareTargets
import app.download.DownloadHelper
import app.model.AppInfo
import app.model.ImageLink
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.dalvolor.b2.R

/**
 * The slot names fit the share mode; in the other modes each slot holds whatever its constructor
 * passes in that position.
 */
class ShareDialogClickListener private constructor(
    val size: Int,
    val shareUrl: Any?,
    val fragment: Any?,
    val progressBar: Any?,
    val shareList: Any?,
    val adapter: Any?
) : View.OnClickListener {
    /**
     * Image-save mode: shareUrl holds the name input, fragment holds the callback and adapter
     * holds the PhotoGridFragment.
     */
    constructor(
        shareUrl: TextInputEditText,
        progressBar: AlertDialog,
        fragment: () -> Unit,
        shareList: List<ImageLink>,
        adapter: PhotoGridFragment,
    ) : this(
        size = 1,
        shareUrl = shareUrl,
        fragment = fragment,
        progressBar = progressBar,
        shareList = shareList,
        adapter = adapter,
    )

    /**
     * Download mode: the URL input, the name input, the dialog, the task fragment and the layout
     * that shows URL errors.
     */
    constructor(
        shareUrl: TextInputEditText,
        fragment: TextInputEditText,
        progressBar: AlertDialog,
        shareList: DownloadManagerFragment.DownloadingFragment,
        adapter: TextInputLayout,
    ) : this(
        size = 0,
        shareUrl = shareUrl,
        fragment = fragment,
        progressBar = progressBar,
        shareList = shareList,
        adapter = adapter,
    )

    constructor(
        shareUrl: String,
        fragment: ShareDialogFragment,
        progressBar: ProgressBar,
        shareList: List<*>,
        adapter: ShareDialogFragment.ShareAdapter,
    ) : this(
        size = 2,
        shareUrl = shareUrl,
        fragment = fragment,
        progressBar = progressBar,
        shareList = shareList,
        adapter = adapter,
    )

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (size) {
            0 -> {
                val urlInput = this.shareUrl as TextInputEditText
                val nameInput = this.fragment as TextInputEditText
                val dialog = this.progressBar as AlertDialog
                val taskFragment = this.shareList as DownloadManagerFragment.DownloadingFragment
                val urlLayout = this.adapter as TextInputLayout
                val url = urlInput.text.toString().trim()
                val fileName = nameInput.text.toString().trim()
                // The positive button reads "连接" until the link has been checked
                if (dialog.getButton(AlertDialog.BUTTON_POSITIVE).text == "连接") {
                    // Only http and https links pass; on failure the button label stays the same,
                    // so the user can correct the link and click again.
                    if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
                        urlLayout.error = taskFragment.getString(R.string.toast_enter_valid_link)
                    } else {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).text = taskFragment.getString(android.R.string.ok)
                        // The guessed name is URL-decoded, so my%20file.zip becomes my file.zip.
                        nameInput.setText(Uri.decode(URLUtil.guessFileName(url, url, url)))
                        // The lookup runs on the IO dispatcher in the fragment's lifecycleScope,
                        // so it is cancelled together with that fragment's lifecycle.
                        taskFragment.lifecycleScope.launch(Dispatchers.IO) {
                            fileSizeCoroutine(url, nameInput, taskFragment)
                        }
                    }
                } else if (url.isNotEmpty()) {
                    // A non-empty URL is downloaded under the name now in the input, which the
                    // user may have edited, and the task list is then reloaded; an empty URL does
                    // nothing.
                    dialog.dismiss()
                    DownloadHelper.startDownload(taskFragment.requireContext(), url, fileName)
                    taskFragment.reloadTasks()
                }
            }
            1 -> {
                val nameInput = this.shareUrl as TextInputEditText
                val dialog = this.progressBar as AlertDialog
                val listener = this.fragment as () -> Unit
                val list = this.shareList as List<ImageLink>
                val listFragment = this.adapter as PhotoGridFragment
                val fileName = nameInput.text!!.toString().trim()
                dialog.dismiss()
                listener()
                // Each link loads its src when type is 0 and its thumb otherwise, and each bitmap
                // goes to its own SaveBitmapTarget.
                for (item in list) {
                    val request = Glide.with(listFragment.requireContext()).asBitmap()
                        .load(if (item.type == 0) item.src else item.thumb)
                    request.into(SaveBitmapTarget(listFragment, fileName))
                }
            }
            else -> {
                // Because useUri is set before the launch, repeated clicks start only one lookup;
                // file and content URIs skip the lookup.
                if (!(this.shareUrl as String).startsWith("file://", ignoreCase = true) &&
                    !(this.shareUrl).startsWith("content://", ignoreCase = true) &&
                    !((this.fragment as ShareDialogFragment).useUri)) {
                    (progressBar as ProgressBar).visibility = View.VISIBLE
                    (fragment).useUri = true
                    val intent = Intent("android.intent.action.VIEW")
                    // The intent carries a fixed https image URI, not the shared URL.
                    intent.data = Uri.parse("https://test.com/test.jpg")
                    fragment.lifecycleScope.launch(Dispatchers.Default) {
                        loadShareTargets(
                            fragment,
                            intent,
                            progressBar,
                            shareList as MutableList<AppInfo>,
                            adapter as ShareDialogFragment.ShareAdapter
                        )
                    }
                }
            }
        }
    }
}
