/*
 * Recomputes market access whenever either source emits. combine pairs the latest configuration
 * with the latest sign-in state, and only the site code is kept. Each site code is then looked up
 * as a GUP user in the subscription repository.
 */
package com.alravik.android.subscriptions.domain

import androidx.lifecycle.asFlow
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.subscriptions.SubscriptionRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Watches whether the reader has market access for the app's own market (the configuration's
 * site code): a new answer each time the configuration or the reader's sign-in changes.
 */
class WatchMarketAccessUseCase @Inject constructor(
    private val subscriptionRepository: SubscriptionRepository,
    private val configurationRepository: IConfigurationRepository
) {

    /**
     * The sign-in value is ignored and only triggers a new lookup. Nothing is emitted until both
     * sources have emitted once. distinctUntilChanged drops repeats, so collectors see only
     * changes, e.g. true after false.
     */
    operator fun invoke(): Flow<Boolean> =
        combine(configurationRepository.applicationConfiguration, subscriptionRepository.loggedIn.asFlow()) { config, _ ->
            config?.siteCode
        }.map { siteCode ->
            // A missing user counts as no market access.
            subscriptionRepository.getGupUser(siteCode)?.hasMarketAccess() == true
        }.distinctUntilChanged()
}
