/*
 * Feeds a ViewPager with one newly built CaughtUpView per item in contents, and picks the card
 * kind from each item's viewType: user education, ad, or article content. Each page's view is also
 * the key object handed back to the pager. setPrimaryItem remembers the content card now on
 * screen, so updateView can later refresh that card's bookmark icon. Every content card gets the
 * same id list, which is built once when the adapter is constructed.
 */
package com.alravik.android.news.features.caught_up

import android.view.View
import android.view.ViewGroup
import android.content.Context

import androidx.viewpager.widget.PagerAdapter

class CaughtUpPagerAdapter(
    val context: Context?,
    val contents: MutableList<CaughtUpFragment.CaughtUpItem>,
    val listener: CaughtUpView.CaughtUpViewListener,
    val ad : View?
) : PagerAdapter() {
    var currentView: CaughtUpView? = null

    /**
     * Ids of the items that carry content, in list order. Items without content are skipped, and
     * later edits to contents don't change this list.
     */
    private val contentIds = contents.mapNotNull { it.content?.id }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val caughtUpView = getCaughtUpView(contents[position], position)
        container.addView(caughtUpView)
        return caughtUpView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the view itself, so the page key and its view are the same
        // object.
        return view == obj
    }

    override fun getCount(): Int {
        return contents.size
    }

    fun getCaughtUpView(item: CaughtUpFragment.CaughtUpItem, position: Int): CaughtUpView {
        val caughtUpView = CaughtUpView(context)
        caughtUpView.tag = position
        caughtUpView.setCaughtUpViewListener(listener)
        with(caughtUpView) {
            when (item.viewType) {
                // user education cards: front, local and entertainment
                CaughtUpFragment.CAUGHT_UP_INTRO_SCREEN, CaughtUpFragment.CAUGHT_UP_NORMAL_END_SCREEN, CaughtUpFragment.CAUGHT_UP_ENTERTAINMENT_END_SCREEN -> setUserEd(item.viewType)
                // ad card
                CaughtUpFragment.CAUGHT_UP_AD -> {
                    setAd(ad)
                }
                else -> {
                    item.content?.let {
                        setViewData(it, contentIds as ArrayList<String>)
                    }
                }
            }
        }
        return caughtUpView
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // only content cards are tracked as the current view
        if (contents[position].viewType == CaughtUpFragment.CAUGHT_UP_CONTENT) {
            // Intro, end and ad pages leave currentView pointing at the last content card.
            currentView = obj as CaughtUpView
        }
        super.setPrimaryItem(container, position, obj)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    fun updateView(position: Int) {
        contents[position].content?.let { currentView?.updateBookMarkIcon(it) }
    }

    override fun getItemPosition(obj: Any): Int {
        val index = contents.indexOf(obj)
        return if (index == -1) {
            POSITION_NONE
        } else {
            index
        }
    }
}
