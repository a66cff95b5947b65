/*
 * Draws a progress ring sized to the view: a full circle in the inactive paint and, over it, a
 * round-capped arc whose length comes from current over total. Every setter stores its value and
 * calls invalidate. onDraw recomputes the oval each time, so changes in size or data show on the
 * next frame.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring: the inactive colour draws the whole circle, the active colour an arc from the top,
 * clockwise, for the share of [setData]'s current progress in its total.
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var current = 0
    private var total = 0
    private val oval = RectF()
    private val inactivePaint = ringPaint(Color.WHITE)
    private val activePaint = ringPaint(Color.BLUE).apply { strokeCap = Paint.Cap.ROUND }

    init {
        // Runs after both paints exist. The default stroke is 8 dp, for example 16 px at density
        // 2.
        setStrokeSize(8 * resources.displayMetrics.density)
    }

    private fun ringPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.color = color
    }

    fun setData(current: Int, total: Int) {
        this.current = current
        this.total = total
        invalidate()
    }

    fun setStrokeSize(size: Float) {
        inactivePaint.strokeWidth = size
        activePaint.strokeWidth = size
        invalidate()
    }

    fun setActiveColor(color: Int) {
        activePaint.color = color
        invalidate()
    }

    fun setInactiveColor(color: Int) {
        inactivePaint.color = color
        invalidate()
    }

    /** The share of the ring that the active arc covers, from 0 to 1. */
    private fun progress(): Float = if (total <= 0) 0f else (current.toFloat() / total).coerceIn(0f, 1f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the ring's outer edge inside the view; a non-square
        // view draws an ellipse.
        val inset = inactivePaint.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(oval, 0f, 360f, false, inactivePaint)
        val sweep = 360f * progress()
        if (sweep > 0f) canvas.drawArc(oval, -90f, sweep, false, activePaint)
    }
}
