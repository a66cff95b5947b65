/*
 * Writes both lists to the preference source under the keys that FrozenCatchUpIds names.
 */
package com.alravik.android.news.features.caught_up.domain

import com.alravik.android.content.utils.prefs.IPreferenceLocalSource
import javax.inject.Inject

/**
 * Freezes the day's lists: both are stored, and the source records when.
 */
class SaveFrozenCatchUpIdsUseCase @Inject constructor(
    private val preferenceLocalSource: IPreferenceLocalSource<List<String>>
) {
    suspend operator fun invoke(normalIds: List<String>, entertainmentIds: List<String>) {
        // Written even when empty, so a freeze on an ordinary day clears the previous
        // entertainment list.
        preferenceLocalSource.set(FrozenCatchUpIds.ENTERTAINMENT_IDS_KEY, entertainmentIds)
        preferenceLocalSource.set(FrozenCatchUpIds.NORMAL_IDS_KEY, normalIds)
    }
}
