/*
 * A vertical LinearLayout that sits in a RecyclerView as a single row and stays empty until views
 * are added to it.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The blank row of a front that a targeted configurable view's template fills in when bound.
 */
class SlateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        // RecyclerView.LayoutParams, so the row spans the list's width and grows with whatever is
        // added to it.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
}
