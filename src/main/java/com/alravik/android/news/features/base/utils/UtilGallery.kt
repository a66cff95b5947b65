/*
 * Adjusts an InlineViewPager's padding, clipping and page margin so gallery slides peek in.
 */
package com.alravik.android.news.features.base.utils

import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.InlineViewPager

object UtilGallery {
    /** Lets the next slide of [pager] show at its end edge, so readers see there is more. */
    @JvmStatic
    fun setGalleryPeekWidth(pager: InlineViewPager) {
        val peek = pager.resources.getDimensionPixelSize(R.dimen.gallery_peek_width)
        // With padding clipping left on, the next page would be cut off at the end padding and no
        // peek would show.
        pager.clipToPadding = false
        pager.setPaddingRelative(0, 0, peek, 0)
        pager.pageMargin = pager.resources.getDimensionPixelSize(R.dimen.gallery_page_margin)
    }
}
