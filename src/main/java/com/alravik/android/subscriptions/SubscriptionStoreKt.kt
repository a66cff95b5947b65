/*
 * Defines the preference key strings for subscription and GUP user data, with helpers that derive
 * keys scoped to a feature or an SKU.
 */
package com.alravik.android.subscriptions

/**
 * A feature name is appended after an underscore, so "news" gives "userData_news"; a null name
 * falls back to the shared "userData" key.
 */
fun userDataPrefTag(featureName: String?): String =
    featureName?.let { "${PREF_TAG_USER_DATA}_$it" } ?: PREF_TAG_USER_DATA

/**
 * This uses the same scheme as the user data key: "news" gives "subscriptionStatus_news", and null
 * gives "subscriptionStatus".
 */
fun subscriptionStatusPrefTag(featureName: String?): String =
    featureName?.let { "${PREF_TAG_SUBSCRIPTION_STATUS}_$it" } ?: PREF_TAG_SUBSCRIPTION_STATUS

/**
 * Each SKU gets its own key with a hyphen, so "abc" becomes "inactive-abc".
 */
fun inactiveSubscriptionPrefTag(sku: String): String =
    "inactive-$sku"

private const val ROOT_PREF = "subscriptions"
private const val ROOT_GUP_PREF = "gup"

private const val PURCHASED_SKUS = "purchased_skus"
private const val INACTIVE_SKUS = "inactive_skus"

private const val DIGITAL_ACCESS = "digital"

private const val PREF_TAG_LONG_LIVED_SESSION_KEY = "lls-key"

// GUP user data
private const val PREF_TAG_ANONYMOUS_ID = "anonymousId"
private const val PREF_TAG_SESSION_KEY = "sessionKey"
private const val PREF_CAM_EID = "cam_eid"
private const val PREF_TAG_EEDITION_TOKEN = "eeditionToken"
private const val PREF_TAG_HAS_SUBSCRIPTION_ACCESS = "subscription_access"
private const val PREF_TAG_HAS_GUP_ACCESS = "getGupAccessState"
private const val PREF_TAG_HAS_USER_EVER_LOGGED_IN = "hasUserEverLoggedIn"
private const val PREF_ATYPONID = "atyponid"
private const val PREF_TAG_SHOW_STATUS_CHANGED_SIGN_IN_PROMPT =
    "showSignInStatusChangedPrompt"

// GUP subscription data
private const val PREF_TAG_USER_DATA = "userData"
private const val PREF_TAG_SUBSCRIPTION_STATUS = "subscriptionStatus"

private const val GUID_LENGTH = 36
