/*
 * Runs the personalization preference screen. It inflates the preference XML, keeps the app-layout
 * summary in step with the stored layout, downloads a daily wallpaper when that switch is turned
 * on, and routes row taps to the layout and home-page screens or to a file picker for fonts. The
 * picker launcher is registered while the fragment is constructed, and its result goes to
 * CallbackDispatcher.
 */
package app.settings

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.preference.TwoStatePreference
import app.download.ImageUtils
import app.download.BitmapUtils
import app.download.PrefsKt.getAppLayout
import app.download.PrefsKt.setInt
import app.download.PrefsKt.setSpChange
import app.ui.AppLayoutFragment
import app.ui.CustomUiFragment
import app.ui2.CallbackDispatcher
import app.util.ToastUtils
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import org.dalvolor.b2.settings.preference.FontPreference
import java.io.IOException
import java.util.Calendar

/**
 * 个性化Fragment
 * 主页布局
 * 字体选择
 */
class PersonalizationSettingsFragment : BaseSettingsFragment() {

    companion object {
        /**
         * This is the stored app-layout value shown as top and bottom bars. Any other value is
         * shown as bottom only.
         */
        const val DEFAULT_INDEX = 0
    }

    var fontPreference: FontPreference? = null

    /**
     * It is registered as a field initializer because registerForActivityResult must be called
     * before the fragment reaches STARTED. GetContent passes the picked Uri, or null when the
     * picker is cancelled.
     */
    val fontPickerLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent(), @Suppress("UNCHECKED_CAST") (CallbackDispatcher(this) as ActivityResultCallback<Uri>))

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_personalization)
        fontPreference = findPreference("sp_font_style_typeface")
    }

    override fun onResume() {
        super.onResume()
        // The summary is refreshed on each resume, so it follows the stored layout when this
        // screen comes back.
        val pref = findPreference<Preference>(getString(R.string.sp_app_layout))
        pref?.summary = if (getAppLayout() == DEFAULT_INDEX){
            getString(R.string.setting_summary_app_layout_top_and_bottom)
        }else{
            getString(R.string.setting_summary_app_layout_only_bottom)
        }
    }
    // region 监听壁纸变化

    override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
        // This is called for every changed key. Only the daily-wallpaper switch is handled, and
        // only when it is on and the fragment is attached.
        if (key == getString(R.string.sp_daily_wallpaper)) {
            val pref: TwoStatePreference? = key?.let { findPreference<SwitchPreference>(it) }
            if (pref != null && pref.isChecked && context != null) {
                val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                // The day of month, 1 to 31, is saved before the download starts, so it is kept
                // even if the download fails.
                setInt("sp_change_wallpaper_day", day)
                lifecycleScope.launch(Dispatchers.IO) {
                    var success = false
                    try {
                        ImageUtils.downloadBingWallpaper(requireContext())
                        success = true
                    } catch (e: IOException) {
                        // 下载失败时不提示
                    }
                    // An IOException leaves success false, so no snackbar is shown. Other
                    // exceptions are not caught here. The UI work below runs on the main thread.
                    withContext(Dispatchers.Main) {
                        if (success) {
                            setSpChange(true)
                            val snackbar = Snackbar.make(
                                requireView(),
                                "每日壁纸设置成功，是否需要裁剪",
                                Snackbar.LENGTH_LONG
                            )
                            snackbar.setAction(android.R.string.ok, ActionClickListener(this@PersonalizationSettingsFragment))
                            snackbar.show()
                        }
                    }
                }
            }
        }
    }
    // endregion
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Views shown or hidden with fragment transactions get this call instead of onResume, so
        // the summary is refreshed here as well.
        if (!hidden) {
            val pref = findPreference<Preference>(getString(R.string.sp_app_layout))
            pref?.summary = if (getAppLayout() == DEFAULT_INDEX){
                getString(R.string.setting_summary_app_layout_top_and_bottom)
            }else{
                getString(R.string.setting_summary_app_layout_only_bottom)
            }
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Rows are matched by their displayed title, not their key, so each title string must
        // match the one used here.
        val title = preference.title?.toString()
        if (title == getString(R.string.setting_title_app_layout)) {
            BitmapUtils.navigate(this, AppLayoutFragment(), null)
        } else if (title == getString(R.string.setting_title_homepage_customized)) {
            BitmapUtils.navigate(this, CustomUiFragment(), null)
        } else if (title == getString(R.string.setting_title_select_font)) {
            try {
                fontPickerLauncher.launch("*/*", null)
            } catch (e: Exception) {
                ToastUtils.showToast(requireContext(), R.string.toast_intent_failed)
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

}
