/*
 * Delivers a Rec AI response to the module held by the use case.
 */
package com.alravik.android.news.features.article

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.core_networking.ContentRetrievalListener
import timber.log.Timber

/** Gives the first story Rec AI recommends to the use case's module; a failure leaves it unset. */
class MoreLikeThisRecAIListener(private val useCase: MoreLikeThisRecAIUseCase) : ContentRetrievalListener<List<Content>> {
    override fun onResponse(data: List<Content>) {
        // An empty list sets null, clearing any earlier recommendation.
        useCase.module.setRecommendedContent(data.firstOrNull())
    }

    override fun onError(e: Exception) {
        // Only logged; the module keeps whatever it held.
        Timber.e(e, "More like this from Rec AI failed")
    }
}
