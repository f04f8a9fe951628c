/*
 * Shows which kinds of browsing and app data can be cleared and adds a toolbar action for clearing
 * them. When the view is created, it adds one always-visible menu item wired to MenuClickListener
 * and then calls reload. reload checks form data, cookies and saved HTTP auth at once. Geolocation
 * origins go to ValueReceiver, and the cache size and download, bookmark and history counts are
 * worked out on the IO dispatcher before the summaries are set on the main thread.
 */
package app.settings

import android.os.Bundle
import android.text.format.Formatter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebViewDatabase
import androidx.lifecycle.lifecycleScope
import androidx.preference.get
import app.download.CacheCleaner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase

class DataClearFragment : BaseSettingsFragment() {
    companion object {
        const val CLEAR_MENU_ID = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.apply {
            menu?.add(Menu.NONE, CLEAR_MENU_ID, Menu.NONE, getString(R.string.setting_title_clear_record))
                ?.setIcon(R.drawable.ic_menu_item_empty)
                ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // The item is looked up by CLEAR_MENU_ID after being added, so this line must stay after
        // the add above; with no toolbar neither step runs.
        toolbar?.menu?.findItem(CLEAR_MENU_ID)?.setOnMenuItemClickListener(MenuClickListener(this))
        reload()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_data_clear)
    }

    /**
     * Summaries are set by index into preferenceScreen, so the entry order in
     * preference_data_clear must match these positions, or text lands under the wrong rows.
     */
    fun reload() {
        preferenceScreen[1].summary =
            if (WebViewDatabase.getInstance(requireContext()).hasFormData()) "可清理" else "无"
        preferenceScreen[2].summary =
            if (CookieManager.getInstance().hasCookies()) "可清理" else "无"
        // getOrigins answers through a callback, so this row's summary is not assigned here.
        @Suppress("UNCHECKED_CAST")
        GeolocationPermissions.getInstance().getOrigins(ValueReceiver(this) as ValueCallback<Set<String>>)
        preferenceScreen[5].summary =
            if (!WebViewDatabase.getInstance(requireContext()).hasHttpAuthUsernamePassword()) "无" else "可清理"
        // The four withContext blocks run one after another off the main thread, and summaries are
        // assigned only once all results are back.
        lifecycleScope.launch(Dispatchers.Main) {
            val size = withContext(Dispatchers.IO) {
                val context = requireContext()
                val cacheDir = context.cacheDir
                var size = 0L
                // Only top-level entries are listed: a directory is measured with
                // CacheCleaner.sizeOf and a plain file by length. For example, a 1024-byte file
                // plus a folder measured at 2048 gives 3072 bytes before formatting. A missing
                // directory adds zero.
                cacheDir?.listFiles()?.forEach {
                    size += if (it.isDirectory) CacheCleaner.sizeOf(it) else it.length()
                }
                context.externalCacheDir?.listFiles()?.forEach {
                    size += if (it.isDirectory) CacheCleaner.sizeOf(it) else it.length()
                }
                Formatter.formatFileSize(context, size)
            }

            val itemCount = withContext(Dispatchers.IO) {
                AppDatabase.getInstance().getDownloadDao().getAll().size
            }

            val bookmarkCount = withContext(Dispatchers.IO) {
                AppDatabase.getInstance().getBookmarkDao().getAll().size
            }

            val nsCount = withContext(Dispatchers.IO) {
                AppDatabase.getInstance().getHistoryDao().count().toInt()
            }

            preferenceScreen[0].summary = size
            preferenceScreen[6].summary = "${itemCount} item(s)"
            preferenceScreen[7].summary = "$bookmarkCount item(s)"
            preferenceScreen[8].summary = "${nsCount} item(s)"
        }
    }
}
