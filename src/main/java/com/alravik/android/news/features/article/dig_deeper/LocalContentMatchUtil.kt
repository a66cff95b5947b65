/*
 * Decides whether an article gets local stories and loads them. getConfig gates on the article's
 * primary topic appearing in the configured topic-to-site map. loadData runs an asset search by
 * tag id for up to ten text stories of a topic on a site, against production or not as
 * ApiEnvironmentManager says, and returns a request the caller can cancel.
 */
package com.alravik.android.news.features.article.dig_deeper

import android.content.Context
import com.alravik.android.configuration.entities.LocalContentMatchConfig
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/** Local stories on an article's topic from the local site the configuration names for it. */
object LocalContentMatchUtil {
    /**
     * The local content match configuration when it names a local site for the article's primary
     * topic, else null.
     */
    @JvmStatic
    fun getConfig(context: Context, article: Article): LocalContentMatchConfig? {
        val config = ApplicationConfiguration.getAppConfig(context).localContentMatchConfig
        // An article without a primary tag never matches.
        val topicId = article.primaryTag?.id ?: return null
        // The whole configuration comes back, not the site, so the caller looks the topic up
        // again.
        return if (config.topicIdSiteCode.containsKey(topicId)) config else null
    }

    /** Loads the latest stories of the topic [topicId] on the site [siteCode]. */
    @JvmStatic
    fun loadData(
        context: Context,
        topicId: String,
        siteCode: String?,
        cachePolicy: ContentRetriever.CachePolicy,
        listener: ContentRetrievalListener<Array<Content>>
    ): CancelableRequest = loadAssetSearch(
        ApiEnvironmentManager.isProduction(context), siteCode, "asset_by_tag_id",
        SearchParameters(contentType = Content.ContentType.TEXT.canonicalName, topicId = topicId, limit = 10),
        cachePolicy, 0L, listener
    )
}
