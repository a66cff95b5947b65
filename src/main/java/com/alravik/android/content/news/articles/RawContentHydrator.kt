/*
 * When recursive is set and the raw content map lists asset ids, loads those assets through
 * RawAssetsRetriever before passing the original map to the wrapped listener. Otherwise it passes
 * the map on at once. Errors are passed on as well, and every callback goes through invokeCallback
 * on the thread that mainThreadCallback selects. cancel and isCanceled act on the asset request
 * that onResponse starts.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.RawContentWrapper
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever

private class RawContentHydrator(
    val isProd: Boolean,
    val siteCode: String,
    val caching: ContentRetriever.CachePolicy,
    val cacheTime: Long,
    val mainThreadCallback: Boolean,
    val recursive: Boolean,
    val listener: ContentRetrievalListener<Map<*, *>>) : ContentRetrievalListener<Map<*, *>>, CancelableRequest {

    /**
     * Stays null until onResponse starts an asset load, so until then cancel does nothing and
     * isCanceled returns false.
     */
    var cancelable: CancelableRequest? = null

    override fun cancel() {
        cancelable?.cancel()
    }

    override fun isCanceled(): Boolean {
            return cancelable?.isCanceled() ?: false
    }

    @Suppress("DEPRECATION")
    override fun onResponse(rawContent: Map<*, *>) {
        val wrapper = RawContentWrapper(rawContent)
        val assetsIds = wrapper.extractAssetIds()
        if (recursive && assetsIds.isNotEmpty()) {
            // The seventh argument is true for every content type except PHOTOS, CONTENT_LIST and
            // TEXT.
            val helper = RawAssetsRetriever(
                false,
                isProd,
                assetsIds,
                siteCode,
                caching,
                cacheTime,
                (wrapper.type != Content.ContentType.PHOTOS && wrapper.type != Content.ContentType.CONTENT_LIST && wrapper.type != Content.ContentType.TEXT),
                object : ContentRetrievalListener<List<Map<*, *>>> {
                    override fun onResponse(rawAssets: List<Map<*, *>>) {
                        // The loaded assets are dropped here, and the listener gets only the
                        // original raw map, once the asset load succeeds.
                        invokeCallback(mainThreadCallback, { listener.onResponse(rawContent) })

                    }

                    override fun onError(e: Exception) {
                        invokeCallback(mainThreadCallback, { listener.onError(e) })

                    }
                })
            // Keeps the load's handle so that cancel and isCanceled can reach it.
            cancelable = helper.load()
        } else {
            // Delivered through invokeCallback, so this runs on the thread the caller asked for.
            invokeCallback(mainThreadCallback, { listener.onResponse(rawContent) })
        }
    }

    @Suppress("DEPRECATION")
    override fun onError(e: Exception) {
        invokeCallback(mainThreadCallback, { listener.onError(e) })

    }
}
