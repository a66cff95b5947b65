package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Content API features the app may use. excludeAssetIds: searches may leave out assets by id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ContentApiFeatures(
    @field:JsonProperty("excludeAssetIds")
    val excludeAssetIds: Boolean = false
)
