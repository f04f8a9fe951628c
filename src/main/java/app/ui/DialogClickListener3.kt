/*
 * A dialog button listener with two modes, chosen by which constructor built it. Mode 0 takes the
 * text from an input and trims it, then rejects it if a rule with that URL already exists;
 * otherwise it either rewrites the rule at index or inserts a new enabled rule and appends it to
 * the fragment's list. Mode 1 deletes a home grid item and the children stored under its path,
 * then removes the item from the grid. The clicked button passed in which is not read.
 */
package app.ui

import android.content.DialogInterface
import app.bookmark.model.FilterRule
import app.bookmark.model.SpeedDial as HomeItem
import app.ui.UserRuleFragment as FilterRuleFragment
import app.util.ToastUtils
import com.google.android.material.textfield.TextInputEditText
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.HomeGridLayout

class DialogClickListener3 private constructor(
    val target: Any?,
    val _this: Any?,
    val size: Int,
    val index: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (size) {
            0 -> {
                val text = ((target) as TextInputEditText).text!!.toString()
                val trimmed = text.trim()
                if (trimmed.isNotEmpty()) {
                    val dao = ((_this) as FilterRuleFragment).dao
                    // The duplicate check also runs before the edit path, so saving an edited rule
                    // with its text unchanged shows the already-exists toast.
                    if (dao.findByUrl(trimmed) != null) {
                        ToastUtils.showToast(
                            ((_this) as FilterRuleFragment).requireContext(), R.string.toast_rule_already_exists
                        )
                        return
                    }
                    // An index of -1 means a new rule is added; any other value is the position in
                    // rules of the rule being edited.
                    if (this.index != -1) {
                        val speedDial = ((_this) as FilterRuleFragment).rules[this.index]
                        speedDial.url = trimmed
                        dao.update(speedDial)
                        ((_this) as FilterRuleFragment).adapter.notifyItemRangeChanged(
                            this.index, 1, null
                        )
                        ToastUtils.showShortToast(
                            ((_this) as FilterRuleFragment).requireContext(),
                            ((_this) as FilterRuleFragment).getString(R.string.toast_modified_successfully)
                        )
                        return
                    }
                    val speedDial = FilterRule(trimmed, true)
                    speedDial.id = dao.insert(speedDial)
                    ((_this) as FilterRuleFragment).rules.add(speedDial)
                    ((_this) as FilterRuleFragment).adapter.notifyItemInserted(((_this) as FilterRuleFragment).rules.size - 1)
                    ToastUtils.showToast(
                        ((_this) as FilterRuleFragment).requireContext(), R.string.toast_add_rule_successful
                    )
                }
            }
            else -> {
                val favoriteDao = ((target) as HomeGridLayout).shortcutDao
                // The children's lookup key is parent followed by title, so parent "/a/" and title
                // "b" give "/a/b".
                val path = ((_this) as HomeItem).parent + ((_this) as HomeItem).title
                val children = favoriteDao.findChildren(path)
                for (i in children.indices) {
                    // Children are removed from the DAO before the item itself, but the grid list
                    // only drops the item at index.
                    favoriteDao.delete(children[i])
                }
                favoriteDao.delete(((_this) as HomeItem))
                ((target) as HomeGridLayout).items.removeAt(this.index)
                ((target) as HomeGridLayout).adapter.notifyItemRangeRemoved(this.index, 1)
            }
        }
    }

    constructor(
        target: TextInputEditText,
        _this: FilterRuleFragment,
        index: Int
    ) : this(
        target = target,
        _this = _this,
        size = 0,
        index = index
    )

    constructor(
        target: HomeGridLayout,
        _this: HomeItem,
        index: Int
    ) : this(
        target = target,
        _this = _this,
        size = 1,
        index = index
    )
}
