/*
 * Updates views from a running ValueAnimator in one of two ways, set by the constructor. With
 * layout params and a BrowserFragment, each frame writes the animated Int into the height of the
 * params and reassigns them to the bottom container and the root, which animates their height.
 * With a TextView, each frame shows the animated value as a formatted file size, followed by the
 * raw number in parentheses.
 */
package app.ui

import android.animation.ValueAnimator
import android.text.format.Formatter
import android.widget.LinearLayout
import android.widget.TextView

class HeightAnimationListener private constructor(
    val target: Any?,
    val _this: Any?,
    val size: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (size) {
            0 -> {
                val params = (target) as LinearLayout.LayoutParams
                val fragment = (_this) as BrowserFragment
                // This cast needs an Int-valued animator, such as one built with
                // ValueAnimator.ofInt.
                params.height = animation.animatedValue as Int
                // Assigning layoutParams again, rather than only changing the height field, is
                // what makes the views lay out anew; both views share the same params object.
                fragment.binding?.bottomContainer?.layoutParams = params
                fragment.binding?.root?.layoutParams = params
            }
            1 -> {
                val params = (target) as LinearLayout.LayoutParams
                val fragment = (_this) as BrowserFragment
                params.height = animation.animatedValue as Int
                fragment.binding?.bottomContainer?.layoutParams = params
                fragment.binding?.root?.layoutParams = params
            }
            2 -> {
                val params = (target) as LinearLayout.LayoutParams
                val fragment = (_this) as BrowserFragment
                params.height = animation.animatedValue as Int
                fragment.binding?.bottomContainer?.layoutParams = params
                fragment.binding?.root?.layoutParams = params
            }
            else -> {
                ((target) as TextView).text = buildString {
                    append("大小：")
                    run {
                        append(
                            Formatter.formatFileSize(
                                ((_this) as FileManagerFragment).requireContext(),
                                animation.animatedValue.toString().toLong()
                            )
                        )
                    }
                    append("(")
                    append(animation.animatedValue)
                    append(")")
                }
            }
        }
    }

    constructor(
        target: LinearLayout.LayoutParams,
        _this: BrowserFragment,
        size: Int
    ) : this(
        target = target as Any?,
        _this = _this,
        size = size
    )

    constructor(
        target: TextView,
        _this: FileManagerFragment
    ) : this(
        target = target,
        _this = _this,
        size = 3
    )
}
