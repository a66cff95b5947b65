/*
 * Matches articles and tags against the featured topic sets of the app configuration, and starts
 * story searches by topic tag. Both lookups scan the configuration's featuredTopicsConfigs in
 * order and return the first match, so list order decides when several sets fit. The two loaders
 * send the same "asset_by_tag_id" search for text content on the default site code, against
 * production or not as ApiEnvironmentManager says, with the same trailing 0L argument. One asks
 * for up to five stories within a publish window and with exclusions, the other for a single
 * story. Each returns its CancelableRequest, and results reach the caller's listener.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.configuration.entities.SuggestedTopic
import com.alravik.android.configuration.impl.FeaturedTopicsConfig
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Topic
import com.alravik.android.content.news.articles.getDefaultSiteCode
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * The featured topics set of the configuration whose tag is among the article's topics, or null
 * when the article has none of them.
 */
fun getFeaturedTopicsConfig(context: Context, article: Article): FeaturedTopicsConfig? {
    // The ids go into a set, so each config tag is checked in constant time and a repeated topic
    // id counts once.
    val topicIds = article.relatedTopics.map { it.id }.toSet()
    // The emptiness test means a config with an empty tag never matches, even when an article
    // topic has an empty id.
    return ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig.featuredTopicsConfigs
        .firstOrNull { it.featuredTopicsTag.isNotEmpty() && it.featuredTopicsTag in topicIds }
}

/** The featured topics set of the configuration tagged [featuredTopicsTag], or null when there is none. */
fun getFeaturedTopicConfig(context: Context, featuredTopicsTag: String?): FeaturedTopicsConfig? =
    ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig.featuredTopicsConfigs
        .firstOrNull { it.featuredTopicsTag == featuredTopicsTag }

/** The topics with the same id listed once, first one kept. */
fun removeDuplicates(topics: List<SuggestedTopic>): List<SuggestedTopic> = ArrayList(topics.distinctBy { it.id })

/**
 * Loads recent stories of [topic] published within [lastPublishedOffset] (such as "1M"), leaving
 * out [excludedIds].
 */
fun loadMoreLikeThisContent(
    context: Context,
    topic: Topic,
    excludedIds: List<String>,
    lastPublishedOffset: String,
    cachePolicy: ContentRetriever.CachePolicy,
    listener: ContentRetrievalListener<Array<Content>>
): CancelableRequest = loadAssetSearch(
    ApiEnvironmentManager.isProduction(context), getDefaultSiteCode(), "asset_by_tag_id",
    SearchParameters(contentType = Content.ContentType.TEXT.canonicalName, topicId = topic.id, limit = 5,
        lastPublishedOffset = lastPublishedOffset, excludedIds = excludedIds),
    cachePolicy, 0L, listener
)

/** Loads the latest story of the suggested [topic]. */
fun loadSuggestedTopicContent(
    context: Context,
    topic: SuggestedTopic,
    cachePolicy: ContentRetriever.CachePolicy,
    listener: ContentRetrievalListener<Array<Content>>
): CancelableRequest = loadAssetSearch(
    ApiEnvironmentManager.isProduction(context), getDefaultSiteCode(), "asset_by_tag_id",
    SearchParameters(contentType = Content.ContentType.TEXT.canonicalName, topicId = topic.id, limit = 1),
    cachePolicy, 0L, listener
)
