/*
 * Wraps one custom analytics event as a deferred, argument-free function: the constructor captures
 * every argument, and invoking the instance logs a debug line and passes them unchanged to
 * AnalyticsUtility.uaCustomEvent.
 */
package com.alravik.android.news.features.base.analytics

import android.content.Context
import android.util.Log
import com.alravik.android.content.news.articles.entities.Content

internal class UaCustomEventTask(
    private val context: Context,
    private val content: Content,
    private val contentId: String,
    private val eventName: String,
    private val alertMessage: String,
    private val alertId: String
) : () -> Unit {
    override fun invoke() {
        sendEvent()
    }

    private fun sendEvent() {
        Log.d("Startup", "uaStartupSafeCustomEvent task invoked")
        AnalyticsUtility.uaCustomEvent(context, content, contentId, eventName, alertMessage, alertId)
    }
}
