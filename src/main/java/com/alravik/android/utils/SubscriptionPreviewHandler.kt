/*
 * A single call, showPreview, lets code that holds only this interface open the offer.
 */
package com.alravik.android.utils

import android.app.Activity

/**
 * Opens the app's subscription offer over [activity]: for [featureName] (null for the news
 * subscription), as an upsell, from [entryPoint], and as a blocker the reader must answer.
 */
interface SubscriptionPreviewHandler {
    fun showPreview(activity: Activity, featureName: String?, isUpsell: Boolean, entryPoint: String, isBlocker: Boolean)
}
