/*
 * Syncs local preferences and feature-support labels with subscription state once subscription
 * initialization reports back, whether it succeeded or failed. Both callbacks run the same
 * handlePurchases sync, so modal and toast flags and premium tracking are refreshed even on
 * failure. Only the success path also resets analytics duration tracking, based on subscription
 * and Puzzle access read from SubscriptionManager.
 */
package com.alravik.android.news.features.subscriptions

import android.content.Context
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.utils.addFeatureSupport
import com.alravik.android.news.utils.removeFeatureSupport
import com.alravik.android.subscriptions.PurchaseReceipt
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.news.features.local_storage.PreferencesManager as LocalPreferencesManager

/**
 * A Listener class that will invoke various commands as onPurchasesInitialized and
 * onInitializationFailed methods are called.
 * among other things it is used to initialize the ad free user preference
 */
class PurchasesListener(val context: Context) : SubscriptionManager.PurchaseInitializationListener {

    /**
     * Subscriptions have been initialized
     */
    override fun onPurchasesInitialized(purchases: List<PurchaseReceipt>) {
        // The preference sync runs before the tracking resets below, on the same access state that
        // SubscriptionManager reports.
        handlePurchases()

        //if we don't have an active subscription, reset
        // Adjust duration tracking
        if (!SubscriptionManager.hasSubscriptionAccess(context)) {
            AnalyticsUtility.resetAdjustDurationTracking(context)
        }

        // The crossword reset needs two conditions: the user lacks Puzzle access, and a crossword
        // purchase time above -1 was stored (0 or any later millisecond value passes).
        if (!SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.Puzzle.id)) {
            val crosswordPurchaseTime = PreferencesManager.getCrosswordPurchaseTimeMillis(context)
            if (crosswordPurchaseTime > -1L) {
                AnalyticsUtility.resetAdjustCrosswordDurationTracking(context)
            }
        }
    }

    /**
     * The initialization of subscriptions has failed
     */
    override fun onInitializationFailed() {
        // Failure still syncs preferences, so display flags and labels follow whatever access
        // state SubscriptionManager reports.
        handlePurchases()
    }

    //syncs needed preferences after subscriptions have been initialized
    private fun handlePurchases() {
        val textAdFreeAdded = "Device capable of subscribing to Ad-Free"
        val textNotAdFree = "notAdFree"

        // The modal takes priority: the toast flag is set only when the session is not an ad-free
        // modal session.
        if (FrontUtils.isAdFreeModalSession(context)) {
            LocalPreferencesManager.setAdFreeModalToDisplay(context, true)
        } else if (FrontUtils.isPrimaryAdFreeToastSession(context) ||
            FrontUtils.isSecondaryAdFreeToastSession(context)) {
            LocalPreferencesManager.setAdFreeToastToDisplay(context, true)
        }

        // Labels change only while the AdFree feature is active; otherwise existing labels stay as
        // they were.
        if (SubscriptionManager.isFeatureActive(SubscriptionFeature.AdFree.id)) {
            if (AtomsConfiguration.isFeaturePurchasable(SubscriptionFeature.AdFree.id)) addFeatureSupport(textAdFreeAdded)
            if (!SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.id)) {
                addFeatureSupport(textNotAdFree)
            } else {
                removeFeatureSupport(textNotAdFree)
            }
        }

        val current = LocalPreferencesManager.getLaunchCounterSinceUpgrade(context)
        val existingSessionUserAcquiredPremium = LocalPreferencesManager.getSessionUserAcquiredPremium(context)

        // subscribed, but without ad free access
        val newUserAcquiredPremium = !(SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.id) || !SubscriptionManager.hasSubscriptionAccess(context))

        // The stored value uses -1 to mean unset. The launch counter is recorded only on the first
        // transition into this state, so later launches keep the original value. Leaving the state
        // resets it to -1.
        if (newUserAcquiredPremium && existingSessionUserAcquiredPremium == -1) {
            LocalPreferencesManager.setSessionUserAcquiredPremium(context, current)
        } else if (!newUserAcquiredPremium && existingSessionUserAcquiredPremium != -1) {
            LocalPreferencesManager.setSessionUserAcquiredPremium(context, -1)
        }
    }
}
