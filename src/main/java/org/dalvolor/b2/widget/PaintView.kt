package org.dalvolor.b2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The paint panel's canvas (fragment_paint.xml, PaintFragment): it draws the finger's strokes. The
 * brush is the class's strokeWidth and colour, which the panel's buttons set (app.settings
 * ActionClickListener kind 11); each stroke keeps the brush it was started with.
 */
class PaintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val strokes = mutableListOf<Pair<Path, Paint>>()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> strokes.add(Path().apply { moveTo(event.x, event.y) } to Paint(Paint.ANTI_ALIAS_FLAG).also {
                it.style = Paint.Style.STROKE
                it.strokeCap = Paint.Cap.ROUND
                it.strokeWidth = strokeWidth
                it.color = colour
            })
            MotionEvent.ACTION_MOVE -> strokes.last().first.lineTo(event.x, event.y)
            else -> return true
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        strokes.forEach { (path, paint) -> canvas.drawPath(path, paint) }
    }

    companion object {
        @JvmField
        var strokeWidth = 10f

        @JvmField
        var colour = Color.BLACK
    }
}
