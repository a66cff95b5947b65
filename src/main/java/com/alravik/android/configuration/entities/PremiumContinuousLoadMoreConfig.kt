package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Loading more premium stories at the end of a front, searchInterval stories a page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PremiumContinuousLoadMoreConfig(
    @field:JsonProperty("enabled")
    val enabled: Boolean = false,
    @field:JsonProperty("searchInterval")
    val searchInterval: Int = 0
)
