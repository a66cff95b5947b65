package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Texts of the prompts that offer the ad-free subscription.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AdFreePromptConfig(
    @field:JsonProperty("adFreeInlineConfig")
    val adFreeInlineConfig: AdFreeInlineConfig = AdFreeInlineConfig()
) {
    /**
     * The inline front module: tablets show the long texts, phones the short ones.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class AdFreeInlineConfig(
        @field:JsonProperty("shortTitle")
        val shortTitle: String = "",
        @field:JsonProperty("longTitle")
        val longTitle: String = "",
        @field:JsonProperty("shortDescription")
        val shortDescription: String = "",
        @field:JsonProperty("longDescription")
        val longDescription: String = "",
        @field:JsonProperty("shortButtonText")
        val shortButtonText: String = "",
        @field:JsonProperty("longButtonText")
        val longButtonText: String = ""
    )
}
