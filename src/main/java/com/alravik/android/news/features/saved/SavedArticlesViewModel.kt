package com.alravik.android.news.features.saved

import android.content.Context
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.features.base.simple_news.SimpleNewsListViewModel
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The rows of the Saved tab: the saved stories, with an ad after every five unless the reader is
 * ad free (the count SavedArticlesFragment expects).
 */
class SavedArticlesViewModel(context: Context, content: List<Content>) : SimpleNewsListViewModel(
    context,
    content,
    !SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.id),
    "saved articles"
)
