package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The days the catch-up module shows entertainment, as lowercase English day names ("friday").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CatchUpEntertainmentConfig(
    @field:JsonProperty("availableDays")
    val availableDays: List<String> = emptyList()
)
