/*
 * Jackson binds these puzzles tab settings, which are disabled and titled "Puzzles" when the JSON
 * omits them.
 */
package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonProperty

data class PuzzlesTabConfigImpl(
        @JsonProperty("enabled")
        override val enabled: Boolean = false,

        @JsonProperty("title")
        override val title: String = "Puzzles"
) : PuzzlesTabConfig
