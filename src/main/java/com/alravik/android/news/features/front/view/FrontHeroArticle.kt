/*
 * The lead story card: FrontArticle with the hero layout, whose picture shape is set apart from
 * the story data.
 */
package com.alravik.android.news.features.front.view

import android.content.Context
import com.alravik.android.news.R
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener

/**
 * A front's lead story: its picture full width over the hat and a large headline. [setCardType]
 * picks the picture's shape on a single-column front: 1 wide (16:9), 2 tall (4:3).
 */
class FrontHeroArticle(context: Context) : FrontArticle(context, R.layout.front_hero_article) {

    private var heroSpikesEnabled = false

    fun setHeroSpikesEnabled(enabled: Boolean) {
        heroSpikesEnabled = enabled
    }

    fun setCardType(cardType: Int) {
        // Any cardType other than 2 gives 16:9, so 0 or 3 also give the wide shape.
        image?.setWidthRatio(if (cardType == 2) 4 else 16)
        image?.setHeightRatio(if (cardType == 2) 3 else 9)
    }

    fun setData(model: FrontContentViewModel, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener?,
                newsListClickListener: NewsListFragment.NewsListClickListener, isViewed: Boolean) {
        // No crop is passed, so the shape set by setCardType stays, whether setCardType is called
        // before this or after.
        setData(model, iconStatusUpdateRegistrationListener, isViewed)
    }
}
