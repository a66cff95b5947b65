/*
 * A home-screen choice read from JSON. Missing keys fall back to empty strings, an empty Category
 * and no recommendation, so even a bare entry deserializes.
 */
package com.alravik.android.configuration.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A screen the reader can choose as the app's home (an entry of "homeScreenOptions"): its front
 * or feature name, the name it is shown under, the settings heading it is listed below and,
 * optionally, the prompt that recommends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DefaultHomeOption(
    @field:JsonProperty("name")
    val name: String = "",
    @field:JsonProperty("displayName")
    val displayName: String = "",
    @field:JsonProperty("category")
    val category: Category = Category(),
    @field:JsonProperty("recommend")
    val recommend: DefaultHomeOptionRecommend? = null
) {
    /**
     * The nested object under the category key. Only its label is read, and it is empty when
     * absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Category(
        @field:JsonProperty("label")
        val label: String = ""
    )
}
