/*
 * Finishes the validation of a store purchase once GUP answers the account update. A delivered
 * user is saved, access is recomputed and the purchase's sku is reported valid. A failure or a
 * cancel reports the sku valid only while the store still keeps that purchase.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.entities.GupUser

/**
 * Hears the reader's GUP user after [purchase] was sent to their account: the user is saved, and
 * whoever waits on the purchase's validation is told the outcome.
 */
internal class GupUserUpdateListener(
    private val subscriptionManager: SubscriptionManager,
    private val purchase: PurchaseReceipt,
    private val featureName: String?,
) : GupListener {

    override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
        subscriptionManager.saveUserData(user, jsonUser, featureName)
        // Access is recomputed before the validation listeners are told, so they already see the
        // new state when they run.
        subscriptionManager.subscriptionStore.updateSubscriptionAccess()
        // Validation is reported true here whatever the saved user holds.
        subscriptionManager.notifyValidationListeners(purchase.sku, true)
    }

    override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {
        subscriptionManager.subscriptionStore.saveUserLoginData(llSessionKey, sessionKey)
    }

    /**
     * The account was not updated; the purchase counts as valid while the store still holds it.
     */
    override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
        // A null from loadPurchase, meaning no active purchase is stored under this sku, reports
        // false.
        subscriptionManager.notifyValidationListeners(purchase.sku, subscriptionManager.subscriptionStore.loadPurchase(purchase.sku) != null)
    }

    override fun onCancel() {
        // A cancel counts as a failure that is not a network error, so it also falls back to the
        // stored purchase.
        onError(failOpen = false, isNetworkError = false)
    }
}
