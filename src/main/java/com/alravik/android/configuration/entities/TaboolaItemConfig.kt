/*
 * A read-only view of one grouping. positions, fronts and pages are lists, so a single grouping
 * can cover several slots and screens.
 */
package com.alravik.android.configuration.entities

/**
 * One grouping of Taboola recommendations: the fronts and pages it applies to ("include" or
 * "exclude" by type), and where its adCount items go.
 */
interface TaboolaItemConfig {
    val enabled: Boolean
    val id: String
    val positions: List<Int>
    val fronts: List<String>
    val type: String
    val positioning: String
    val adCount: Int
    val pages: List<String>
}
