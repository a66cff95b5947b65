package com.alravik.android.news.features.caught_up

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The Caught Up deck's pager, one card a page.
 */
class CaughtUpViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs)
