/*
 * Hands each outcome of the background user request to SubscriptionManager and its store. Every
 * outcome except sign-in ends by recomputing subscription access; sign-in only stores the session
 * keys.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.entities.GupUser

/**
 * Hears the background request for the reader's GUP users (main account and features). Users are
 * saved through [SubscriptionManager.saveUserData], which also tells its trackers and listeners; a
 * failed request leaves the stored session and users as they were.
 */
internal class UserDataCallback(private val subscriptionManager: SubscriptionManager) : GupListener {

    override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
        subscriptionManager.saveUserData(user, jsonUser, featureName)
        // Access is recomputed after the users are saved, so it sees the new licences.
        subscriptionManager.subscriptionStore.updateSubscriptionAccess()
    }

    override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {
        subscriptionManager.subscriptionStore.saveUserLoginData(llSessionKey, sessionKey)
    }

    override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
        if (failOpen) {
            // The fail-open mark is set before the access update that follows it.
            SubscriptionStore.gupFailOpen()
        }
        subscriptionManager.subscriptionStore.updateSubscriptionAccess()
    }

    /**
     * A cancelled request changes nothing stored.
     */
    override fun onCancel() {
    }
}
