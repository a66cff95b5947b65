package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Local content for an article: the local site code of each topic id, and the name each site
 * code is shown under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LocalContentMatchConfig(
    @field:JsonProperty("topicIdSiteCode")
    val topicIdSiteCode: Map<String, String> = emptyMap(),
    @field:JsonProperty("siteCodeDisplay")
    val siteCodeDisplay: Map<String, String> = emptyMap()
)
