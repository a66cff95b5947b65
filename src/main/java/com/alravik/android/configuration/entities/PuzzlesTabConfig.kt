/*
 * A read-only tab view that Jackson builds as PuzzlesTabConfigImpl wherever this interface is the
 * declared type.
 */
package com.alravik.android.configuration.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * The puzzles tab of the bottom bar and its title.
 */
@JsonDeserialize(`as` = PuzzlesTabConfigImpl::class)
interface PuzzlesTabConfig {
    val enabled: Boolean
    val title: String
}
