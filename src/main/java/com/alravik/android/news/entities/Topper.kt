package com.alravik.android.news.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The top of an Article+ story: whether its lead image sits above the headline, the crop ratio of
 * that image on tablets, and the sizes of its headline and body text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Topper(
    @field:JsonProperty("imageOnTop")
    val imageOnTop: Boolean = false,
    @field:JsonProperty("tabletLeadRatio")
    val tabletLeadRatio: String? = null,
    @field:JsonProperty("headlineFont")
    val headlineFont: Font = Font(),
    @field:JsonProperty("bodyFont")
    val bodyFont: Font = Font(),
) : Serializable {

    /** Text size and extra line spacing (sp) on phones and on tablets. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Font(
        @field:JsonProperty("phoneFontSize")
        val phoneFontSize: Int = 0,
        @field:JsonProperty("phoneLineSpaceExtra")
        val phoneLineSpaceExtra: Int = 0,
        @field:JsonProperty("tabletFontSize")
        val tabletFontSize: Int = 0,
        @field:JsonProperty("tabletLineSpaceExtra")
        val tabletLineSpaceExtra: Int = 0,
    ) : Serializable
}
