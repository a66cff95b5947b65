package com.alravik.android.configuration.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The prompt that suggests a home option: its texts, the analytics events of showing, confirming
 * and declining it, and how many days pass before it shows again (0: no repeat).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DefaultHomeOptionRecommend(
    @field:JsonProperty("id")
    val id: Int = 0,
    @field:JsonProperty("headline")
    val headline: String = "",
    @field:JsonProperty("text")
    val text: String = "",
    @field:JsonProperty("confirmButtonLabel")
    val confirmButtonLabel: String = "",
    @field:JsonProperty("declineButtonLabel")
    val declineButtonLabel: String = "",
    @field:JsonProperty("impressionEventName")
    val impressionEventName: String = "",
    @field:JsonProperty("confirmEventName")
    val confirmEventName: String = "",
    @field:JsonProperty("declineEventName")
    val declineEventName: String = "",
    @field:JsonProperty("cadence")
    val cadence: Int = 0
)
