package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * How often fronts refresh themselves: per listed section, else defaultRefreshTime. Times are in
 * minutes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FrontAutoRefreshConfig(
    @field:JsonProperty("enabled")
    val enabled: Boolean = false,
    @field:JsonProperty("defaultRefreshTime")
    val defaultRefreshTime: Int = 5,
    @field:JsonProperty("sections")
    val sections: List<FrontsAutoRefresh> = emptyList()
)
