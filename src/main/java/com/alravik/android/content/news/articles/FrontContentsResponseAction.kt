/*
 * Holds a built feed and its listener as a zero-argument action, so the success callback can be
 * run later by whatever invokes it.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.ContentFeedImpl
import com.alravik.android.core_networking.ContentRetrievalListener

internal class FrontContentsResponseAction(private val listener: ContentRetrievalListener<ContentFeed>?,
                                           private val feed: ContentFeedImpl): () -> Unit {
    override fun invoke() {
        // Nothing happens when the listener is null; the feed is passed as is.
        listener?.onResponse(feed)
    }
}
