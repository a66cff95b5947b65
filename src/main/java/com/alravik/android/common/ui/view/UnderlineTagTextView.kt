/*
 * Draws a bar under a character range of the first line, after the text itself is drawn. The
 * setters store the range or color and redraw. onDraw clips the range to the first line and
 * measures both ends from the laid-out text.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that underlines one range of its first line with a colored bar, as a tag.
 */
class UnderlineTagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    private val underlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Two dp thick, converted by the screen density.
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var rangeStart = 0
    private var rangeEnd = 0

    fun setTextRange(start: Int, end: Int) {
        rangeStart = start
        rangeEnd = end
        invalidate()
    }

    fun setUnderLineColor(color: Int) {
        underlinePaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val layout = layout ?: return
        // A range reaching past the first line is cut at its end. An empty or reversed range, or
        // one starting past that end, draws nothing.
        val end = minOf(rangeEnd, layout.getLineEnd(0))
        if (end <= rangeStart) {
            return
        }
        val y = totalPaddingTop + layout.getLineBaseline(0) + underlinePaint.strokeWidth * 2
        canvas.drawLine(
            totalPaddingLeft + layout.getPrimaryHorizontal(rangeStart), y,
            totalPaddingLeft + layout.getPrimaryHorizontal(end), y, underlinePaint
        )
    }
}
