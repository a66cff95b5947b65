/*
 * Returns the same offsets for every item, whatever its position or type, and RecyclerView adds
 * them around each child.
 */
package com.alravik.android.news.features.media_news_list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The gaps between a media front's cards: [space] below each card, and around each card of a VR
 * front, whose cards stand apart.
 */
class MediaSpaceItemDecoration(private val space: Int, private val isVRMediaFront: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // No top offset, so the first card sits flush with the list's top.
        outRect.bottom = space
        if (isVRMediaFront) {
            outRect.left = space
            outRect.right = space
        }
    }
}
