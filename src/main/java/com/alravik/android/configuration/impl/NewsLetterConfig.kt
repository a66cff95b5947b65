package com.alravik.android.configuration.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * A newsletter the sign-up module offers (an entry of "newsLetterConfigs"): its texts, image and
 * button colour, its list code at the newsletter service, the fronts it shows on (lowercase), the
 * dates it runs between (either may be null), how many times a reader may close the module
 * before it stops showing, the row of a front it goes in and its name in analytics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewsLetterConfig(
    @field:JsonProperty("enabled")
    val enabled: Boolean = false,
    @field:JsonProperty("title")
    val title: String = "",
    @field:JsonProperty("description")
    val description: String = "",
    @field:JsonProperty("imageUrl")
    val imageUrl: String = "",
    @field:JsonProperty("color")
    val color: String = "#000000",
    @field:JsonProperty("listCode")
    val listCode: String = "",
    @field:JsonProperty("businessUnitCode")
    val businessUnitCode: String = "",
    @field:JsonProperty("fronts")
    val fronts: List<String> = emptyList(),
    @field:JsonProperty("start")
    val start: Date? = null,
    @field:JsonProperty("end")
    val end: Date? = null,
    @field:JsonProperty("closingThreshold")
    val closingThreshold: Int = 0,
    @field:JsonProperty("position")
    val position: Int = 0,
    @field:JsonProperty("newsletter")
    val newsletter: String? = null
)
