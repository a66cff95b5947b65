/*
 * Looks up the reader's Parse.ly recommendations by uuid and skips the current article.
 */
package com.alravik.android.news.features.article.morelikethis

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository

/**
 * The story to read after an article, from what Parse.ly recommends to the reader: the first of
 * its recommendations that is not the article itself.
 */
class MoreLikeThisParseLyUseCase(private val relatedContentRepository: RelatedContentRepository) {
    /**
     * For recommendations [current article, B, C] this returns B; an empty list gives null.
     */
    suspend operator fun invoke(articleUrl: String?, uuid: String): Content? =
        relatedContentRepository.getByUuid(uuid).firstOrNull { it.url != articleUrl }
}
