package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The article "more like this" Rec AI module. premiumOnly: only premium stories; null or false
 * leaves premium stories out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MoreLikeThisRecAIConfig(
    @field:JsonProperty("premiumOnly")
    val premiumOnly: Boolean? = null
)
