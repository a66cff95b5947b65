package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An in-app purchase product, by its store SKU.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IabSku(
    @field:JsonProperty("sku")
    val sku: String = ""
)
