/*
 * setData swaps in a new adapter, opens the page stored for this item in the bundle, and then
 * records each page the reader picks under the same key. onMeasure measures every attached page at
 * its natural height and fixes the pager's height to the tallest one.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.news.SectionNewsListViewModel

/**
 * A front's stack of lead stories, swiped through one page at a time ([FrontHeroPagerAdapter]);
 * as tall as its tallest page. The page shown is kept in the state bundle, so a rebound stack
 * opens where the reader left it.
 */
class FrontStackedHeroArticlePager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    init {
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setData(data: SectionNewsListViewModel.NewsListHeroContentItem,
                sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
                analyticsModuleName: String, stateBundle: Bundle) {
        // Drops the listener of an earlier bind, which would otherwise keep writing into that
        // item's key.
        clearOnPageChangeListeners()
        adapter = FrontHeroPagerAdapter(data, sectionNewsListClickListener, analyticsModuleName)
        // An item with id "123" uses the key "FrontStackedHeroArticlePager.page.123". With no
        // saved page, the pager opens at 0.
        val key = STATE_PAGE + data.content.id
        currentItem = stateBundle.getInt(key, 0)
        // Added after the restore, so setting currentItem does not write back into the bundle.
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                stateBundle.putInt(key, position)
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // An unspecified height lets each page report its full height. Only pages the pager
            // has attached are counted.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            height = maxOf(height, child.measuredHeight)
        }
        super.onMeasure(widthMeasureSpec,
            if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec)
    }

    private companion object {
        const val STATE_PAGE = "FrontStackedHeroArticlePager.page."
    }
}
