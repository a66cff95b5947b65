package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Whether articles may be shown as listicles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ListicleConfig(
    @field:JsonProperty("enabled")
    val enabled: Boolean = false
)
