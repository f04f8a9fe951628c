/*
 * Applies each frame of a colour animation: the animator's value, which must be an Int for the
 * casts to succeed, is set on the fragment's top and bottom bars and, when the fragment has an
 * activity, on the system bars.
 */
package app.ui

import android.animation.ValueAnimator
import app.download.ImageUtils as SystemBarUtils

class BackgroundColorListener(
    private val fragment: BrowserFragment
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        with(fragment) {
            binding?.topBar?.setBackgroundColor(valueAnimator.animatedValue as Int)
            binding?.bottomBar?.setBackgroundColor(valueAnimator.animatedValue as Int)
            activity?.let {
                SystemBarUtils.applySystemBarColor(it, valueAnimator.animatedValue as Int, false)
            }
        }
    }
}
