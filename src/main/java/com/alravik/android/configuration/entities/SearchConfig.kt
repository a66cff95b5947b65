/*
 * A search switch read from JSON. The enabled field is private, so callers read it only through
 * searchEnabled, which is false when the key is absent.
 */
package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Whether the app offers search.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchConfig(
    @field:JsonProperty("enabled")
    private val enabled: Boolean = false
) {
    fun searchEnabled(): Boolean = enabled
}
