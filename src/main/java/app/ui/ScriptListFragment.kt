package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.bookmark.dao.UserScriptDao
import app.bookmark.model.Script
import app.browser.ui.FileItemPopupMenu
import app.download.BitmapUtils
import app.files.ui.ItemListAdapter
import app.settings.ActionClickListener
import com.google.android.material.textfield.TextInputEditText
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import player.listeners.SettingCheckListener

/**
 * The user-script manager (settings "user scripts", the home grid's script entry): the stored
 * scripts with an on/off switch each. The toolbar adds a script or opens a script site in the
 * browser (ScriptMenuHandler), a tap edits a script, a long press offers delete, clear, enable all
 * and disable all (ScriptListAction). The editor reports saves through the fragment result
 * "requestKey_scripts", which ScriptMenuHandler applies to this list.
 */
class ScriptListFragment : BaseFragment() {
    @JvmField
    var dao: UserScriptDao? = null

    @JvmField
    var scripts: MutableList<Script> = ArrayList()

    @JvmField
    var scriptAdapter: ItemListAdapter<Script>? = null

    /** When set, a script's code goes here (kind 8 of app.files.ui.ActionClickListener). */
    @JvmField
    var codeCallback: ((String) -> Unit)? = null

    private var popupMenu: FileItemPopupMenu? = null

    companion object {
        /** Read by the decompiled handlers (ScriptMenuHandler) as a class-init marker; always 0. */
        const val initialMode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scriptDao = AppDatabase.getInstance().userScriptDao
        dao = scriptDao
        scripts = scriptDao.getAll().toMutableList()
        parentFragmentManager.setFragmentResultListener("requestKey_scripts", this, ScriptMenuHandler(this, 1))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return wrapView(inflater.inflate(R.layout.base_recyclerview, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.base_toolbar)!!
        toolbar.title = getString(R.string.setting_title_user_script)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener(ActionClickListener(this))
        toolbar.menu.add(0, 0, 0, getString(R.string.action_menu_add)).setIcon(R.drawable.ic_tabs_add)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        toolbar.menu.add(0, 1, 1, "greasyfork.org")
        toolbar.menu.add(0, 2, 2, "userscripts-mirror.org")
        toolbar.menu.add(0, 3, 3, getString(R.string.action_script_help))
        toolbar.setOnMenuItemClickListener(ScriptMenuHandler(this, 0))

        val adapter = ItemListAdapter<Script>()
        adapter.items = scripts
        adapter.layoutRes = R.layout.item_script
        adapter.bindAction = { itemView: View, script: Script ->
            itemView.findViewById<TextView>(R.id.item_script_title)!!.text = script.title
            itemView.findViewById<TextView>(R.id.item_script_url)!!.text = script.domain
            val switch = itemView.findViewById<CompoundButton>(R.id.item_script_enable)!!
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = script.enabled
            switch.setOnCheckedChangeListener(SettingCheckListener(script, this))
        }
        adapter.clickAction = { itemView: View, position: Int ->
            if (codeCallback != null) {
                app.files.ui.ActionClickListener(this, scripts[position]).onClick(itemView)
            } else {
                BitmapUtils.navigate(this, ScriptEditFragment(true, scripts[position], false))
            }
        }
        adapter.longClickAction = { itemView: View, position: Int ->
            val entries = arrayListOf(
                FileItemPopupMenu.PopupMenuEntry(0, getString(R.string.action_menu_delete)),
                FileItemPopupMenu.PopupMenuEntry(1, getString(R.string.action_menu_clear)),
                FileItemPopupMenu.PopupMenuEntry(2, getString(R.string.action_menu_enable_all)),
                FileItemPopupMenu.PopupMenuEntry(3, getString(R.string.action_menu_disable_all))
            )
            popupMenu = FileItemPopupMenu(requireContext(), entries, false, ScriptListAction(this, position))
            popupMenu?.showAt(itemView)
            true
        }
        scriptAdapter = adapter
        val recyclerView = view.findViewById<RecyclerView>(R.id.base_recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    override fun onPause() {
        super.onPause()
        popupMenu?.dismiss()
        popupMenu = null
    }

    /**
     * The script editor: title, domain (the pages it runs on, "*" for all) and code (the script,
     * or the URL of a *.user.js that "load" fetches into the code box). isEdit: an existing script
     * is changed instead of a new one added; standalone: opened from a page (no list to refresh).
     */
    class ScriptEditFragment @JvmOverloads constructor(
        @JvmField val isEdit: Boolean = false,
        @JvmField var script: Script? = null,
        @JvmField val standalone: Boolean = false
    ) : BaseFragment() {
        @JvmField
        var dao: UserScriptDao? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            dao = AppDatabase.getInstance().userScriptDao
        }

        companion object {
            /** Read by the decompiled handlers (ScriptSaveListener) as a class-init marker; always 0. */
            const val DEFAULT_INT = 0
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return wrapView(inflater.inflate(R.layout.fragment_script_edit, container, false))
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val titleEdit = view.findViewById<TextInputEditText>(R.id.script_edit_title)!!
            val domainEdit = view.findViewById<TextInputEditText>(R.id.script_edit_domain)!!
            val codeEdit = view.findViewById<TextInputEditText>(R.id.script_edit_code)!!
            val progressBar = view.findViewById<ProgressBar>(R.id.script_edit_progress)!!
            script?.let {
                titleEdit.setText(it.title)
                domainEdit.setText(it.domain)
                codeEdit.setText(it.code)
            }
            val toolbar = view.findViewById<Toolbar>(R.id.script_edit_toolbar)!!
            toolbar.title = getString(if (isEdit) R.string.action_menu_edit else R.string.action_menu_add)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
            toolbar.setNavigationOnClickListener(ActionClickListener(this))
            val save = toolbar.menu.add(0, 0, 0, getString(R.string.action_save)).setIcon(R.drawable.ic_baseline_download_white)
            save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            save.setOnMenuItemClickListener(ScriptSaveListener(titleEdit, this, domainEdit, codeEdit))
            // Only a script that came with a URL (a *.user.js link) can be loaded.
            if (script?.code?.startsWith("http") == true) {
                toolbar.menu.add(0, 1, 1, getString(R.string.action_load))
                    .setOnMenuItemClickListener(MenuClickListener(progressBar, this, codeEdit))
            }
        }
    }
}
