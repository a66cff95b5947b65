package com.alravik.android.utils.parselyandroid

import java.util.Date

/**
 * What a tracked page is about, sent with its page view: its [authors], canonical [link],
 * [section], [tags], [thumbUrl], [title] and publication date [pubDate].
 */
open class ParselyMetadata(
    private val authors: List<String?>?,
    private val link: String?,
    private val section: String?,
    private val tags: List<String?>?,
    private val thumbUrl: String?,
    private val title: String?,
    private val pubDate: Date?
) {
    /** The metadata as an event carries it; values that are null are left out. */
    internal open fun toMap(): Map<String, Any> = listOf(
        "authors" to authors,
        "link" to link,
        "section" to section,
        "tags" to tags,
        "image_url" to thumbUrl,
        "title" to title,
        "pub_date_tmsp" to pubDate?.time?.div(1000)
    ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
