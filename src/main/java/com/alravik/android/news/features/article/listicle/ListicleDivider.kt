package com.alravik.android.news.features.article.listicle

import android.content.Context
import androidx.core.content.ContextCompat
import com.alravik.android.news.R

/** The height in pixels of the rule between a listicle's items. */
fun ListicleDividerHeight(context: Context): Int =
    context.resources.getDimensionPixelSize(R.dimen.listicle_divider_height)

/** The colour of the rule between a listicle's items. */
fun ListicleDividerColor(context: Context): Int =
    ContextCompat.getColor(context, R.color.listicle_divider_color)
