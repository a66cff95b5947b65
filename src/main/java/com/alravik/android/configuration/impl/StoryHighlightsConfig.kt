package com.alravik.android.configuration.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Whether articles show their story highlights.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StoryHighlightsConfig(
    @field:JsonProperty("enabled")
    val enabled: Boolean = false
)
