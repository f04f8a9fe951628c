/*
 * Shows the filter subscriptions stored in the database as a RecyclerView list, with toolbar items
 * for importing local rules or subscribing to online ones. Each row finds the file named after the
 * subscription title in the app's external "filters" directory and shows its size and modified
 * time. Tapping a row lists that file's lines in a dialog. A long press opens a popup of update,
 * delete, edit, share and details actions for that position. ImportMenuHandler is built with 0 for
 * the file picker result and with 1 for the toolbar menu.
 */
package app.ui

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import android.net.Uri
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.bookmark.dao.FilterDao
import app.bookmark.model.FilterSubscribe
import app.browser.DialogActionListener
import app.browser.ui.FileItemPopupMenu
import app.dialog.DialogBuilder
import app.files.ui.ItemListAdapter
import app.settings.ActionClickListener
import app.util.ToastUtils
import com.google.android.material.switchmaterial.SwitchMaterial
import androidx.activity.result.contract.ActivityResultContracts.GetContent as GetContentContract
import java.io.File
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import player.listeners.SettingCheckListener

class FilterListFragment : BaseFragment() {
    /**
     * Kept in a field so onDestroyView can dismiss it; each long press replaces it with a new
     * popup.
     */
    @JvmField
    var popupMenu: FileItemPopupMenu? = null
    lateinit var dao: FilterDao
    lateinit var adapter: ItemListAdapter<FilterSubscribe>
    /**
     * The click action reads rows from this list by adapter position.
     */
    @JvmField
    var lists = mutableListOf<FilterSubscribe>()


    /**
     * Registered during construction, as AndroidX requires result launchers to be registered
     * before the fragment is created.
     */
    @JvmField
    val filePicker: ActivityResultLauncher<String> =
        registerForActivityResult(GetContentContract(), ImportMenuHandler(this, 0) as ActivityResultCallback<Uri?>)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.base_toolbar)
        toolbar.title = getString(R.string.setting_title_rule_subscribe)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener(ActionClickListener(this))
        val menu = toolbar.menu
        // Both items are in group 1, and item ids 0 and 1 tell the menu handler which was chosen.
        menu.add(1, 0, 0, getString(R.string.action_import_local_rules))
        menu.add(1, 1, 1, getString(R.string.action_subscribe_online_rules))
        toolbar.setOnMenuItemClickListener(ImportMenuHandler(this, 1))

        // Subscriptions are loaded once each time the view is created.
        dao = AppDatabase.getInstance().getSearchDao()
        lists = dao.getAll().toMutableList()

        adapter = ItemListAdapter<FilterSubscribe>(lists)
            .setLayout(R.layout.item_script)
            .setBindAction { item, data ->
                val title = item.findViewById<TextView>(R.id.item_script_title)
                val url = item.findViewById<TextView>(R.id.item_script_url)
                val enable = item.findViewById<SwitchMaterial>(R.id.item_script_enable)
                // The old listener is cleared before isChecked is set, so a recycled row's
                // previous listener does not fire for the new item's state.
                enable.setOnCheckedChangeListener(null)
                title.text = data.title
                // For a missing file, File.length() and lastModified() both return 0, so the row
                // shows a zero size and an empty time.
                val file = File(requireContext().getExternalFilesDir("filters"), data.title)
                val size = Formatter.formatFileSize(context, file.length())
                val time = if (file.lastModified() > 0)
                    context?.let { ToastUtils.formatTime(it, file.lastModified()) }
                else
                    ""
                url.text = "$size   $time"
                enable.isChecked = data.enabled
                // The listener is attached only after the switch shows the stored state, so
                // binding itself triggers no callback.
                enable.setOnCheckedChangeListener(SettingCheckListener(data,this@FilterListFragment))
            }
            .setClickAction { _, position ->
                val file = File(requireContext().getExternalFilesDir("filters"), lists[position].title)
                // Only an existing regular file is read. Every line becomes one dialog item, and
                // DialogActionListener receives the same line list.
                if (file.exists() && file.isFile) {
                    val lst = file.readLines().toMutableList()
                    DialogBuilder(requireContext())
                        .setItems(lst.toTypedArray(), DialogActionListener(this@FilterListFragment,lst))
                        .setNegativeButton(android.R.string.cancel,null)
                        .create().show()

                } else
                    ToastUtils.showToast(requireContext(), getString(R.string.toast_invalid_file))
            }
            .setLongClickAction { view, position ->
                val arrayList = ArrayList<FileItemPopupMenu.PopupMenuEntry>()
                // Entry ids 0 to 4 are the action keys that FilterItemActionLambda receives along
                // with the row position.
                arrayList.add(FileItemPopupMenu.PopupMenuEntry(0, getString(R.string.action_update)))
                arrayList.add(FileItemPopupMenu.PopupMenuEntry(1, getString(R.string.action_menu_delete)))
                arrayList.add(FileItemPopupMenu.PopupMenuEntry(2, getString(R.string.action_menu_edit)))
                arrayList.add(FileItemPopupMenu.PopupMenuEntry(3, getString(R.string.action_menu_share)))
                arrayList.add(FileItemPopupMenu.PopupMenuEntry(4, getString(R.string.action_details)))
                popupMenu =
                    FileItemPopupMenu(
                        requireContext(),
                        arrayList,
                        false,
                        FilterItemActionLambda(this@FilterListFragment, position)
                    )
                popupMenu?.show(view)
                // Returning true consumes the long press.
                true
            }
        val layout = view.findViewById<RecyclerView>(R.id.base_recyclerView)
        layout.layoutManager = LinearLayoutManager(requireContext())
        layout.adapter = adapter

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated list layout is passed through BaseFragment's wrapContent before being
        // returned.
        return wrapContent(inflater.inflate(R.layout.base_recyclerview, container, false))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps the popup from outliving the view, and clearing the field drops
        // the reference.
        popupMenu?.dismiss()
        popupMenu = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val REQUEST_CODE = 0
    }
}
