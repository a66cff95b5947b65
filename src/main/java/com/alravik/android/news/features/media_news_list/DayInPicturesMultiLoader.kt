/*
 * GalleryBuilder holds a context and the gallery ids, and load makes one loadAssets request for
 * all the ids and answers the listener through either callback. The environment flag and site code
 * come from the context when load runs.
 */
package com.alravik.android.news.features.media_news_list

import android.content.Context
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.content.news.articles.loadAssets
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * Loads the galleries of a day-in-pictures front, with their slides, from the content API.
 */
class DayInPicturesMultiLoader private constructor(private val context: Context?, private val ids: List<String>) {

    /** Told of the galleries that loaded, in the order asked for; null when none could. */
    interface GalleriesLoaderListener {
        fun getGalleries(assetGalleries: MutableList<AssetGallery>?)
    }

    fun load(listener: GalleriesLoaderListener) {
        // Without a context nothing can be asked for, so the listener hears null at once, on the
        // calling thread.
        val context = context ?: return listener.getGalleries(null)
        loadAssets(ApiEnvironmentManager.isProduction(context), ids,
            determineSiteCode(ApplicationConfiguration.getAppConfig(context).siteCode),
            ContentRetriever.CachePolicy.PREFER_FRESH, ContentRetriever.DEFAULT_CACHE_LIFETIME, true, true, false,
            object : ContentRetrievalListener<List<AssetImpl>> {
                override fun onResponse(data: List<AssetImpl>) {
                    // Keeps only the galleries among the assets, and a reply with none gives an
                    // empty list, not null.
                    listener.getGalleries(data.filterIsInstance<AssetGallery>().toMutableList())
                }

                override fun onError(e: Exception) {
                    listener.getGalleries(null)
                }
            })
    }

    class GalleryBuilder(private val context: Context?) {
        /**
         * Stays empty until withIds is called, so build alone gives a loader for no ids.
         */
        private var ids: List<String> = emptyList()

        fun withIds(ids: List<String>) = apply { this.ids = ids }

        fun build() = DayInPicturesMultiLoader(context, ids)
    }
}
