/*
 * Receives the outcome of a Gup request and applies it to SubscriptionManager's store and
 * trackers. On success it saves the user, refreshes access and, for a feature that had no stored
 * guid, syncs the most recent purchase with the account. ActionType decides which tracker events
 * fire: account creation events only for CREATE_ACCOUNT, sign-in failures only for REQUEST_USER
 * and LOGIN. Errors always clear the login data and refresh access.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.entities.GupUser

class SubscriptionGupListener internal constructor(
    private val subscriptionManager: SubscriptionManager,
    val trackers: MutableList<SubscriptionTracker>,
    val type: ActionType,
    val featureName: String?,
) : GupListener {
    enum class ActionType {
        ACTIVATE_ACCESS,
        CREATE_ACCOUNT,
        LOGIN,
        REQUEST_USER,
    }

    private val subscriptionStore = subscriptionManager.subscriptionStore

    override fun onSuccess(
        user: GupUser,
        jsonUser: String,
        featureName: String?,
    ) {
        // Read before saveUserData replaces the stored user; a missing guid means this feature had
        // no linked user yet.
        val updateGuid = subscriptionStore.getUserData(featureName)?.guid == null
        subscriptionManager.saveUserData(user, jsonUser, featureName)
        subscriptionStore.updateSubscriptionAccess()
        if (updateGuid) {
            // No sync happens if there is no purchase for this feature.
            val mostRecentPurchase = subscriptionStore.getMostRecentPurchase(featureName)
            if (mostRecentPurchase != null) {
                subscriptionManager.syncAccessSubscription(
                    user,
                    mostRecentPurchase,
                    GupUserUpdateListener(subscriptionManager, mostRecentPurchase, featureName),
                )
            }
        }
        if (user.isNewlyCreated && type == ActionType.CREATE_ACCOUNT) {
            // This reads the store's userData without featureName, unlike the lookup above.
            val userData = subscriptionStore.userData
            userData?.guid?.let {
                Gup.postAccountCreatedEvent(it)
            }
            val uaid = subscriptionManager.featureUaid?.get(featureName)
            for (tracker in trackers) {
                tracker.onAccountCreated(user.fireflyUserIdString, subscriptionManager.applicationContext, uaid)
            }
        }

        // Fires for every action type whenever the user has an id, so CREATE_ACCOUNT sends both
        // the created and the sign-in events.
        user.fireflyUserIdString?.let {
            val uaid = subscriptionManager.featureUaid?.get(featureName)
            for (tracker in trackers) {
                tracker.onSignInSuccess(user.fireflyUserIdString, subscriptionManager.applicationContext, uaid)
            }
        }
    }

    override fun onAuthenticated(
        llSessionKey: String?,
        sessionKey: String?,
    ) {
        subscriptionStore.saveUserLoginData(llSessionKey, sessionKey)
    }

    override fun onError(
        failOpen: Boolean,
        isNetworkError: Boolean,
    ) {
        // Fail-open is recorded on SubscriptionStore itself before access is recomputed.
        if (failOpen) {
            SubscriptionStore.gupFailOpen()
        }
        subscriptionManager.deleteUserLoginData()
        subscriptionStore.updateSubscriptionAccess()
        // ACTIVATE_ACCESS failures reach no tracker.
        if (type == ActionType.REQUEST_USER || type == ActionType.LOGIN) {
            for (tracker in trackers) {
                tracker.onSignInFailed(subscriptionManager.applicationContext, isNetworkError, failOpen)
            }
        }
        if (type == ActionType.CREATE_ACCOUNT) {
            for (tracker in trackers) {
                tracker.onCreateAccountFailed(subscriptionManager.applicationContext, failOpen)
            }
        }
    }

    override fun onCancel() {
    }
}
