/*
 * Jackson binds these ribbon settings. An absent JSON field leaves the ribbon disabled with no
 * items.
 */
package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonProperty

data class NavigationRibbonConfigImpl(
        @JsonProperty("enabled")
        override val enabled: Boolean = false,

        @JsonProperty("items")
        override val items: List<String> = listOf()
) : NavigationRibbonConfig
