/*
 * Clears each kind of browser data whose checkbox is ticked on the fragment's preference screen,
 * then reloads the screen and shows a toast on the main thread. The wrapper class adapts the
 * suspend extension to a two-argument function so that Java code can launch it. The extension
 * checks preferences 0 to 8 in order, and each position is tied to one store: caches, form data,
 * cookies, geolocation permissions, offline storage, HTTP auth passwords, downloads, bookmarks and
 * history.
 */
package app.settings

import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebStorage
import android.webkit.WebViewDatabase
import androidx.preference.CheckBoxPreference
import androidx.preference.get
import app.download.CacheCleaner
import app.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase

/**
 * The clear job in the form Java launches: `new DataClearCoroutine(fragment, null)` handed to
 * BuildersKt.launch runs [DataClearFragment.DataClearCoroutine] below.
 */
class DataClearCoroutine(private val fragment: DataClearFragment, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /**
     * The suspend lambda starts directly on the given continuation without a dispatcher. The call
     * returns the result, or the suspended marker if the cookie step is still waiting.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? =
        suspend { fragment.DataClearCoroutine() }.startCoroutineUninterceptedOrReturn(continuation)
}

/**
 * The position of a preference on the screen decides which store its checkbox clears, so
 * reordering the preference XML changes that mapping. Each of positions 0 to 8 is cast to
 * CheckBoxPreference, and any other preference type there throws. Work outside the withContext
 * blocks runs on whatever dispatcher the caller launched with.
 */
suspend fun DataClearFragment.DataClearCoroutine() {

    if ((preferenceScreen[0] as CheckBoxPreference).isChecked) {
        //清除缓存
        val context = requireContext()
        // Both the internal and the external cache directories are handed to the cleaner.
        CacheCleaner.clear(context.cacheDir)
        CacheCleaner.clear(context.externalCacheDir)
    }
    if ((preferenceScreen[1] as CheckBoxPreference).isChecked) {
        //表单数据
        val context = requireContext()
        // Form data is cleared only when WebViewDatabase reports that some is stored.
        if (WebViewDatabase.getInstance(context).hasFormData()) {
            WebViewDatabase.getInstance(context).clearFormData()
        }
    }
    if ((preferenceScreen[2] as CheckBoxPreference).isChecked) {
        //Cookie
        if (CookieManager.getInstance().hasCookies()) {
            val cookieManager = CookieManager.getInstance()
            // The removal is waited on before the store is flushed.
            withContext(Dispatchers.Main) {
                cookieManager.removeSessionCookies(null);
                // Nothing waits for removeSessionCookies, since its callback is null. Only the
                // removeAllCookies callback resumes the coroutine.
                suspendCoroutine<Unit> { cont ->
                    cookieManager.removeAllCookies { cont.resume(Unit) }
                }
            }
            // flush runs after withContext has returned, back on the caller's dispatcher.
            cookieManager.flush();
        }

    }
    if ((preferenceScreen[3] as CheckBoxPreference).isChecked) {
        //地理位置权限
        GeolocationPermissions.getInstance().clearAll()
    }
    if ((preferenceScreen[4] as CheckBoxPreference).isChecked) {
        //离线存储
        val context = requireContext()
        // The two WebView database files are deleted by name through the context, and then
        // WebStorage drops its web storage data.
        context.deleteDatabase("webview.db")
        context.deleteDatabase("webviewCache.db")
        WebStorage.getInstance().deleteAllData()
    }
    if ((preferenceScreen[5] as CheckBoxPreference).isChecked) {
        //密码
        val context = requireContext()
        if (WebViewDatabase.getInstance(context).hasHttpAuthUsernamePassword()) {
            WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword()
        }
    }
    if ((preferenceScreen[6] as CheckBoxPreference).isChecked) {
        //下载记录
        AppDatabase.getInstance().downloadDao.deleteAll()
    }
    if ((preferenceScreen[7] as CheckBoxPreference).isChecked) {
        //收藏
        AppDatabase.getInstance().bookmarkDao.deleteAll()

    }

    if ((preferenceScreen[8] as CheckBoxPreference).isChecked) {
        //历史记录
        AppDatabase.getInstance().historyDao.deleteAll()
    }


    // reload and the toast touch the UI, so they run on Main after every selected store is
    // cleared. requireContext throws if the fragment has been detached by then.
    withContext(Dispatchers.Main) {
        reload()

        ToastUtils.showError(requireContext(), getString(R.string.toast_cleared))
    }
}
