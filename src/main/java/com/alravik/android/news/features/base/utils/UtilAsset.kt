/*
 * Computes layout sizes for article screens from dimension resources and the display width.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.news.R

object UtilAsset {
    /**
     * The side margin of a tablet article's rows, in pixels: what centres a column of the tablet
     * article width on the screen, and at least the article margin.
     */
    @JvmStatic
    fun getMarginForTabletArticle(context: Context): Int {
        val resources = context.resources
        val column = resources.getDimensionPixelSize(R.dimen.tablet_article_width)
        // For example, a 1200 px wide screen and an 800 px column give 200, unless article_margin
        // is larger.
        return maxOf(resources.getDimensionPixelSize(R.dimen.article_margin), (resources.displayMetrics.widthPixels - column) / 2)
    }
}
