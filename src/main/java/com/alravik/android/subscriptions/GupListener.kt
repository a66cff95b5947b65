package com.alravik.android.subscriptions

import com.alravik.android.content.gup.entities.GupUser

/**
 * Hears how a GUP request (login, account creation, user data) ends.
 */
interface GupListener {
    /**
     * A user arrived; [jsonUser] is GUP's text of it and [featureName] the feature it is for, null
     * for the main account.
     */
    fun onSuccess(user: GupUser, jsonUser: String, featureName: String?)

    /** GUP signed the reader in and handed out these session keys. */
    fun onAuthenticated(llSessionKey: String?, sessionKey: String?)

    /**
     * The request failed; with [failOpen] GUP asks the app to let the reader in while it is down.
     */
    fun onError(failOpen: Boolean, isNetworkError: Boolean)

    /** The reader left the login or account screen. */
    fun onCancel()
}
