package com.alravik.android.subscriptions.domain

import com.alravik.android.subscriptions.SubscriptionRepository
import javax.inject.Inject

/**
 * Check the GUP user for the given local publication to determine whether the user
 * has market access
 */
class CheckMarketAccessUseCase @Inject constructor(
    private val subscriptionRepository: SubscriptionRepository
) {

    /**
     * @param localPublication - the local publication identifier
     *
     * @return whether the user has market access for the local publication
     */
    suspend operator fun invoke(localPublication: String?): Boolean {

        // A null publication is passed straight to the repository.
        val gupUser = subscriptionRepository.getGupUser(localPublication)

        // A missing user counts as no market access.
        return gupUser?.hasMarketAccess() == true
    }
}
