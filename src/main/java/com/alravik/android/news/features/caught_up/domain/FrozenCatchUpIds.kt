/*
 * A value that holds both stored lists. The companion's keys are used by both the save and the get
 * use cases, so the two always address the same stored lists.
 */
package com.alravik.android.news.features.caught_up.domain

/**
 * The Caught Up ids frozen for the day: the normal list and the entertainment list. On an
 * entertainment day with entertainment ids, those are the [current] ones.
 */
data class FrozenCatchUpIds(
    val normalIds: List<String>,
    val entertainmentIds: List<String>,
    val isEntertainment: Boolean
) {
    /**
     * Recomputed on each read; if isEntertainment is true and the entertainment list is empty,
     * current is empty too.
     */
    val current: List<String>
        get() = if (isEntertainment) entertainmentIds else normalIds

    companion object {
        /** The preference keys of the frozen lists; "caught_up_frozen_time" holds when they froze. */
        const val NORMAL_IDS_KEY = "caught_up_frozen"
        const val ENTERTAINMENT_IDS_KEY = "caught_up_frozen_entertainment"
    }
}
