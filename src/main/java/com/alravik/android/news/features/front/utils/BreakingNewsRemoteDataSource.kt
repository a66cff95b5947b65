/*
 * Turns the content API's callback request for breaking news into a suspending call. The request's
 * listener resumes the waiting coroutine with the articles or the error, and cancelling the
 * coroutine cancels the request. Other code can depend on the interface alone.
 */
package com.alravik.android.news.features.front.utils

import com.alravik.android.content.Parser
import com.alravik.android.content.news.articles.ContentApiRequest
import com.alravik.android.content.news.articles.contentApiUrl
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.IApiEnvironment
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** The breaking news feed. */
interface BreakingNewsRemoteDataSource {
    /** The breaking news articles running now; throws when the feed can't be read. */
    suspend fun loadBreakingNews(): List<BreakingNewsArticle>
}

/**
 * Reads the breaking news feed of the content API, always fresh from the network. The content API
 * in use is the one of the app's API environment, [apiEnvironment].
 */
class BreakingNewsRemoteDataSourceImpl(@Suppress("unused") private val apiEnvironment: IApiEnvironment) : BreakingNewsRemoteDataSource {

    /**
     * The coroutine stays suspended until a listener callback runs. A CancellableContinuation can
     * be resumed only once, and a second resume throws, so this bridge takes one callback per
     * request.
     */
    override suspend fun loadBreakingNews(): List<BreakingNewsArticle> = suspendCancellableCoroutine { continuation ->
        val type = Parser.objectMapper.typeFactory.constructCollectionType(List::class.java, BreakingNewsArticle::class.java)
        // The raw List casts only satisfy the two Class parameters. The element type travels in
        // javaType, the Jackson type built above for a list of BreakingNewsArticle, so the parser
        // builds articles rather than plain maps.
        @Suppress("UNCHECKED_CAST")
        val request = ContentApiRequest(contentApiUrl("breaking-news", null),
            ContentRetriever.CachePolicy.REFRESH, 0L, List::class.java as Class<List<BreakingNewsArticle>>,
            List::class.java as Class<List<BreakingNewsArticle>>,
            object : ContentRetrievalListener<List<BreakingNewsArticle>> {
                override fun onResponse(data: List<BreakingNewsArticle>) = continuation.resume(data)

                // The request's error reaches the caller as the exception thrown from
                // loadBreakingNews.
                override fun onError(e: Exception) = continuation.resumeWithException(e)
            }, javaType = type).submit()
        // If the coroutine is already cancelled by now, the handler runs at once, so the request
        // submitted above is still cancelled.
        continuation.invokeOnCancellation { request.cancel() }
    }
}
