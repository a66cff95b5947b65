package com.alravik.android.utils.parselyandroid

import java.util.Date

/**
 * What a tracked video is: as [ParselyMetadata], with the video's id as its link and its length,
 * [durationMs], in milliseconds.
 */
class ParselyVideoMetadata(
    authors: List<String?>?,
    videoId: String?,
    section: String?,
    tags: List<String?>?,
    thumbUrl: String?,
    title: String?,
    pubDate: Date?,
    private val durationMs: Int
) : ParselyMetadata(authors, videoId, section, tags, thumbUrl, title, pubDate) {
    /** As [ParselyMetadata.toMap], with the length in whole seconds as "duration". */
    override fun toMap(): Map<String, Any> = super.toMap() + ("duration" to durationMs / 1000)
}
