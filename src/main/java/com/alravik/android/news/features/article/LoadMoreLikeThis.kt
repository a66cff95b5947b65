/*
 * Asks the content repository for more stories related to an article, using the article id as the
 * keyword and the default site code. Results go to a MoreLikeThisRecAIListener built around the
 * same use case, so the caller gets them through that listener, not as a return value.
 */
package com.alravik.android.news.features.article

import android.content.Context

import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.data_rec_ai.models.MoreStoriesAbout
import com.alravik.android.data_rec_ai.models.PremiumFilter
import com.alravik.android.euclid_repository.impl.ContentRepository

internal suspend fun loadMoreLikeThis(
    context: Context,
    article: Article,
    clientID: String,
    useCase: MoreLikeThisRecAIUseCase,
    isCapiProd: Boolean,
    recAiBaseUrl: String
) {

    ContentRepository.getMoreStoriesAbout(
        context,
        MoreStoriesAbout.Request(

            siteCode = defaultSiteCode,
            forKeywordID = article.id,
            clientID = clientID,
            premiumFilter = when {
                // Comparing with true sends a null premiumOnly to ExcludePremium; only an explicit
                // true requests premium-only stories.
                useCase.config.premiumOnly == true -> {
                    PremiumFilter.PremiumOnly
                }

                else -> PremiumFilter.ExcludePremium
            },
        ),
        MoreLikeThisRecAIListener(useCase),
        isCapiProd,
        recAiBaseUrl
    )
}
