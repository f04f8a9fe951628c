/*
 * Shows a menu whose entries are the titles from searchEngineDao, using one of two lists chosen by
 * isCustomAgent, and writes the chosen position back through setSelected. Entry values are
 * positions as strings. refreshEntries reloads the list and reselects the stored index. A button
 * in the widget layout forwards its clicks to clickListener.
 */
package org.dalvolor.b2.settings.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import androidx.preference.PreferenceViewHolder

import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase

import rikka.preference.SimpleMenuPreference

class UserAgentPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleMenuPreference(context, attrs, defStyleAttr) {

    var isCustomAgent: Boolean = false

    init {
        widgetLayoutResource = R.layout.widget_layout_button
        // This is true only for the sp_user_agent key, and it selects which DAO list is read and
        // written.
        isCustomAgent = key == context.getString(R.string.sp_user_agent)
        refreshEntries()
    }

    override fun setValue(value: String?) {
        super.setValue(value)
        // findIndexOfValue gives -1 for a value that is not listed, and that -1 is passed on
        // unchanged.
        AppDatabase.getInstance().searchEngineDao.setSelected(isCustomAgent, findIndexOfValue(value))
    }

    override fun setValueIndex(index: Int) {
        // An index outside the values, such as -1 or any index of an empty list, skips setValue
        // but is still stored.
        if (entryValues != null && index in entryValues.indices)
            setValue(entryValues[index].toString())
        AppDatabase.getInstance().searchEngineDao.setSelected(isCustomAgent, index)
    }

    fun refreshEntries() {
        val entities = AppDatabase.getInstance().searchEngineDao.getAll(isCustomAgent)
        val entries = entities.map { it.title }
        val index = AppDatabase.getInstance().searchEngineDao.getSelectedIndex(isCustomAgent)
        this.entries = entries.toTypedArray()
        // each entry's value is its position in the list
        entryValues = entries.mapIndexed { i, _ -> i.toString() }.toTypedArray()
        // For a stored index of 2, setValue("2") stores 2 and then this call stores 2 again.
        setValueIndex(index)
    }

    var clickListener: ((View) -> Unit)? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Layouts without R.id.button get no listener.
        holder.itemView.findViewById<ImageButton>(R.id.button)?.setOnClickListener { clickListener?.invoke(it) }
    }

}
