/*
 * Cuts the stored followed list to the limit from GetLocalPublicationsLimitUseCase and keeps the
 * stored order.
 */
package com.alravik.android.news.features.manage_publications.domain

import com.alravik.android.news.features.manage_publications.data.IPublicationRepository
import javax.inject.Inject

/** The local publications the reader follows, up to the reader's limit. */
class GetLocalPublicationsUseCase @Inject constructor(
    private val publicationRepository: IPublicationRepository,
    private val publicationsLimitUseCase: GetLocalPublicationsLimitUseCase
) {
    /**
     * Followed [A, B, C] with limit 2 gives [A, B], and a limit past the size gives all of them;
     * take throws on a negative limit.
     */
    operator fun invoke(expandedAccess: Boolean): List<String> =
        publicationRepository.getFollowedPublications().take(publicationsLimitUseCase(expandedAccess))
}
