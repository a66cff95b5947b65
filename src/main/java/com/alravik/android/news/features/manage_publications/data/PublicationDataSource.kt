/*
 * Storage operations that PublicationRepository forwards to; only this interface can set the
 * maximum, which the repository reads but never sets.
 */
package com.alravik.android.news.features.manage_publications.data

/**
 * Where the reader's local publications are kept: those followed, the one selected, and how many
 * may be followed.
 */
interface PublicationDataSource {
    fun setMaxSelectedProperties(maxSelectedProperties: Int)

    fun getMaxSelectedProperties(): Int

    fun getSelectedPublication(): String

    fun setSelectedPublication(value: String)

    fun getFollowedPublicationsList(): List<String>

    fun setFollowedPublicationsList(value: List<String>)
}
