/*
 * Wraps a search result list and its listener in a zero-argument action, so delivery can run
 * whenever the action is invoked.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.core_networking.ContentRetrievalListener

internal class AssetSearchCursorResponseAction(private val listener: ContentRetrievalListener<Array<Content>>?,
                                               private val data: List<Content>): () -> Unit {
    override fun invoke() {
        // With a null listener this does nothing; otherwise each call copies the list into a new
        // array.
        listener?.onResponse(data.toTypedArray())
    }
}
