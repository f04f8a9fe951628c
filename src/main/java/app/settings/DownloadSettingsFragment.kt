/*
 * Manages download settings: the shown download location, a folder picker and the choice of an
 * external downloader app. Checking the external-downloader box opens a dialog whose grid is
 * filled on the IO dispatcher with apps returned by ImageUtils.queryShareTargets. Tapping one
 * stores its label, package and activity as a pipe-joined string, and onCreatePreferences later
 * splits that string to show the label. Tapping the download-position entry launches a
 * document-tree picker through a launcher registered at construction, with results going to
 * CallbackDispatcher.
 */
package app.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.View
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.ViewDataBinding
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.ImageUtils
import app.download.PrefsKt.getExternalDownloaderPkg
import app.download.PrefsKt.setPref
import app.files.ui.BaseBindingAdapter
import app.model.AppInfo
import app.ui2.CallbackDispatcher
import app.util.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R

class DownloadSettingsFragment : BaseSettingsFragment() {
    var downloadPathPref: Preference? = null
    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the Activity Result API requires.
     */
    private val directoryChooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        @Suppress("UNCHECKED_CAST") (CallbackDispatcher(this) as ActivityResultCallback<ActivityResult>))

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_download)
        downloadPathPref = findPreference(getString(R.string.sp_download_path))
        downloadPathPref?.summary = "/sdcard/Download"
        val externalAppPref = findPreference<CheckBoxPreference>(getString(R.string.sp_download_external_downloader))
        val downloader = getExternalDownloaderPkg()
        // The stored value has the form label|package|activity, so the summary shows the part
        // before the first pipe; for example, Foo|com.example|com.example.Main gives Foo. An empty
        // value leaves the summary from the XML.
        if (downloader.isNotEmpty()) externalAppPref?.summary = downloader.split("|")[0]
    }

    @SuppressLint("WrongConstant")
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Acts only when the external downloader box ends up checked; unchecking it does nothing
        // here.
        if (key == getString(R.string.sp_download_external_downloader)) {
            val externalAppPref = findPreference<CheckBoxPreference>(key)
            if (externalAppPref?.isChecked == true) {
                val root = View.inflate(requireContext(), R.layout.lazy_load, null)
                val progressBar: ProgressBar = root.findViewById(R.id.lazy_load_progressBar)
                val recyclerView: RecyclerView = root.findViewById(R.id.lazy_load_recyclerView)
                recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
                val appInfo = mutableListOf<AppInfo>()
                val adapter = ExternalDownloaderAdapter(appInfo)
                recyclerView.adapter = adapter
                val builder = MaterialAlertDialogBuilder(requireContext(), 0)
                    .setTitle(getString(R.string.setting_title_external_downloader))
                    .setView(root)
                    .setNegativeButton(android.R.string.cancel, null)
                val alertDialog = builder.show()
                // Picking an app closes the dialog and saves the three fields joined by pipes, the
                // same layout onCreatePreferences splits when the screen is rebuilt.
                adapter.itemClickListener = { _, position ->
                    alertDialog.dismiss()
                    externalAppPref.summary = appInfo[position].label
                    setPref(
                        "external_downloader_pkg",
                        "${appInfo[position].label}|${appInfo[position].packageName}|${appInfo[position].activityName}"
                    )
                }
                // This ACTION_VIEW intent for an https image link is only passed to
                // queryShareTargets to get the candidate apps; it is not started here.
                val videoUri = Intent(Intent.ACTION_VIEW)
                videoUri.setData(Uri.parse("https://test.com/test.jpg"))
                // The list the adapter was built with is refilled in place on the main thread,
                // then the spinner is hidden and the adapter told to redraw.
                lifecycleScope.launch(Dispatchers.IO) {
                    val list = ImageUtils.queryShareTargets(requireContext(), videoUri)
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                        appInfo.clear()
                        appInfo.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Entries are matched by their displayed title, not by key, so this string must stay equal
        // to the preference's title.
        when (preference.title?.toString()) {
            getString(R.string.setting_title_download_position) -> {
                try {
                    val file = DocumentFile.fromTreeUri(
                        requireContext(),
                        Uri.parse("content://com.android.providers.downloads.documents/tree/downloads/document/downloads")
                    )
                    // Requests read, write, persistable and prefix grants on the chosen tree; on
                    // API 26 and later the picker opens at the downloads tree built above.
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                        addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) putExtra(
                            DocumentsContract.EXTRA_INITIAL_URI,
                            file!!.uri
                        )
                    }
                    // If no app handles the tree picker, a toast says so; any exception from
                    // building the URI or intent is shown as a toast with its text.
                    if (intent.resolveActivity(requireContext().packageManager) != null) {
                        directoryChooser.launch(intent)
                    } else ToastUtils.show(requireContext(), getString(R.string.toast_intent_failed))
                } catch (e: Exception) {
                    ToastUtils.show(requireContext(), e.toString())
                }
            }
        }
        // super is always called, so default click handling still runs for every entry.
        return super.onPreferenceTreeClick(preference)
    }

    class ExternalDownloaderAdapter(data: MutableList<AppInfo>) : BaseBindingAdapter<AppInfo>(data) {
        override fun bindItem(binding: ViewDataBinding, item: AppInfo) {
            // Hands the item to the data-binding variable with id 1 in item_recycler_share.
            binding?.setVariable(1, item)
        }

        override fun getLayoutId(viewType: Int): Int = R.layout.item_recycler_share
    }
}
