package com.alravik.android.content.news.articles.impl

/**
 * Subscribes [email] to the newsletters [newsletterIds].
 */
data class NewsletterSubscriptionRequest(val email: String, val newsletterIds: List<String>)
