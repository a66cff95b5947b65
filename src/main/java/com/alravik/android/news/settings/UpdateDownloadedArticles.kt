package com.alravik.android.news.settings

import android.content.Context
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.contentapi.RawContentWrapper
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.IApiEnvironment

/**
 * Downloads every front of the navigation with its articles, which keeps them in the cache for
 * offline reading; [onComplete] runs once each front has answered.
 */
class UpdateDownloadedArticles(
    private val navigation: Navigation,
    private val context: Context,
    private val onComplete: (() -> Unit)?,
    private val apiEnvironment: IApiEnvironment,
) : Runnable {

    override fun run() {
        val fronts = navigation.allModulesNames
        var remaining = fronts.size
        if (remaining == 0) {
            onComplete?.invoke()
            return
        }
        val listener = object : ContentRetrievalListener<ContentFeed> {
            override fun onResponse(data: ContentFeed) = answered()
            override fun onError(e: Exception) = answered()
            private fun answered() {
                if (--remaining == 0) onComplete?.invoke()
            }
        }
        fronts.forEach { front ->
            loadFront(apiEnvironment.isProduction, front, listener, null, ContentRetriever.CachePolicy.PREFER_FRESH,
                ContentRetriever.DEFAULT_CACHE_LIFETIME, { RawContentWrapper(it).extractAssetIds() }, true)
        }
    }
}
