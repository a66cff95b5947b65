/*
 * Forwards a newsletter sign-up from a front and reports the outcome to a new presenter listener.
 */
package com.alravik.android.news.features.base.news

import android.content.Context
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest

/**
 * Sends the address a reader gave a front's newsletter module to its sign-up service at
 * [signupUrl], for the newsletter [newsletterListCode]; the presenter's subscription listener hears
 * the answer.
 */
internal suspend fun submitEmailRequest(context: Context, signupUrl: String, email: String, buCode: String?,
                                        newsletterListCode: String?) {
    val listener = SectionNewsListPresenter.NewsletterSubscriptionListener()
    // A null list code sends an empty list, and a failure that isn't an Exception is wrapped in
    // one for onError.
    NewsContent.subscribeToNewsLetter(context, signupUrl,
        NewsletterSubscriptionRequest(email, listOfNotNull(newsletterListCode)))
        .onSuccess { listener.onResponse(it) }
        .onFailure { listener.onError(it as? Exception ?: Exception(it)) }
}
