/*
 * Asks the top-posts repository for the entertainment section, but only after the day check says
 * it is an entertainment day.
 */
package com.alravik.android.news.features.caught_up.domain

import com.alravik.android.euclid_repository.parsely.topposts.ITopPostRepository
import javax.inject.Inject

/**
 * The most read entertainment stories on an entertainment day; none on other days.
 */
class GetCatchUpEntertainmentArticlesIdsUseCase @Inject constructor(
    private val isACatchUpEntertainmentDayUseCase: IsACatchUpEntertainmentDayUseCase,
    private val topPostRepository: ITopPostRepository
) {
    /**
     * The ids keep the repository's order; on other days the repository is never called.
     */
    suspend operator fun invoke(): List<String> =
        if (isACatchUpEntertainmentDayUseCase()) topPostRepository.getSection(ENTERTAINMENT_SECTION).map { it.id }
        else emptyList()

    companion object {
        const val ENTERTAINMENT_SECTION = "entertainment"
    }
}
