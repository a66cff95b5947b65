/*
 * Turns a callback-based search into a suspend function. It narrows the configured topics to those
 * the reader doesn't follow, builds a tag search, and suspends until the listener resumes it.
 * Cancelling the caller's coroutine cancels the request.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.configuration.entities.AdditionalTopicsContentConfig
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.DEFAULT_CONTENT_TYPES
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Up to [count] stories of the configured additional topics the reader doesn't follow, to fill a
 * followed-topics list that came up short. None when the configuration turns them off, when
 * nothing is missing, or when the search fails.
 */
suspend fun Context.loadAdditionalTopicsContent(
    followedTopics: List<FollowedTopic>,
    count: Int,
    cachePolicy: ContentRetriever.CachePolicy,
    config: AdditionalTopicsContentConfig
): List<Content> {
    val followedIds = followedTopics.map { it.id }.toSet()
    val topicIds = config.topics.map { it.id }.filter { it !in followedIds }
    // Checked after the filtering, so a configuration that lists only followed topics also returns
    // nothing, with no network call.
    if (!config.enabled || count <= 0 || topicIds.isEmpty()) return emptyList()
    // size asks for count results. take(count) below still caps the answer if more come back.
    val parameters = SearchParameters(contentTypes = DEFAULT_CONTENT_TYPES, tags = topicIds, size = count,
        siteCodes = listOf(defaultSiteCode))
    val isProduction = ApiEnvironmentManager.isProduction(this)
    // Errors resume with an empty list instead of throwing, so callers never see the search fail.
    return suspendCancellableCoroutine { continuation ->
        val request = loadAssetSearch(isProduction, null, "asset_by_tag_id", parameters, cachePolicy, 0,
            object : ContentRetrievalListener<Array<Content>> {
                override fun onResponse(data: Array<Content>) = continuation.resume(data.take(count))

                override fun onError(e: Exception) = continuation.resume(emptyList())
            })
        // If the caller is cancelled while waiting, the search request is cancelled too.
        continuation.invokeOnCancellation { request.cancel() }
    }
}
