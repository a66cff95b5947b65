/*
 * Captures an exception and its listener as a zero-argument action that reports the failure when
 * invoked.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.core_networking.ContentRetrievalListener

internal class FrontContentsErrorAction(private val listener: ContentRetrievalListener<ContentFeed>?,
                                        private val e: Exception): () -> Unit {
    override fun invoke() {
        // A null listener turns this into a no-op.
        listener?.onError(e)
    }
}
