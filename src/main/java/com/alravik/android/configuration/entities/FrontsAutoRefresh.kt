package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The refresh time, in minutes, of one section's front.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FrontsAutoRefresh(
    @field:JsonProperty("section")
    val section: String = "",
    @field:JsonProperty("refreshTime")
    val refreshTime: Int = 5
)
