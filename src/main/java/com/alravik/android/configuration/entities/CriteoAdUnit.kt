package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One Criteo ad unit: its size, and the suffix its ad-unit id ends with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CriteoAdUnit(
    @field:JsonProperty("suffix")
    val suffix: String = "",
    @field:JsonProperty("width")
    val width: Int = 0,
    @field:JsonProperty("height")
    val height: Int = 0
)
