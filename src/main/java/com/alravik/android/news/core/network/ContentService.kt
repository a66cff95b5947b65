/*
 * Suspends until the content for the given id has loaded, then returns it.
 */
package com.alravik.android.news.core.network

import com.alravik.android.news.core.entities.content.Content

/**
 * Loads a piece of content by its id.
 */
interface ContentService {
    suspend fun getContent(id: Content.Id): Content
}
