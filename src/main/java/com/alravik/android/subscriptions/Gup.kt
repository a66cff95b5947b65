/*
 * Holds the callback paths and request parameter keys for the Gup login flow, plus a helper that
 * picks which browser package should open Custom Tabs. The helper finds every app that can open a
 * web link, keeps only those that also offer the Custom Tabs service, and then chooses one by
 * preference order. TAB_MESSAGES collects the three login callback paths for matching elsewhere in
 * the module.
 */
package com.alravik.android.subscriptions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION

private const val TAB_SUCCESS_CALLBACK = "login-success/"
private const val TAB_CANCEL_CALLBACK = "login-cancel/"
private const val TAB_AUTHENTICATED_CALLBACK = "login-authenticated/"
internal val TAB_MESSAGES = arrayOf(TAB_SUCCESS_CALLBACK, TAB_CANCEL_CALLBACK, TAB_AUTHENTICATED_CALLBACK)
private const val GUP_USER_DATA_URL_SUFFIX = "user/"

const val PARAM_KEY_GUP_SESSION_KEY = "session-key"
public const val PARAM_KEY_GUP_CONTINUE_URL = "continue-url"
public const val PARAM_KEY_GUP_AD_ID = "ad-id"
const val PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY = "lls-key"
public const val PARAM_KEY_GUP_ANONYMOUS_ID = "anonymous-id"

const val STABLE_PACKAGE = "com.android.chrome"
const val BETA_PACKAGE = "com.chrome.beta"
const val DEV_PACKAGE = "com.chrome.dev"
const val LOCAL_PACKAGE = "com.google.android.apps.chrome"


@JvmName("getCustomTabsPackage")
public fun getCustomTabsPackage(context: Context): String? {
    var customTabsPackage: String? = null
    val packageManager = context.packageManager
    // The URL is never opened; it only serves to ask which apps handle web links.
    val url = "https://www.example.com"
    val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    val defaultViewHandlerInfo = packageManager.resolveActivity(activityIntent, 0)
    val defaultViewHandlerPackageName: String? =
        defaultViewHandlerInfo?.activityInfo?.packageName
    val resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0)
    val packagesSupportingCustomTabs: MutableList<String> = ArrayList()
    for (info in resolvedActivityList) {
        val serviceIntent = Intent()
        serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
        serviceIntent.setPackage(info.activityInfo.packageName)
        // An app counts only if it also resolves the Custom Tabs connection service.
        if (packageManager.resolveService(serviceIntent, 0) != null) {
            packagesSupportingCustomTabs.add(info.activityInfo.packageName)
        }
    }
    if (!packagesSupportingCustomTabs.isNullOrEmpty()) {
        customTabsPackage =
            when {
                packagesSupportingCustomTabs.size == 1 -> packagesSupportingCustomTabs[0]
                !defaultViewHandlerPackageName.isNullOrBlank() && packagesSupportingCustomTabs.contains(
                    defaultViewHandlerPackageName
                ) -> defaultViewHandlerPackageName
                packagesSupportingCustomTabs.contains(STABLE_PACKAGE) -> STABLE_PACKAGE
                packagesSupportingCustomTabs.contains(BETA_PACKAGE) -> BETA_PACKAGE
                packagesSupportingCustomTabs.contains(DEV_PACKAGE) -> DEV_PACKAGE
                packagesSupportingCustomTabs.contains(LOCAL_PACKAGE) -> LOCAL_PACKAGE
                else -> customTabsPackage
            }
    }
    return customTabsPackage
}
