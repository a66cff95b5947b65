/*
 * Reads the top posts from the repository and keeps only their ids, in the repository's order; any
 * exception from get() reaches the caller.
 */
package com.alravik.android.news.features.popular

import com.alravik.android.euclid_repository.parsely.topposts.ITopPostRepository
import javax.inject.Inject

/**
 * The content ids of the site's most read posts, most read first.
 */
class GetPopularArticleIdsUsecase @Inject constructor(
    private val topPostRepository: ITopPostRepository
) {
    suspend operator fun invoke(): List<String> = topPostRepository.get().map { it.id }
}
