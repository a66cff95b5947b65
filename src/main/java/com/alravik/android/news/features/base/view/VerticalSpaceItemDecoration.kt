/*
 * A RecyclerView decoration that gives every item the same bottom gap and leaves the other sides
 * unset.
 */
package com.alravik.android.news.features.base.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [verticalSpaceHeight] pixels below each card of a list.
 */
class VerticalSpaceItemDecoration(private val verticalSpaceHeight: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last item gets the gap too, so the list also ends with it.
        outRect.bottom = verticalSpaceHeight
    }
}
