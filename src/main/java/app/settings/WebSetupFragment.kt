/*
 * Edits the per-site overrides for one URL: JavaScript, cookies, images, user-agent choice and
 * popups, plus a toggle for a blocking rule. onCreate reads the url argument, looks up the
 * preferences, fills the user-agent list from the database, then applies any stored WebSetup row.
 * onStop turns the current selections into indices and writes them back, deleting the row when
 * every value is at its default. The reset menu item restores the defaults, deletes the row and
 * sets skipSave, so onStop does not write again.
 */
package app.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.preference.DropDownPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import app.bookmark.dao.WebSetupDao
import app.bookmark.model.WebSetup
import app.ui2.CallbackDispatcher
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase

/**
 * 独立网页规则设置
 */
class WebSetupUpdateFragment : BaseSettingsFragment() {

    /**
     * 网址
     */
    lateinit var url: String

    /**
     * JavaScript/Cookie:
     */
    private lateinit var javaScriptPref: DropDownPreference
    private lateinit var cookiesPref: DropDownPreference

    private lateinit var imagePref: DropDownPreference

    private lateinit var uaPref: DropDownPreference

    private lateinit var popupPref: SwitchPreference

    lateinit var blockPref: Preference

    lateinit var dao: WebSetupDao

    /**
     * skipSave is set only by the reset item. Once it is true, onStop skips saving for the rest of
     * this fragment instance, even if values change after the reset.
     */
    var skipSave = false


    companion object {
        /**
         * Index 0 in each drop-down marks the default, meaning no override.
         */
        const val MODE_DEFAULT = 0

        @JvmStatic
        fun newInstance(url: String): WebSetupUpdateFragment {
            val fragment = WebSetupUpdateFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URL fills the placeholder in the title string resource.
        toolbar?.title = getString(R.string.setting_title_web_setup_include).format(url)
        // The menu item is added with id 0, and findItem(0) below finds that same item to attach
        // the listener.
        toolbar?.menu?.add(0, 0, 0, getString(R.string.action_menu_reset))
            ?.setIcon(R.drawable.ic_menu_item_empty)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        toolbar?.menu?.findItem(0)?.setOnMenuItemClickListener {

            javaScriptPref.setValueIndex(MODE_DEFAULT)
            cookiesPref.setValueIndex(MODE_DEFAULT)
            imagePref.setValueIndex(MODE_DEFAULT)
            uaPref.setValueIndex(0)
            popupPref.isChecked = false
            skipSave = true
            Toast.makeText(requireContext(), R.string.toast_complete, Toast.LENGTH_SHORT).show()
            // Removing the row leaves the site with no stored overrides, which onStop treats as
            // the all-default state.
            dao.findByUrl(url)?.let {
                dao.delete(it)
            }

            true
        }

    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // onCreate looks up the preference keys only after super.onCreate, so this resource has to
        // define every one of them, or the !! lookups throw.
        addPreferencesFromResource(R.xml.preference_websetup)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dao = AppDatabase.getInstance().webSetupDao

        // A missing url argument becomes an empty string.
        url = requireArguments().getString("url", "")

        javaScriptPref = findPreference("sp_websetup_javascript")!!
        cookiesPref = findPreference("sp_websetup_cookies")!!
        imagePref = findPreference("sp_websetup_image")!!
        uaPref = findPreference("sp_websetup_ua")!!
        popupPref = findPreference("sp_websetup_popup")!!
        blockPref = findPreference("sp_websetup_block")!!

        // Defaults are applied first, so a URL with no stored row shows every control at index 0
        // or off.
        javaScriptPref.setValueIndex(MODE_DEFAULT)
        cookiesPref.setValueIndex(MODE_DEFAULT)
        imagePref.setValueIndex(MODE_DEFAULT)
        popupPref.isChecked = false

        val ruleDao = AppDatabase.getInstance().ruleDao
        // For the url example.com, the rule text looked up is ||example.com^.
        val checkRule = "||$url^"
        val rule = ruleDao.findByUrl(checkRule)
        blockPref.title = if (rule == null) "添加至拦截" else "从拦截移除"
        // The click toggles the rule and reads the stored state back into the title.
        blockPref.onPreferenceClickListener = CallbackDispatcher(this)

        // Both the entries and the values are the titles, so the saved uaChoice is a position in
        // this list. Changing the order of the list changes which entry a saved index points to.
        val list = AppDatabase.getInstance().searchEngineDao.getAll(true)
        val uaTitles = list.map { it.title }
        uaPref.entries = uaTitles.toTypedArray()
        uaPref.entryValues = uaTitles.toTypedArray()
        if (uaTitles.isNotEmpty()) uaPref.setValueIndex(0)

        dao.findByUrl(url)?.let {
            javaScriptPref.setValueIndex(it.javascript)
            cookiesPref.setValueIndex(it.cookies)
            imagePref.setValueIndex(it.image)
            popupPref.isChecked = it.popup
            // The user-agent index is applied only when it is in range. For example, a stored 3
            // with two titles leaves index 0. The other indices are applied without a bounds
            // check.
            if (it.uaChoice in uaTitles.indices) uaPref.setValueIndex(it.uaChoice)
        }

    }

    override fun onStop() {
        super.onStop()

        if (!skipSave) {
            // findIndexOfValue returns -1 for a value that is not among the entries, and -1
            // differs from MODE_DEFAULT.
            val javascript = javaScriptPref.findIndexOfValue(javaScriptPref.value)
            val cookies = cookiesPref.findIndexOfValue(cookiesPref.value)
            val image = imagePref.findIndexOfValue(imagePref.value)
            val uaChoice = uaPref.findIndexOfValue(uaPref.value)
            val popup = popupPref.isChecked
            // When all five values are at their defaults, the row is removed instead of stored, so
            // only sites with at least one override keep a row.
            if (javascript == MODE_DEFAULT && cookies == MODE_DEFAULT && image == MODE_DEFAULT && uaChoice == 0 && !popup) {
                dao.findByUrl(url)?.let {
                    dao.delete(it)
                }
            } else {
                // An existing row is updated in place. Otherwise a new WebSetup row is inserted
                // for this URL.
                if (dao.findByUrl(url) != null) {
                    val item = dao.findByUrl(url)
                    item?.let {
                        it.javascript = javascript
                        it.cookies = cookies
                        it.image = image
                        it.uaChoice = uaChoice
                        it.popup = popup
                        dao.update(it)
                    }
                } else {
                    val item = WebSetup(url, javascript, cookies, image, uaChoice, popup)
                    dao.insert(item)
                }
            }
        }
    }

}
