package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever

/**
 * Loads several assets in parallel and reports one ordered list once every id has answered. With
 * requireAll, a single failure reports an error instead.
 */
internal class AssetsRetriever(val requireAll: Boolean,
                               val isProd: Boolean,
                               val assetIds: List<String>,
                               val siteCode: String,
                               val caching: ContentRetriever.CachePolicy,
                               val cacheTime: Long,
                               val mainThreadCallback: Boolean,
                               val includeGallerySlides: Boolean,
                               val recursive: Boolean,
                               val listener: ContentRetrievalListener<List<AssetImpl>>?): ContentRetrievalListener<AssetImpl>, CancelableRequest {
    /**
     * Filled during load() and never pruned, so cancel() reaches every request started, including
     * finished ones.
     */
    val activeRequests = mutableListOf<CancelableRequest>()
    val resultMap = mutableMapOf<String, AssetImpl>()

    /**
     * Counts down once per id, whether it succeeded or failed. The list is sent when it reaches
     * zero.
     */
    var resultCountdown = 0

    private var canceled = false

    /**
     * The countdown is set before any request starts, so a response arriving synchronously cannot
     * hit zero early.
     */
    fun load(): CancelableRequest {
        resultCountdown = assetIds.size
        assetIds.forEach { id ->
            activeRequests.add(loadAsset(isProd, id, siteCode, caching, cacheTime, false, includeGallerySlides, recursive, this))
        }

        return this
    }

    override fun cancel() {
        if (!canceled) {
            canceled = true
            activeRequests.forEach { it.cancel() }
        }
    }

    override fun isCanceled() = canceled

    override fun onResponse(data: AssetImpl) {
        synchronized(this) {
            // Keyed by the returned id, so a duplicate id in assetIds holds one entry. That entry
            // is still added to the list once per occurrence.
            resultMap[data.id] = data
            checkComplete()
        }
    }

    override fun onError(e: Exception) {
        // Reports the error at once and does not decrement the countdown, so no list is sent
        // afterwards. Each further failure reports again.
        if (requireAll) {
            invokeCallback(mainThreadCallback) { listener?.onError(e) }
        }
        else {
            // we're not requiring all results to signal back a failure so mark this one as a
            // response but leave out of the result map
            // we can still complete with other results if they succeed
            synchronized(this) {
                checkComplete()
            }
        }
    }

    /*
     * IMPORTANT that this is called within sync block on main class
     */
    private fun checkComplete() {
        // With an empty assetIds this is never called, so the listener never hears back.
        resultCountdown--
        if (resultCountdown == 0) {
            // signal the list is ready to return
            val orderedResults = ArrayList<AssetImpl>()
            // Follows the order of assetIds, not arrival order. Ids that failed are skipped, so
            // with ids [a, b, c] and b failing, the list is [a, c].
            assetIds.forEach { id -> resultMap[id]?.let { orderedResults.add(it) } }

            invokeCallback(mainThreadCallback) { listener?.onResponse(orderedResults) }
        }
    }

}
