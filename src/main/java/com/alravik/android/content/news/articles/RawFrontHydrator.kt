/*
 * Takes a feed map, uses assetExtractor to get its section ids and loads them through
 * RawAssetsRetriever, then passes the original feed to the optional listener. Every callback,
 * whether success or error, is posted with invokeCallback(true). The load's handle is never
 * stored, so the load cannot be cancelled from here.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever

internal class RawFrontHydrator(
    val isProd: Boolean,
    val siteCode: String,
    val caching: ContentRetriever.CachePolicy,
    val cacheTime: Long,
    val listener: ContentRetrievalListener<Map<*, *>>?,
    val assetExtractor: Function1<Map<*, *>, List<String>>
) : ContentRetrievalListener<Map<*, *>> {

    @Suppress("DEPRECATION")
    override fun onResponse(feed: Map<*, *>) {
        val sections: List<String> = assetExtractor(feed)
        val retriever = RawAssetsRetriever(
            false,
            isProd,
            sections,
            siteCode,
            caching,
            cacheTime,
            true,
            object : ContentRetrievalListener<List<Map<*, *>>> {
                override fun onResponse(rawStories: List<Map<*, *>>) {
                    // rawStories are not passed on, and the listener gets back the feed it started
                    // from.
                    invokeCallback(true, { listener?.onResponse(feed) })

                }

                override fun onError(e: Exception) {
                    invokeCallback(true, { listener?.onError(e) })

                }
            }
        )
        retriever.load()
    }

    @Suppress("DEPRECATION")
    override fun onError(e: Exception) {
        invokeCallback(true, { listener?.onError(e) })
    }
}
