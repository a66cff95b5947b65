/*
 * Stores the result of GUP's purchase sync and then starts a fresh user fetch. On success,
 * onSuccess saves the returned subscription status under the feature and asks Gup for the user
 * data again, and the caller's listener hears that result. On failure, onError passes the failure
 * straight to the same listener.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.impl.GupStatus

/**
 * Hears GUP's answer to a store purchase sent to the reader's account (of [featureName], null for
 * the main one). On success the subscription's state is stored and the account's user is fetched
 * again for [listener], since its licences changed.
 */
internal class SubscriptionSyncListener(
    private val subscriptionManager: SubscriptionManager,
    private val llSessionKey: String,
    private val anonymousId: String?,
    private val listener: GupListener,
    private val featureName: String?,
) : StatusListener {

    override fun onSuccess(status: GupStatus) {
        subscriptionManager.subscriptionStore.saveSubscriptionStatus(status.subscription_details?.status, featureName)
        // For a feature, only the uaidFeature entries whose value equals that feature's name are
        // sent. For the main account, or when uaidFeature is null, null is sent.
        Gup.requestUserData(
            longLivedSessionKey = llSessionKey,
            anonymousId = anonymousId,
            uaidFeature = featureName?.let { name -> subscriptionManager.uaidFeature?.filterValues { it == name } },
            listener = listener,
        )
    }

    override fun onError(failOpen: Boolean) {
        // A sync failure is always passed on as not being a network error.
        listener.onError(failOpen = failOpen, isNetworkError = false)
    }
}
