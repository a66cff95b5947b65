/*
 * Hook for the app to show its own screen once a purchase completes.
 */
package com.alravik.android.subscriptions

import android.app.Activity

/**
 * Shows the app's screen for after a purchase, over the activity the purchase was made from.
 */
interface SubscriptionPostPurchaseHandler {
    fun showPostPurchase(activity: Activity)
}
