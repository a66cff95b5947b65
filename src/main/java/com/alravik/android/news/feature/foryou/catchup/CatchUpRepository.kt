/*
 * Loads the day's catch-up stories. It reads the frozen Caught Up ids and, when there are any,
 * fetches their contents through the callback-based content loader. The loader's single result or
 * error becomes a suspending return or throw.
 */
package com.alravik.android.news.feature.foryou.catchup

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The day's catch-up stories: the frozen Caught Up ids, loaded from the content API.
 */
class CatchUpRepository @Inject constructor(
    private val apiEnvironment: IApiEnvironment,
    private val getFrozenCatchUpIdsUseCase: GetFrozenCatchUpIdsUseCase
) {
    suspend fun getGallery(): List<Content> {
        val ids = getFrozenCatchUpIdsUseCase().current
        // No ids means no request at all, and the caller gets an empty list at once.
        if (ids.isEmpty()) return emptyList()
        return suspendCancellableCoroutine { continuation ->
            val request = loadContentsList(apiEnvironment.isProduction, ids, listener = object : ContentRetrievalListener<List<Content>> {
                override fun onResponse(data: List<Content>) = continuation.resume(data)

                override fun onError(e: Exception) = continuation.resumeWithException(e)
            })
            // Cancelling the calling coroutine cancels the network request too. The continuation
            // resumes only once, with the list or with the loader's exception.
            continuation.invokeOnCancellation { request.cancel() }
        }
    }
}
