/*
 * Reads both lists from the preference source under FrozenCatchUpIds' keys and decides which one
 * is current.
 */
package com.alravik.android.news.features.caught_up.domain

import com.alravik.android.content.utils.prefs.IPreferenceLocalSource
import javax.inject.Inject

/**
 * The ids frozen by [FilterAndFreezeCatchUpIdsUseCase], with the entertainment list current on an
 * entertainment day.
 */
class GetFrozenCatchUpIdsUseCase @Inject constructor(
    private val preferenceLocalSource: IPreferenceLocalSource<List<String>>,
    private val isACatchUpEntertainmentDayUseCase: IsACatchUpEntertainmentDayUseCase
) {
    suspend operator fun invoke(): FrozenCatchUpIds {
        // Read first because isEntertainment depends on it; the emptiness test runs before the day
        // check, so the day check is skipped when nothing was stored.
        val entertainmentIds = preferenceLocalSource.get(FrozenCatchUpIds.ENTERTAINMENT_IDS_KEY)
        return FrozenCatchUpIds(
            preferenceLocalSource.get(FrozenCatchUpIds.NORMAL_IDS_KEY),
            entertainmentIds,
            entertainmentIds.isNotEmpty() && isACatchUpEntertainmentDayUseCase()
        )
    }
}
