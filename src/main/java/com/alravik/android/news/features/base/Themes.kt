/*
 * Maps each text-size choice to a body text size, adds 2 sp on tablets, and rescales sizes given
 * for MEDIUM.
 */
package com.alravik.android.news.features.base

import android.content.Context
import com.alravik.android.news.R

/**
 * The reader's choice of article text size (saved by name in the preferences): the size of body
 * text in sp, on phones; tablets show each a step larger.
 */
enum class Themes(private val articleTextSize: Float) {
    /**
     * LARGE is 21 sp on a phone and 23 on a tablet; a 14 sp MEDIUM size becomes 14 × 21 / 18 ≈
     * 16.3 sp in LARGE on a phone.
     */
    SMALL(16f),
    MEDIUM(18f),
    LARGE(21f),
    EXTRA_LARGE(24f);

    /** The body text size of this theme, in sp. */
    fun getArticleTextSize(context: Context): Float =
        if (context.resources.getBoolean(R.bool.isTablet)) articleTextSize + 2f else articleTextSize

    /** A text size given for the default theme ([size] sp), as this theme shows it. */
    fun getArticleTextSize(context: Context, size: Int): Float =
        size * getArticleTextSize(context) / getDefaultTheme().getArticleTextSize(context)

    companion object {
        @JvmStatic
        fun getDefaultTheme(): Themes = MEDIUM
    }
}
