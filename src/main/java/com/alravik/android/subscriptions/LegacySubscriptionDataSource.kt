/*
 * Contract through which the repositories read the subscription library's state. It offers
 * LiveData for sign-in, access and users, plain queries for feature access and the feature-to-UAID
 * map, and listeners told on every user save.
 */
package com.alravik.android.subscriptions

import androidx.lifecycle.LiveData
import com.alravik.android.content.gup.entities.GupUser

/**
 * The subscription library's state as the app's repositories read it.
 */
interface LegacySubscriptionDataSource {

    /** Told whenever a user's data is saved; [featureName] is null for the main account. */
    interface UserListener {
        fun onUserSaved(user: GupUser, featureName: String?)
    }

    val loggedInLiveData: LiveData<Boolean>

    val hasAccessLiveData: LiveData<Boolean>

    /** Feature name to the UAID of its GUP account. */
    fun getFeatureUaidMap(): Map<String, String>

    /** Whether the store purchases have been read once since the last (cold) start. */
    fun isInitialized(): Boolean

    /**
     * Holds the main account's user, or null when none is stored.
     */
    fun getGupUserLiveData(): LiveData<GupUser?>

    /** The user of the feature whose GUP account has [uaid]; null for an unknown UAID. */
    fun getGupUserLiveDataForFeature(uaid: String): LiveData<GupUser?>?

    fun hasFeatureAccess(featureName: String): Boolean

    /**
     * A listener added here hears onUserSaved until it is passed to removeListener.
     */
    fun addListener(userListener: UserListener)

    fun removeListener(userListener: UserListener)
}
