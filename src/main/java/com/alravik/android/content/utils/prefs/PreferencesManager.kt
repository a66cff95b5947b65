/*
 * Reads and writes the content library's settings in one private SharedPreferences file, opened
 * through the application context on every call. Lists are stored as one comma-joined string, and
 * empty pieces are dropped on reading, so an id must not contain a comma. Every write uses
 * apply(), which updates the in-memory values at once and saves to disk in the background, so a
 * read straight after a write sees it. Missing values read as empty, 0 or false.
 * PreferencesSynchKeeper and StringListPreferenceLocalSource open the same file name, so keys must
 * not collide.
 */
package com.alravik.android.content.utils.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The content library's stored settings: saved articles, reading profile and subscription state,
 * kept in the app's preferences file, where PreferencesRepository writes the reading profile too.
 */
object PreferencesManager {
    private const val FILE_NAME = "StringTags.PREFERENCES"
    private const val SAVED_ARTICLE_IDS = "saved_article_ids"
    private const val SECTION_ENGAGEMENT_PROFILE = "section_engagement_profile"
    private const val SUGGESTED_SECTION_CHANNELS = "suggested_section_channels"
    private const val CROSSWORD_PURCHASE_TIME = "crossword_purchase_time_millis"
    private const val PAID_TRIAL_ENABLE = "paid_trial_enable"
    private const val BC_TILE_ENABLED = "bc_tile_enabled"
    /**
     * A prefix: the feature name is appended, so "crossword" gives the key
     * "feature_subscription_crossword".
     */
    private const val FEATURE_SUBSCRIPTION = "feature_subscription_"
    private const val GOOGLE_SUBSCRIPTION_TOKEN = "google_subscription_token"
    private const val LOCAL_SUBSCRIPTION = "local_subscription"

    /**
     * The application context is used, so no activity is held; a null context throws
     * NullPointerException here.
     */
    private fun prefs(context: Context?): SharedPreferences =
        context!!.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** The saved article ids, in the order they were stored. */
    @JvmStatic
    fun getSavedArticleIds(context: Context?): List<String> =
        prefs(context).getString(SAVED_ARTICLE_IDS, null)?.split(',')?.filter { it.isNotEmpty() } ?: emptyList()

    @JvmStatic
    fun setSavedArticleIds(context: Context?, assetIds: List<String?>?) {
        // Null lists and null items are skipped: ["a", null, "b"] is stored as "a,b" and read back
        // as ["a", "b"], and an empty list stores "", which reads back as empty.
        prefs(context).edit().putString(SAVED_ARTICLE_IDS, assetIds.orEmpty().filterNotNull().joinToString(",")).apply()
    }

    /** The JSON map of section to read count; empty when nothing was read. */
    @JvmStatic
    fun getSectionEngagementProfile(context: Context?): String =
        prefs(context).getString(SECTION_ENGAGEMENT_PROFILE, null) ?: ""

    @JvmStatic
    fun setSectionEngagementProfile(context: Context?, profile: String?) {
        // Putting a null string removes the key, so the getter returns "" again.
        prefs(context).edit().putString(SECTION_ENGAGEMENT_PROFILE, profile).apply()
    }

    @JvmStatic
    fun getSuggestedSectionChannels(context: Context?): String =
        prefs(context).getString(SUGGESTED_SECTION_CHANNELS, null) ?: ""

    /**
     * 0 means no purchase time was stored.
     */
    @JvmStatic
    fun getCrosswordPurchaseTimeMillis(context: Context?): Long = prefs(context).getLong(CROSSWORD_PURCHASE_TIME, 0L)

    @JvmStatic
    fun getPaidTrialEnable(context: Context?): Boolean = prefs(context).getBoolean(PAID_TRIAL_ENABLE, false)

    @JvmStatic
    fun setBcTileEnabled(context: Context?, enabled: Boolean) {
        prefs(context).edit().putBoolean(BC_TILE_ENABLED, enabled).apply()
    }

    /** Records whether the reader holds the subscription to a feature, such as the crossword. */
    @JvmStatic
    fun setFeatureSubscription(context: Context?, featureName: String, subscribed: Boolean) {
        prefs(context).edit().putBoolean(FEATURE_SUBSCRIPTION + featureName, subscribed).apply()
    }

    @JvmStatic
    fun setGoogleSubscriptionToken(context: Context?, token: String?) {
        // A null token removes the key.
        prefs(context).edit().putString(GOOGLE_SUBSCRIPTION_TOKEN, token).apply()
    }

    @JvmStatic
    fun setLocalSubscription(context: Context?, subscribed: Boolean) {
        prefs(context).edit().putBoolean(LOCAL_SUBSCRIPTION, subscribed).apply()
    }
}
