/*
 * Turns one newsletter sign-up into listener calls, so code that works with listeners can use the
 * suspending sign-up call.
 */
package com.alravik.android.news.features.front.modules.newsletter

import android.content.Context
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest
import com.alravik.android.core_networking.ContentRetrievalListener

/**
 * Signs [email] up for the newsletter [viewModel] offers, at its sign-up service; [listener] hears
 * the service's answer, or the failure as an error.
 */
internal suspend fun subscribeRequest(
    context: Context,
    viewModel: NewsLetterViewModel,
    email: String,
    listener: ContentRetrievalListener<NewsletterPublicationResponse>
) {
    // A null config or list code sends an empty list; a list code of "abc" sends ["abc"].
    val listCodes = listOfNotNull(viewModel.config?.listCode)
    NewsContent.subscribeToNewsLetter(context, viewModel.newsletterSignupUrl, NewsletterSubscriptionRequest(email, listCodes))
        .onSuccess { listener.onResponse(it) }
        .onFailure { listener.onError(it as? Exception ?: Exception(it)) }
}
