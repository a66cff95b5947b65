/*
 * Holds a listener and a list of search results as a zero-argument function that delivers them
 * when invoked.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.core_networking.ContentRetrievalListener

internal class AssetSearchResponseAction(private val listener: ContentRetrievalListener<Array<Content>>?,
                                         private val data: List<Content>): () -> Unit {
    override fun invoke() {
        // Each invocation builds a fresh array from the list; a null listener skips delivery.
        listener?.onResponse(data.toTypedArray())
    }
}
