package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Asset
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.ContentList
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever

/* This class gets a bit complex, need to understand the different scenarios and conditions for Assets
 * They fall into 2 general descriptions:
 * .. First is just the AssetImpl base class, none of its subclasses and not having any child assets
 * .... Hydrate the Asset and return the object
 * .. Second is when a subclass applies and it has/may have child assets
 * .... Hydrate the Asset, then retrieve the child assets and associate them and then return the object
 * .. Now, there is the case of whether or not to hydrate child assets of child assets and relevant Article stories
 * .... Is recursive true or false? That is the determinant
 * .... This is only applicable to Article and ContentList subclasses of Assets
 */

internal class AssetHydrator(val isProd: Boolean,
                             val siteCode: String,
                             val caching: ContentRetriever.CachePolicy,
                             val cacheTime: Long,
                             val mainThreadCallback: Boolean,
                             val includeGallerySlides: Boolean,
                             val recursive: Boolean,
                             val listener: ContentRetrievalListener<AssetImpl>): ContentRetrievalListener<AssetImpl>, CancelableRequest {

    /**
     * Holds the follow-up child asset load so cancel() can reach it. It stays null until a
     * response needs child assets, so canceling before then does nothing.
     */
    var cancelable: CancelableRequest? = null

    override fun cancel() {
        cancelable?.cancel()
    }

    override fun isCanceled(): Boolean {
        // Reports false when no child load was started, even if the first request was canceled
        // elsewhere.
        return cancelable?.isCanceled() ?: false
    }

    var asset: Asset? = null

    /**
     * Keeps the hydrated asset even when children are still pending, so callers can read it before
     * the listener fires.
     */
    override fun onResponse(data: AssetImpl) {
        asset = data
        when {
            // when not recursive, lists and articles are returned without their child assets
            // when we are not including slides in gallery, just return
            // if the asset ids collection empty we have nothing to retrieve just return
            !recursive && (data is ContentList || data is Article) || !includeGallerySlides && data is AssetGallery || data.assetIds.isEmpty() -> {
                // Returns the asset as is: lists and articles when not recursive, galleries when
                // slides are excluded, or anything with no child ids.
                invokeCallback(mainThreadCallback) { listener.onResponse(data) }
            }
            else -> {
                // else given the asset ids retrieve the associated assets
                cancelable = loadAssets(isProd, data.assetIds, siteCode, caching, cacheTime, false, includeGallerySlides, false, AssetLoadListener(data, this))
            }
        }
    }

    /**
     * Covers only the hydrator's own request. Child load failures go through AssetLoadListener,
     * not here.
     */
    override fun onError(e: Exception) {
        invokeCallback(mainThreadCallback) { listener.onError(e) }
    }
}
