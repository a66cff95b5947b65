/*
 * Turns Parse.ly recommendations into full content. It asks RelatedIdsRemoteSource for the ids of
 * the posts recommended on the configured host, then hands those ids to the callback-based content
 * loader and suspends until the loader's listener answers. trainProfile passes straight through to
 * the remote source.
 */
package com.alravik.android.euclid_repository.parsely.related

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.euclid_repository.IApiEnvironment
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Content that Parse.ly recommends to a reader, loaded from the content API.
 */
class RelatedContentRepository(
    private val remoteSource: RelatedIdsRemoteSource,
    private val environmentInfo: IApiEnvironment
) {
    /**
     * The contents recommended to the reader [uuid], in Parse.ly's order. A failed request throws.
     */
    suspend fun getByUuid(uuid: String): List<Content> {
        // The host name is the Parse.ly API key. An API or mapping failure throws here, before any
        // content is requested.
        val ids = remoteSource.get(environmentInfo.hostname, uuid).map { it.id }
        // Bridges the loader's listener into the coroutine: it resumes with the loaded list or
        // with the loader's exception.
        return suspendCancellableCoroutine { continuation ->
            val request = loadContentsList(environmentInfo.isProduction, ids, listener = object : ContentRetrievalListener<List<Content>> {
                override fun onResponse(data: List<Content>) = continuation.resume(data)

                override fun onError(e: Exception) = continuation.resumeWithException(e)
            })
            // Cancelling the caller's coroutine also cancels the content request that is in
            // flight.
            continuation.invokeOnCancellation { request.cancel() }
        }
    }

    /** Trains Parse.ly's profile of the reader [uuid] on the site [host] with a read of [url]. */
    suspend fun trainProfile(host: String, uuid: String, url: String) = remoteSource.trainProfile(host, uuid, url)
}
