/*
 * A content list asset whose type is fixed at CONTENT_LIST and whose position is always "0".
 * Unknown JSON properties are skipped during deserialization.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentList

@JsonIgnoreProperties(ignoreUnknown = true)
class ContentListImpl : AssetImpl(), ContentList {
    /**
     * JsonIgnore keeps this computed type out of JSON binding.
     */
    @get:JsonIgnore
    override val contentType: Content.ContentType
        get() = Content.ContentType.CONTENT_LIST

    override fun getPosition(): String {
        return "0"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
