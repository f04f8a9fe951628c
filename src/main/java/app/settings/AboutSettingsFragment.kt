/*
 * Builds the About settings screen and handles clicks on its entries. onCreatePreferences fills in
 * summaries for the app version and the current WebView package. onPreferenceTreeClick picks a
 * branch by the clicked preference's title: a rapid-tap counter, the default-apps screen, a
 * bundled privacy page, a donation dialog, a network version check or a list of log files. The tap
 * history in clickTimes lasts as long as the fragment does, and getVersionName supplies the
 * installed version for both the summary and the update comparison.
 */
package app.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.browser.ConfirmActionListener
import app.download.BitmapUtils
import app.download.PrefsKt
import app.model.TabItem
import app.ui.PaintFragment
import app.ui2.CallbackDispatcher
import app.util.ToastUtils
import app.webview.WebViewChecker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.dalvolor.b2.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AboutSettingsFragment : BaseSettingsFragment() {
    /**
     * Times of the last ten version-title clicks, oldest first; a zero slot means no click yet,
     * and the array is cleared back to zeros after the hidden action fires.
     */
    private val clickTimes: LongArray = LongArray(10)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(org.dalvolor.b2.R.xml.preference_about)

        findPreference<Preference>(getString(org.dalvolor.b2.R.string.sp_about))?.run {
            summary = requireContext().getVersionName()
        }

        val pref = findPreference<Preference>("sp_web_impl")
        val webViewPackageInfo = WebViewChecker.getCurrentWebViewPackage(requireContext())
        if (webViewPackageInfo != null && pref != null) {
            // The summary is the package name, then on a new line the version name with the
            // numeric version code in parentheses; from Android P the long code is read, older
            // releases use the int field.
            pref.summary = "${webViewPackageInfo.packageName}\n${webViewPackageInfo.versionName}(${
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) webViewPackageInfo.longVersionCode else webViewPackageInfo.versionCode
            })"
        }
        // The listener is attached whenever the preference exists, even if no WebView package was
        // found and the summary was left unchanged.
        pref?.onPreferenceClickListener = CallbackDispatcher(this)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Branches match the displayed title, not the key, so changing a title string or its
        // translation changes which branch runs; every path ends by returning the superclass
        // result.
        when (preference.title?.toString()) {
            getString(org.dalvolor.b2.R.string.setting_title_version) -> {
                // Shift every timestamp one slot left, dropping the oldest, then store the current
                // time in the last slot; the check below passes only when the oldest of ten clicks
                // is within 500000 ms (500 s) of now, and any zero slot fails it.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
                clickTimes[clickTimes.size - 1] = System.currentTimeMillis()
                if (clickTimes[0] >= System.currentTimeMillis() - 500000) {
                    ToastUtils.show(requireContext(), "${getString(org.dalvolor.b2.R.string.toast_easter_eggs)}\n (⊙＿⊙)")
                    val easterEggPref = PrefsKt.getPrefs()
                    val easterEggIsShown = easterEggPref.getBoolean("sp_easter_egg", false)
                    // The stored flag is flipped on each trigger, so it alternates between true
                    // and false.
                    PrefsKt.setPrefBoolean("sp_easter_egg", !easterEggIsShown)
                    BitmapUtils.navigate(this, PaintFragment(), null)
                    // Clearing the history means another ten clicks are needed before the action
                    // can fire again.
                    for (i in clickTimes.indices) {
                        clickTimes[i] = 0L
                    }
                }
            }

            "Chrome" -> {
            }
            getString(org.dalvolor.b2.R.string.setting_title_set_as_default_browser) -> {
                // From Android N the system default-apps settings screen opens; older releases get
                // the system resolver for a browsable intent instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    startActivity(Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"))
                } else {
                    Intent(Intent.ACTION_MAIN).also {
                        it.addCategory(Intent.CATEGORY_DEFAULT)
                        it.addCategory(Intent.CATEGORY_BROWSABLE)
                        it.component = ComponentName("android", "com.android.internal.app.ResolverActivity")
                        startActivity(it)
                    }
                }
            }

            "Privacy Policy" -> {
                BitmapUtils.prepareBrowser(this)
                // The page URL is sent as a fragment result under requestKey_browser on the
                // activity's fragment manager, so only a listener registered there for that key
                // receives it.
                activity?.supportFragmentManager?.setFragmentResult(
                    "requestKey_browser", bundleOf(
                        "bundleKey_loadUrl" to "file:///android_asset/privacy_policy.html"
                    )
                )
            }

            getString(org.dalvolor.b2.R.string.setting_title_donate) -> {
                MaterialAlertDialogBuilder(requireContext()).run {
                    setTitle(getString(org.dalvolor.b2.R.string.setting_title_donate))
                    setMessage(getString(R.string.dialog_msg_donate_me))
                    // Both buttons share SupportClickListener and differ only by kind; kind 2 is
                    // used by the update dialog below.
                    setNegativeButton(
                        getString(R.string.action_menu_copy),
                        SupportClickListener(this@AboutSettingsFragment, kind = 0)
                    )
                    setPositiveButton(
                        getString(R.string.action_go_donate),
                        SupportClickListener(this@AboutSettingsFragment, kind = 1)
                    )
                    create().show()
                }
            }

            getString(org.dalvolor.b2.R.string.setting_title_open_source) -> {
            }
            getString(org.dalvolor.b2.R.string.setting_title_check_for_update) -> {
                // The check runs on the IO dispatcher in the fragment's lifecycle scope, so it is
                // cancelled when the fragment is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    // Throws if the fragment is no longer attached
                    requireContext()
                    // Latest published version name; null when empty or on I/O failure
                    val newVersion: String? = try {
                        val connection = URL("https://updates.example/app/version").openConnection() as HttpURLConnection
                        try {
                            // The 5000 ms limit applies to connecting only.
                            connection.connectTimeout = 5000
                            val inputStream = connection.inputStream
                            val text = inputStream.bufferedReader().use { it.readText() }
                            if (text.isNotEmpty()) text else null
                        } finally {
                            // The connection is closed whether reading succeeded or threw; an
                            // IOException is then caught outside and yields null.
                            connection.disconnect()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }
                    withContext(Dispatchers.Main) {
                        // This is an exact string match: with 1.2.0 installed, a body of 1.2.0
                        // shows the toast, but 1.2.0 with a trailing newline counts as a new
                        // version. A null result matches nothing, and the inner check then shows
                        // nothing.
                        if (newVersion == requireContext().getVersionName()) {
                            ToastUtils.showLong(requireContext(), getString(R.string.toast_already_latest_version))
                        } else {
                            // 提示更新
                            if (newVersion.isNullOrEmpty().not()) {
                                MaterialAlertDialogBuilder(requireContext()).apply {
                                    setTitle(getString(org.dalvolor.b2.R.string.dialog_title_new_version))
                                    setMessage("$newVersion\n${getString(R.string.dialog_msg_new_version)}")
                                    setPositiveButton(getString(R.string.action_update), SupportClickListener(this@AboutSettingsFragment, kind = 2))
                                    create().show()
                                }
                            }
                        }
                    }
                }
            }
            "LOG LIST" -> {
                val logInfoList = mutableListOf<TabItem>()
                // walk with maxDepth(1) yields the directory itself plus its direct children; the
                // isFile filter drops the directory and any subfolders, leaving only .log files.
                val logFile = requireContext().getExternalFilesDir("log")!!
                logFile.walk()
                    .maxDepth(1)
                    .filter {
                        it.isFile
                    }
                    .filter {
                        it.extension == "log"
                    }
                    .forEach {
                        logInfoList.add(
                            TabItem(it.name, it.absolutePath)
                        )
                    }

                // If there are no log files, no dialog is shown.
                if (logInfoList.isNotEmpty()) {
                    val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
                    val dialog = dialogBuilder.apply {
                        // Passing a null listener leaves item clicks to the list listener set
                        // after show(), since the ListView exists only once the dialog is shown.
                        setItems(logInfoList.map { it.title }.toTypedArray(), null)
                        setPositiveButton("CLEAR", ConfirmActionListener(logFile))
                    }.show()

                    // Scroll to the last entry in the list.
                    dialog.listView?.setSelection(logInfoList.size - 1)
                    dialog.listView?.onItemClickListener = FileInfoClickListener(logInfoList, this)
                }
            }
        }

        return super.onPreferenceTreeClick(preference)
    }

    private fun Context.getVersionName(): String {
        return try {
            val pi = packageManager.getPackageInfo(packageName, 0)
            // A missing package info gives an empty string, as does a lookup failure below.
            if (pi != null) pi.versionName else ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }
}
