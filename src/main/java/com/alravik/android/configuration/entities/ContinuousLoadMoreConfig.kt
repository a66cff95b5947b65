package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Loading more stories at the end of a front: searchInterval stories a page, up to searchCount
 * in all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ContinuousLoadMoreConfig(
    @field:JsonProperty("enabled")
    val enabled: Boolean = false,
    @field:JsonProperty("searchInterval")
    val searchInterval: Int = 0,
    @field:JsonProperty("searchCount")
    val searchCount: Int = 0
)
