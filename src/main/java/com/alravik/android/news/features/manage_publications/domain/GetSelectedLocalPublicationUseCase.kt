/*
 * Reads the trimmed followed list and the stored selection and reconciles them without writing
 * anything back.
 */
package com.alravik.android.news.features.manage_publications.domain

import com.alravik.android.news.features.manage_publications.data.IPublicationRepository
import javax.inject.Inject

/**
 * The local publication on show: the one the reader selected while it is still among those
 * followed, else the first followed; null when the reader follows none.
 */
class GetSelectedLocalPublicationUseCase @Inject constructor(
    private val publicationRepository: IPublicationRepository,
    private val publicationsUseCase: GetLocalPublicationsUseCase
) {
    operator fun invoke(expandedAccess: Boolean): String? {
        val publications = publicationsUseCase(expandedAccess)
        val selected = publicationRepository.getSelectedPublication()
        // The check is against the trimmed list: followed [A, B, C] with limit 2 and selected C
        // gives A, while the stored selection stays C.
        return if (selected in publications) selected else publications.firstOrNull()
    }
}
