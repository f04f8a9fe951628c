/*
 * Drives two kinds of ValueAnimator ticks through one listener. The private constructor stores a
 * mode and three untyped arguments, and each public constructor fixes the mode and the argument
 * types that onAnimationUpdate casts back. Mode 0 cycles a dialog's negative button through
 * loading strings. Mode 1 applies one animated height to two layout params and sets them back on a
 * fragment's views.
 */
package app.settings

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.ui.BrowserFragment
import org.dalvolor.b2.R

/**
 * 动画更新：加载中按钮文字 / 布局高度
 */
class AnimatedUpdateListener private constructor(
    private val mode: Int,
    private val args0: Any?,
    private val args1: Any?,
    private val args2: Any
) : ValueAnimator.AnimatorUpdateListener {

    constructor(array: Array<String>, dialog: AlertDialog, fragment: WebDavSettingsFragment) :
            this(0, array, dialog, fragment)

    constructor(firstParams: LinearLayout.LayoutParams?, secondParams: LinearLayout.LayoutParams?, fragment: BrowserFragment) :
            this(1, firstParams, secondParams, fragment)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (mode == 0) {
            val array = args0 as Array<String>
            val dialog = args1 as AlertDialog
            val fragment = args2 as WebDavSettingsFragment
            // The animated value must be an Int, and the modulo wraps it over the array, so with
            // three strings a value of 5 shows array[2].
            val index = animation.animatedValue as Int
            val value = array[index % array.size]
            // The button is null until the dialog has been shown, and in that case this tick is
            // skipped.
            val button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                ?: return
            button.text = String.format(
                fragment.getString(R.string.action_loading), value
            )
        } else {
            val firstParams = args0 as LinearLayout.LayoutParams?
            val secondParams = args1 as LinearLayout.LayoutParams?
            val fragment = args2 as BrowserFragment
            if (firstParams != null) {
                firstParams.height = animation.animatedValue as Int
            }
            if (secondParams != null) {
                secondParams.height = animation.animatedValue as Int
            }
            fragment.binding?.frame?.layoutParams = firstParams
            fragment.binding?.container?.layoutParams = secondParams
        }
    }
}
