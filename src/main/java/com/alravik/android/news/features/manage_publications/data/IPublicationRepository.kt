/*
 * Names what the use cases need from the reader's local publications, and PublicationRepository
 * implements it by handing each call to a PublicationDataSource.
 */
package com.alravik.android.news.features.manage_publications.data

/**
 * The reader's local publications (site codes): those followed, in the reader's order, the one
 * selected, and how many may be followed.
 */
interface IPublicationRepository {
    fun getFollowedPublications(): List<String>

    fun setFollowedPublications(publications: List<String>)

    fun getSelectedPublication(): String

    fun setSelectedPublication(publication: String)

    fun getMaxSelectedPublications(): Int
}
