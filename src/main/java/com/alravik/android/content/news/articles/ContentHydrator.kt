package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentList
import com.alravik.android.content.news.articles.impl.ContentImpl
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever

/* This class gets a bit complex, need to understand the different scenarios and conditions for Content
 * They fall into 2 general descriptions:
 * .. First is just the ContentImpl base class, none of its subclasses and not having any child assets
 * .... Hydrate the Content and return the object
 * .. Second is just when a subclass applies and it has/may have child assets
 * .... Hydrate the Content then retrieve the child assets and associate them and then return the object
 * .. Now there is the case of whether or not to hydrate the child assets
 * .... Is includeSubassets true or false? That is the determinant
 * ...... This is not applicable to Image Gallery and ContentList subclasses
 */

internal class ContentHydrator(val isProd: Boolean,
                               val siteCode: String,
                               val caching: ContentRetriever.CachePolicy,
                               val cacheTime: Long,
                               val mainThreadCallback: Boolean,
                               val includeSubassets: Boolean,
                               val listener: ContentRetrievalListener<Content>): ContentRetrievalListener<ContentImpl>, CancelableRequest {
    /**
     * Tracks only the subasset load. The exclusion, emphasis and delegate loads are not stored, so
     * cancel() does not stop them.
     */
    var cancelable: CancelableRequest? = null

    override fun cancel() {
        cancelable?.cancel()
    }

    override fun isCanceled(): Boolean {
        return cancelable?.isCanceled() ?: false
    }

    var content: Content? = null

    override fun onResponse(data: ContentImpl) {
        // Stored before the side jobs start, so their listeners and readers see the same object.
        content = data

        // retrieve the ProfileExclusion asset
        loadExclusion(isProd, data.id, ExclusionListener(data))

        // run an additional job to retrieve the profile emphasis image object if we suspect emphasis is present
        if (data.isEmphasis) {
            // Runs in parallel with the main callback. The listener can be told of the content
            // before the emphasis image has been attached.
            loadContent(isProd, data.profileImageId, siteCode, caching, cacheTime, listener=ContentEmphasisListener(data))
        }

        // check if delegate applies and run additional job to retrieve the delegate assets
        data.delegateId?.let { loadContent(isProd, it, siteCode, caching, cacheTime, listener=ContentDelegateListener()) }

        when {
            // if not an image gallery or list an additional job to retrieve the child assets
            data.assetIds.isNotEmpty() && includeSubassets && data !is AssetGallery && data !is ContentList -> {
                // given the asset ids retrieve the associated assets
                cancelable = loadAssets(isProd, data.assetIds, siteCode, caching, cacheTime, false, false, false, ContentSubassetsListener(data, this))
            }
            else -> {
                // Galleries and lists are always returned without children, whatever
                // includeSubassets is. It fires regardless of whether the exclusion, emphasis or
                // delegate jobs have finished.
                invokeCallback(mainThreadCallback) { listener.onResponse(data) }
            }
        }
    }

    /**
     * Only the primary content request routes here. Side-job failures are handled by their own
     * listeners.
     */
    override fun onError(e: Exception) {
        invokeCallback(mainThreadCallback) { listener.onError(e) }
    }
}
