package com.alravik.android.news.features.base.view

import android.content.Context
import android.widget.LinearLayout

/**
 * A modal over a front with a header, a body and two buttons.
 */
class FrontTwoButtonModalView(context: Context) : LinearLayout(context) {

    /**
     * What the modal shows, with the analytics names of the modal and its two buttons.
     * [resubscribe] marks a prompt to take up a cancelled subscription again, [newSubscription] one
     * that needs a new subscription.
     */
    data class ViewModel(
        val header: String,
        val body: String,
        val positiveButtonText: String,
        val negativeButtonText: String,
        val analyticsName: String,
        val positiveAnalyticsName: String,
        val negativeAnalyticsName: String,
        val resubscribe: Boolean = false,
        val newSubscription: Boolean = false
    )
}
