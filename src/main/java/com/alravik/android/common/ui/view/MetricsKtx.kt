/*
 * Converts by the display density and rounds to the nearest pixel; at density 2.0, 8 dp gives 16
 * px and 15 px gives 8 dp.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import kotlin.math.roundToInt

/** Conversions between density-independent pixels and screen pixels, rounded to whole pixels. */
object MetricsKtx {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density).roundToInt()
}
