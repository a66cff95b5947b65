/*
 * Adapts the callback-based legacy loader to the suspending ContentService API: getContent
 * suspends until the listener reports a result or an error, then keeps only the legacy content's
 * id in a SimpleContent.
 */
package com.alravik.android.news.core.network

import android.content.Context
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.core.entities.content.Content
import com.alravik.android.news.core.entities.content.SimpleContent
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import com.alravik.android.content.news.articles.entities.Content as LegacyContent

class LegacyContentServiceImpl(
    @ApplicationContext private val context: Context
) : ContentService {
    override suspend fun getContent(id: Content.Id): Content {
        // suspendCoroutine needs the listener to resume once: onResponse resumes with the loaded
        // content, while onError makes getContent throw that exception; maxContentAge here is 60 *
        // 1000 * 5 = 300000.
        val legacyContent = suspendCoroutine<LegacyContent> { continuation ->
            loadContent(
                fromSharing = false,
                contentUrl = id.id,
                productToLoad = "USAT",
                cachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH,
                maxContentAge = 60 * 1000 * 5,
                fatalOnMissingContent = false,
                async = true,
                resultListener = object : ContentRetrievalListener<LegacyContent> {
                    override fun onResponse(result: LegacyContent) {
                        continuation.resume(result)
                    }

                    override fun onError(e: Exception) {
                        continuation.resumeWithException(e)
                    }
                }
            )
        }

        // Only the id survives the mapping; it becomes the type field of the returned
        // SimpleContent.
        return SimpleContent(type = Content.Id(id = legacyContent.id))
    }
}
