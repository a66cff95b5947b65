/*
 * Returns the catch-up gallery stories straight from CatchUpRepository: an empty list when no ids
 * are frozen, and the repository's exception when the load fails.
 */
package com.alravik.android.news.feature.foryou.catchup.domain.useCases

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.feature.foryou.catchup.CatchUpRepository
import javax.inject.Inject

/**
 * The stories of the For You catch-up gallery.
 */
class GetCatchUpGallery @Inject constructor(
    private val catchUpRepository: CatchUpRepository
) {
    suspend operator fun invoke(): List<Content> = catchUpRepository.getGallery()
}
