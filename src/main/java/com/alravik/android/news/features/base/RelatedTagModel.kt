package com.alravik.android.news.features.base

import com.alravik.android.news.features.topic_front.ActivityTopic

/**
 * A tag shown under a story: its text, what kind of tag it is and the id its front is found by.
 */
data class RelatedTagModel(
    val displayText: String?,
    val tagType: ActivityTopic.Type,
    val urlText: String
)
