/*
 * Read-only settings: a master switch plus groupings, each a TaboolaItemConfig.
 */
package com.alravik.android.configuration.entities

/**
 * Taboola recommendations on fronts, by grouping.
 */
interface TaboolaFrontsConfig {
    val enabled: Boolean
    val groupings: List<TaboolaItemConfig>
}
