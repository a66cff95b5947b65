/*
 * Builds both Caught Up lists through FilterCatchUpArticlesUseCase, stores them through
 * SaveFrozenCatchUpIdsUseCase, and returns the one that is current.
 */
package com.alravik.android.news.features.caught_up.domain

import com.alravik.android.news.features.popular.GetPopularArticleIdsUsecase
import javax.inject.Inject

/**
 * Builds and freezes the day's Caught Up lists from the front's visible stories and the most read
 * ones, and returns the current list.
 */
class FilterAndFreezeCatchUpIdsUseCase @Inject constructor(
    private val getPopularArticleIdsUsecase: GetPopularArticleIdsUsecase,
    private val getCatchUpEntertainmentArticlesIdsUseCase: GetCatchUpEntertainmentArticlesIdsUseCase,
    private val filterCatchUpArticlesUseCase: FilterCatchUpArticlesUseCase,
    private val saveFrozenCatchUpIdsUseCase: SaveFrozenCatchUpIdsUseCase
) {
    suspend operator fun invoke(count: Int, visibleIds: List<String>): List<String> {
        val normalIds = filterCatchUpArticlesUseCase(count, visibleIds, getPopularArticleIdsUsecase())
        // No visible ids are passed, so this list holds only the most read entertainment stories,
        // and it is empty on other days.
        val entertainmentIds = filterCatchUpArticlesUseCase(count, emptyList(), getCatchUpEntertainmentArticlesIdsUseCase())
        saveFrozenCatchUpIdsUseCase(normalIds, entertainmentIds)
        // A non-empty entertainment list only occurs on an entertainment day, so it stands in for
        // the day check; on any other day the normal ids are returned.
        return FrozenCatchUpIds(normalIds, entertainmentIds, entertainmentIds.isNotEmpty()).current
    }
}
