package org.dalvolor.b2.util

import android.graphics.Color
import android.view.View
import android.view.animation.TranslateAnimation
import kotlin.random.Random

/**
 * A slide-out distance in dp for [AnimationHelper.translate]. The player hides its toolbar with
 * Translation(48) and its bottom bar with Translation(80).
 */
class Translation(val distanceDp: Int)

/** View animations of the player screen (PlayerActivity). */
object AnimationHelper {
    /**
     * Slides the view out by the translation's distance: upwards when the view sits in the upper
     * half of its parent (a top bar), downwards otherwise (a bottom bar).
     */
    @JvmStatic
    fun translate(view: View, translation: Translation) {
        val px = translation.distanceDp * view.resources.displayMetrics.density
        val parentHeight = (view.parent as? View)?.height ?: 0
        val upwards = view.top + view.height / 2 < parentHeight / 2
        val animation = TranslateAnimation(0f, 0f, 0f, if (upwards) -px else px)
        animation.duration = 300L
        view.startAnimation(animation)
    }
}

/** An opaque colour with random red, green and blue. */
fun randomColor(): Int = Color.rgb(Random.nextInt(256), Random.nextInt(256), Random.nextInt(256))
