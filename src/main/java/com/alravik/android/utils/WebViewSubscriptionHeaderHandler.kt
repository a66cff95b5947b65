/*
 * Checks URLs on hostName and sends login, logout and subscribe links to the matching subscription
 * action. It returns true only when one of those actions ran.
 */
package com.alravik.android.utils

import android.app.Activity
import android.content.Context
import com.alravik.android.subscriptions.SubscriptionManager
import javax.inject.Inject

class WebViewSubscriptionHeaderHandler @Inject constructor(
    private val hostName: String,
    private val subscriptionPreviewHandler: SubscriptionPreviewHandler,
    private val entryPoint: String,
    private val context: Context
) {

    fun handleUrl(url: String): Boolean {
        if (url.contains(hostName)) {
            // These are substring checks made in order, so a URL such as host/logout?next=login is
            // treated as login.
            if (url.contains("login")) {
                SubscriptionManager.launchLogin(context)
                return true
            } else if (url.contains("logout")) {
                SubscriptionManager.logout()
                return true
            } else if (url.contains("subscribe")) {
                subscriptionPreviewHandler.showPreview(context as Activity, null, false, entryPoint, false)
                return true
            }
        }
        return false
    }
}
