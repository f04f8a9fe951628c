/*
 * Performs one action on a media URL when its menu item is tapped, with the action picked by kind
 * when the listener is built. Kind 0 copies the URL, 1 opens a download dialog, 2 starts the
 * floating video service, 3 opens the in-app player, 4 sends it to any external video player, and
 * any other value hands it to one specific external m3u8 app. Every path consumes the click.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import app.download.AppUtils
import app.download.DownloadHelper
import app.util.ToastUtils
import org.dalvolor.b2.R
import org.dalvolor.b2.service.FloatingVideoService
import org.dalvolor.b2.ui.activities.PlayerActivity

class MediaMenuClickListener : MenuItem.OnMenuItemClickListener {
    private val kind: Int
    private val owner: WebResourceFragment.ResourceListFragment
    private val url: String
    constructor(owner: WebResourceFragment.ResourceListFragment, url: String, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.url = url
    }
    /**
     * Without an explicit kind, the listener opens the URL in an external video player.
     */
    constructor(url: String, owner: WebResourceFragment.ResourceListFragment): this(owner, url, 4)

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0->{
                val c = owner.requireContext()
                // A blank URL does nothing but still consumes the click.
                if (url.isBlank()) return true
                val cm = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Surrounding whitespace is trimmed before copying, and the clip has no label.
                cm.setPrimaryClip(ClipData.newPlainText(null, url.trim()))
                ToastUtils.showToast(c, R.string.toast_copy_link_successfully)
            }
            1->{
                DownloadHelper.showDownloadDialog(owner.requireContext(), url)
            }
            2->{
                FloatingVideoService.start(owner.requireContext(), url, 0)
            }
            3->{
                PlayerActivity.Companion.start(owner.requireContext(), url)
            }
            4->{
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(url), "video/*")
                // Checking for a handler first avoids ActivityNotFoundException; when no app can
                // play video, a toast is shown instead.
                if (intent.resolveActivity(owner.requireContext().packageManager)!=null) {
                    owner.startActivity(intent)
                } else {
                    ToastUtils.showToastText(owner.requireContext(), owner.getString(R.string.toast_intent_failed))
                }
            }
            else->{
                val c = owner.requireContext()
                // This needs the named package installed and its activity able to resolve the
                // intent; otherwise the same failure toast appears.
                if (AppUtils.isPackageInstalled(c, "ru.yourok.m3u8loader")) {
                    val m3u8intent = Intent(Intent.ACTION_VIEW)
                    m3u8intent.component = ComponentName("ru.yourok.m3u8loader", "ru.yourok.m3u8loader.activitys.AddListActivity")
                    m3u8intent.setDataAndType(Uri.parse(url), "video/*")
                    if (m3u8intent.resolveActivity(owner.requireContext().packageManager)!=null) {
                        owner.startActivity(m3u8intent)
                    } else {
                        ToastUtils.showToastMessage(c, owner.getString(R.string.toast_intent_failed))
                    }
                } else {
                    ToastUtils.showToastMessage(c, owner.getString(R.string.toast_intent_failed))
                }
            }
        }
        // Returning true marks the click as handled for every kind.
        return true
    }
}
