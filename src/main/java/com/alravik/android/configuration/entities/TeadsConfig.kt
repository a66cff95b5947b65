package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The Teads article-ad settings (the "teadsConfig" object): whether articles carry a Teads in-read
 * ad, and after how many paragraphs it goes on phones and on tablets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TeadsConfig(
    @field:JsonProperty("enabled")
    val enabled: Boolean = false,
    @field:JsonProperty("phoneParagraph")
    val phoneParagraph: Int = 3,
    @field:JsonProperty("tabletParagraph")
    val tabletParagraph: Int = 2
)
