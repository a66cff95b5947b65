/*
 * Forwards every call unchanged to the injected data source, with no caching or checks of its own,
 * and Dagger builds it through the inject constructor.
 */
package com.alravik.android.news.features.manage_publications.data

import javax.inject.Inject

/** The reader's local publications, as [dataSource] keeps them. */
class PublicationRepository @Inject constructor(
    private val dataSource: PublicationDataSource
) : IPublicationRepository {
    override fun getFollowedPublications(): List<String> = dataSource.getFollowedPublicationsList()

    override fun setFollowedPublications(publications: List<String>) =
        dataSource.setFollowedPublicationsList(publications)

    override fun getSelectedPublication(): String = dataSource.getSelectedPublication()

    override fun setSelectedPublication(publication: String) = dataSource.setSelectedPublication(publication)

    /**
     * The data source's properties maximum serves as the publications maximum here and is returned
     * as is.
     */
    override fun getMaxSelectedPublications(): Int = dataSource.getMaxSelectedProperties()
}
