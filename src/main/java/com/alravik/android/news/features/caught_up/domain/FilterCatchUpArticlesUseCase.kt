/*
 * Stateless; it only merges two id lists.
 */
package com.alravik.android.news.features.caught_up.domain

import javax.inject.Inject

/**
 * Picks at most [count] Caught Up ids: the front's visible stories first, in front order, then
 * the most read ones not already picked.
 */
class FilterCatchUpArticlesUseCase @Inject constructor() {
    /**
     * Example: count 3, visible [a, " ", b] and popular [b, c, d] give [a, b, c]. A count of 0
     * gives []; a negative count throws from take.
     */
    operator fun invoke(count: Int, visibleIds: List<String>, popularIds: List<String>): List<String> =
        (visibleIds + popularIds).filter { it.isNotBlank() }.distinct().take(count)
}
