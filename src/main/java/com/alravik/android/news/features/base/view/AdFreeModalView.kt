/*
 * Provides the base of an ad-free purchase prompt, leaving layout and copy to subclasses and
 * giving them one path into the purchase screen.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.alravik.android.extensions.findActivity
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The ad-free prompt: a header, a description and a button that starts the purchase of the
 * ad-free feature. A subclass inflates its layout and finds these views in init, which runs on
 * construction, fills in the copy in setTextFromConfig and handles the button in
 * onFreeTrialPressed.
 */
abstract class AdFreeModalView(context: Context) : FrameLayout(context) {
    protected lateinit var header: TextView
    protected lateinit var description: TextView
    protected lateinit var positiveButton: Button

    /**
     * This block runs while the base class is constructed, before a subclass's own property
     * initializers, so an init override must not rely on fields the subclass initializes itself;
     * it must set the three lateinit views before any other member reads them.
     */
    init {
        init()
    }

    abstract fun init()

    abstract fun setTextFromConfig()

    abstract fun onFreeTrialPressed()

    /** Opens the purchase screen on the ad-free offer; subscribers are offered it as an upsell. */
    protected fun startSubscribeFlow() {
        // Access is read at call time, so a reader who subscribed while the view was open is sent
        // as a subscriber.
        ActivitySubscriptionSelection.showPreview(context.findActivity(), SubscriptionFeature.AdFree.id,
            SubscriptionManager.hasAccess(context), "adfree")
    }
}
