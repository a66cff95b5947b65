package com.alravik.android.news.features.popular

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.base.news.Background
import com.alravik.android.news.features.base.news.MainThread
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Loads the site's most read articles: their ids from Parse.ly on [dataDispatcher], then the
 * articles from the content API.
 */
class GetPopularArticlesUsecase @Inject constructor(
    private val getPopularArticleIdsUsecase: GetPopularArticleIdsUsecase,
    @Background private val dataDispatcher: CoroutineDispatcher,
    @MainThread private val mainDispatcher: CoroutineDispatcher
) {
    /**
     * Starts loading the most read articles for [listener], and returns the content request, or
     * null when the ids could not be fetched; [listener] then gets the error. A [cachePolicy] that
     * reads the cache accepts cached articles.
     *
     * The content list request has no site or cache age of its own: the articles are asked for by
     * id, with the content API's default cache lifetime, so [cacheTime] and [siteCode] do not
     * change it.
     */
    suspend fun getRequest(
        isProd: Boolean,
        listener: ContentRetrievalListener<List<Content>>,
        cachePolicy: ContentRetriever.CachePolicy,
        cacheTime: Long,
        siteCode: String
    ): CancelableRequest? {
        val ids = try {
            withContext(dataDispatcher) { getPopularArticleIdsUsecase() }
        } catch (e: Exception) {
            listener.onError(e)
            return null
        }
        return loadContentsList(isProd, ids, cached = cachePolicy.readCache(), listener = listener)
    }

    /** Like [getRequest], run on the main dispatcher for as long as [lifecycleOwner] lives. */
    fun launchRequest(
        lifecycleOwner: LifecycleOwner,
        isProd: Boolean,
        listener: ContentRetrievalListener<List<Content>>,
        cachePolicy: ContentRetriever.CachePolicy,
        siteCode: String
    ) {
        lifecycleOwner.lifecycleScope.launch(mainDispatcher) {
            getRequest(isProd, listener, cachePolicy, ContentRetriever.DEFAULT_CACHE_LIFETIME, siteCode)
        }
    }
}
