/*
 * Hilt view model over the publication repository. followedPublications is read afresh on every
 * access, and setFollowed turns a follow or unfollow into one write of the whole new list.
 */
package com.alravik.android.news.features.manage_publications

import androidx.lifecycle.ViewModel
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.news.features.manage_publications.data.IPublicationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The reader's choice of local publications: following one adds it at the end while the reader's
 * limit allows, unfollowing removes it.
 */
@HiltViewModel
class PublicationsViewModel @Inject constructor(
    private val publicationRepository: IPublicationRepository,
    @Suppress("unused") private val configurationRepository: IConfigurationRepository
) : ViewModel() {
    val followedPublications: List<String>
        get() = publicationRepository.getFollowedPublications()

    /** Follows or unfollows [publication]; false when following it would pass the limit. */
    fun setFollowed(publication: String, followed: Boolean): Boolean {
        val current = followedPublications
        // This parses as followed == (publication in current). When nothing would change, nothing
        // is written and the call counts as a success.
        if (followed == publication in current) return true
        // Only following is capped. With a maximum of 3 and 3 already followed, a fourth is
        // refused and the list is left as it was.
        if (followed && current.size >= publicationRepository.getMaxSelectedPublications()) return false
        publicationRepository.setFollowedPublications(if (followed) current + publication else current - publication)
        return true
    }
}
