/*
 * Handles a tap on a premium content hero. It records analytics, then hands the content to the
 * section list's click listener tagged with the premium section type.
 */
package com.alravik.android.news.features.base.news

import android.view.View
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.features.base.analytics.AnalyticsUtility

internal class PremiumContentHeroClickHandler(private val content: Content,
                                              private val sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
                                              private val holder: PhoneSectionNewsListAdapter.PremiumContentViewHolder)
    : (View) -> Unit {
    override fun invoke(view: View) {
        // The first flag is true for every content type except TEXT.
        AnalyticsUtility.setOriginatingFrontCardContext(
                content.contentType != Content.ContentType.TEXT,
                true,
                false
        )

        //  GA Analytics Events
        AnalyticsUtility.gaModuleArticleTap(view.context, "premium", content, 1)

        // The standalone flag is read from the view holder when the tap happens, not when the
        // handler is built.
        sectionNewsListClickListener.onContentClicked(
                content,
                view,
                holder.forceOpenInStandaloneModule,
                SectionType.PREMIUM_CONTENT)
    }
}
