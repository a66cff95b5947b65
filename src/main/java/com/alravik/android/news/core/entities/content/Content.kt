package com.alravik.android.news.core.entities.content

/**
 * A piece of content, as the app's newer layers see it.
 */
interface Content {
    /**
     * The id of a piece of content.
     */
    data class Id(val id: String)
}
