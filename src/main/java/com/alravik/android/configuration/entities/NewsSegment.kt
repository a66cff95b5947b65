package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A push-alert segment, in priority order in the configuration: the hat shown over its alerts
 * (display), when notification_hat_enabled is on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewsSegment(
    @field:JsonProperty("segment")
    val segment: String = "",
    @field:JsonProperty("display")
    val display: String? = null,
    @field:JsonProperty("notification_hat_enabled")
    val notification_hat_enabled: Boolean = false
)
