/*
 * Reads id, type and asset ids straight from a content object's JSON map before it is bound to a
 * class. Missing or wrongly typed values become null or empty results instead of errors.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.alravik.android.content.news.articles.entities.Content

/**
 * Reads what the loaders need from a content object still in its untyped JSON form.
 */
class RawContentWrapper(private val raw: Map<*, *>) {
    val id: String?
        get() = raw["id"]?.toString()

    /**
     * A "type" that is not a string is passed to fromString as null.
     */
    val type: Content.ContentType
        get() = Content.ContentType.fromString(raw["type"] as? String)

    /** The ids of the content's child assets. */
    fun extractAssetIds(): List<String> = (raw["assetIds"] as? List<*>).orEmpty().mapNotNull { it?.toString() }
}
