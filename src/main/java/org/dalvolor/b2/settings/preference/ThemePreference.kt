/*
 * Shows the chosen theme accent color as a round icon on a settings entry and lets the user pick
 * another color from a two-column grid dialog. The colors come from ThemeColors as pairs of a name
 * and a color resource. The stored value is the index into that list, kept as a string and read
 * from the sp_theme_accent_color setting. Every constructor ends in initColorList, which turns the
 * stored index into the icon. On click, a Ref holder is shared by the item binder, the item click
 * handler and the OK listener, so all three see the current choice.
 */
package org.dalvolor.b2.settings.preference

import a0.ResourceColors
import da.ColorAdapter
import da.ColorClickListener
import e0.DrawableBase
import e0.RoundBitmapDrawable
import jb.ItemBinder
import jb.ItemClickHandler
import ob.ThemeColors
import qb.ViewUtils
import r5.AlertDialogBuilder
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import androidx.preference.Preference
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import org.dalvolor.b2.R

class ThemePreference : Preference {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initColorList()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initColorList()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initColorList()
    }

    constructor(context: Context) : super(context) {
        initColorList()
    }

    /**
     * Fills a square bitmap with the color and wraps it as a circular, anti-aliased drawable. The
     * side is two thirds of the system app icon size, so a 48 px icon gives 32 px and a 50 px icon
     * gives 33 px.
     */
    fun createColorDrawable(context: Context, color: Int): DrawableBase {
        val config = Bitmap.Config.ARGB_8888
        val res = context.resources
        val px = (res.getDimension(android.R.dimen.app_icon_size).toInt() / 1.5).toInt()
        val image = Bitmap.createBitmap(px, px, config)
        val resources = context.resources
        image.eraseColor(color)
        val drawable = RoundBitmapDrawable(resources, image)
        drawable.setCircular(true)
        drawable.paint.isAntiAlias = true
        drawable.invalidateSelf()
        return drawable
    }

    fun initColorList() {
        val colorNames = ThemeColors.getColorLists()
            .map { pair: Pair<String, Int> -> pair.first }
            .toTypedArray()
        val indexList = ArrayList<String>()
        for (i in ThemeColors.getColorLists().indices) {
            indexList.add(i.toString())
        }
        val colorValues = indexList.toTypedArray()
        val colors = ThemeColors.getColorLists()
        // The setting holds a list index as a string and defaults to "0". For example "2" picks
        // the third pair, whose color resource is then resolved to a color int. A value that is
        // not a number, or an index past the end of the list, throws here.
        val cIndex: String = ob.AppSettings.prefs().getString("sp_theme_accent_color", "0")!!
        val color = ResourceColors.getColor(context, colors[cIndex.toInt()].second)
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)
        this.icon = createColorDrawable(context, color)
        // Widget layout 0 leaves no extra widget in the preference row.
        widgetLayoutResource = 0
    }

    override fun onClick() {
        // Shared holder so the item handlers and the OK button see the current choice
        val selected = Ref.ObjectRef<String>()
        // Starts from the persisted index, with the same "0" fallback that initColorList uses.
        selected.element = getPersistedString("0")
        val adapter = ColorAdapter<Pair<String, Int>>(null)
        adapter.setLayoutId(R.layout.item_color_pick)
        adapter.setItems(ThemeColors.getColorLists())
        adapter.setBinder(ItemBinder(this, selected))
        val recyclerView = RecyclerView(context, null)
        ViewUtils.setItemClickHandler(recyclerView, ItemClickHandler(selected, adapter))
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        val alertDialog = AlertDialogBuilder(context, 0)
            .setTitle(title ?: "??")
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, null)
            .setView(recyclerView)
            .show()
        // The OK listener is attached only after show(), since the button is taken from the shown
        // dialog. If no button comes back, no choice handler is attached.
        val button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        if (button != null) button.setOnClickListener(ColorClickListener(this, selected, alertDialog))
    }
}
