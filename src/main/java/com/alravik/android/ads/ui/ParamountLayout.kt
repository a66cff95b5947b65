/*
 * The side padding from the layout is captured once, at construction. Every later change of
 * paramountMode can then restore it exactly after PARAMOUNT has set it to zero.
 */
package com.alravik.android.ads.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The frame of a front's ad row. Its mode follows what the ad turned out to be: a paramount
 * (full-bleed) ad spans the row without the frame's side padding, a poster ad keeps it, and a
 * collapsed row takes no room.
 */
class ParamountLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class ParamountMode {
        PARAMOUNT,
        POSTER,
        COLLAPSE
    }

    /**
     * Read after FrameLayout's constructor has applied the XML padding, and kept fixed because
     * setPadding later overwrites paddingLeft.
     */
    private val posterPaddingLeft = paddingLeft
    private val posterPaddingRight = paddingRight

    /**
     * The custom setter does not run for this initial value, so a new view keeps its XML padding
     * and visibility until the mode is first assigned.
     */
    var paramountMode: ParamountMode = DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN
        set(value) {
            field = value
            visibility = if (value == ParamountMode.COLLAPSE) View.GONE else View.VISIBLE
            if (value == ParamountMode.PARAMOUNT) {
                setPadding(0, paddingTop, 0, paddingBottom)
            } else {
                setPadding(posterPaddingLeft, paddingTop, posterPaddingRight, paddingBottom)
            }
        }

    companion object {
        /** The mode of an ad row before its ad is in, on single-column fronts. */
        @JvmField
        val DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN = ParamountMode.POSTER
    }
}
