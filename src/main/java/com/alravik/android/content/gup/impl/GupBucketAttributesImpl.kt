package com.alravik.android.content.gup.impl

import com.alravik.android.content.gup.entities.ContentPrefs
import com.alravik.android.content.gup.entities.GupSportsPlusTopicPrefs
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * What a GUP bucket holds, each keyed by site code where it is per site: followed content,
 * bookmarked article ids and followed Sports Plus topics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GupBucketAttributesImpl(
    val contentPrefs: Map<String, List<ContentPrefs>>? = null,
    val bookmarkPrefs: Map<String, List<String>>? = null,
    val sptPrefs: List<GupSportsPlusTopicPrefs>? = null,
)
