/*
 * Inflates front_hero_article through FrontArticle. setData hands the model and isViewed on to
 * FrontArticle's setData, with null as its second argument.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import com.alravik.android.news.R
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.front.view.FrontArticle

/**
 * One page of a front's stack of lead stories ([FrontStackedHeroArticlePager]): the story's picture
 * over its hat and headline.
 */
class FrontStackedHeroArticle(context: Context) : FrontArticle(context, R.layout.front_hero_article) {

    /** Shows [model], the page at [position] of its stack. */
    fun setData(model: FrontContentViewModel, newsListClickListener: NewsListFragment.NewsListClickListener,
                isViewed: Boolean, position: Int) {
        setData(model, null, isViewed)
    }
}
