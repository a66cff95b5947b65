package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The Criteo ad units; an ad takes the first unit whose size matches one of its own sizes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CriteoConfig(
    @field:JsonProperty("units")
    val units: List<CriteoAdUnit> = emptyList()
)
