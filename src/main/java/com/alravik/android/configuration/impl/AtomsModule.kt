package com.alravik.android.configuration.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One remotely configured modal or prompt: its copy variants by id ("default", "retarget", ...)
 * and, for prompts shown every few days, the number of days between them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AtomsModule(
    @field:JsonProperty("expressions")
    val expressions: Map<String, AtomsExpression> = emptyMap(),
    @field:JsonProperty("cadenceDay")
    val cadenceDay: Int? = null
)
