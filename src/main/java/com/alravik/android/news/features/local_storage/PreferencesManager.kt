/*
 * Reads and writes the app's settings and state in one SharedPreferences file, through static
 * functions that Java can call. Each getter gives its own default for a missing key. Each setter
 * writes with apply, so the change is seen at once in memory and reaches disk later. Lists are
 * kept as JSON arrays inside single strings, and every change rebuilds the whole list. Keys taken
 * from PreferencesRepository keep both classes on the same entries.
 */
package com.alravik.android.news.features.local_storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.alravik.android.content.Parser
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.fasterxml.jackson.core.type.TypeReference
import java.util.Calendar
import java.util.Date

/**
 * The app's stored settings and state. It shares its file, and the keys of the followed topics,
 * default home, night mode and location, with the injected preferences repository.
 */
object PreferencesManager {
    /** The file the preferences repository reads too (see SingleInstanceServicesModule). */
    private const val FILE_NAME = "StringTags.PREFERENCES"

    /**
     * Each constant names one entry in the shared file. Changing a value leaves whatever was
     * stored under the old name unread.
     */
    private const val ALL_ALERT_TAG_CONFIGS = "all_alert_tag_configs"
    private const val QUIET_TIME_ENABLED = "quiet_time_enabled"
    private const val QUIET_TIME_FROM = "quiet_time_from"
    private const val QUIET_TIME_TO = "quiet_time_to"
    private const val ADJUST_CAMPAIGN_ID = "adjust_campaign_id"
    private const val ADOBE_CLIENT_ID = "adobe_client_id"
    private const val FIREBASE_INSTANCE_ID = "firebase_instance_id"
    private const val STORE_CAMPAIGN = "store_campaign"
    private const val CAUGHT_UP_FROZEN_TIME = "caught_up_frozen_time"
    private const val CAUGHT_UP_FRONT_CARD_SEEN = "caught_up_front_card_seen"
    private const val CAUGHT_UP_MODAL_SEEN = "caught_up_modal_seen"
    private const val E_EDITION_TUTORIAL_SHOWN = "e_edition_tutorial_shown"
    private const val FOR_YOU_COUNTER_ALL_TIME = "for_you_counter_all_time"
    private const val GUP_ENVIRONMENT_TAG = "gup_environment_tag"
    private const val URBAN_AIRSHIP_IN_PRODUCTION = "urban_airship_in_production"
    private const val LAST_ACTIVITY_TIMESTAMP = "last_activity_timestamp"
    private const val HAS_EVER_STARTED = "has_ever_started"
    private const val LAUNCH_COUNTER_ALL_TIME = "launch_counter_all_time"
    private const val LAUNCH_COUNTER_SINCE_UPGRADE = "launch_counter_since_upgrade"
    private const val LAUNCH_VERSION_CODE = "launch_version_code"
    private const val LORVEMEX_TEST_MODE = "lorvemex_test_mode_enabled"
    private const val NEWSLETTER_SUBSCRIPTIONS = "newsletter_subscriptions"
    private const val NEWSLETTER_EMAIL = "newsletter_email"
    private const val USER_CLOSED_NEWSLETTER_MODULE_COUNTER = "user_closed_newsletter_module_counter"
    private const val OFFLINE_READING_ON_LAUNCH = "offline_reading_on_launch"
    private const val PAYWALL_METER_RESET_DATE = "paywall_meter_reset_date"
    private const val VIEWED_PREMIUM_CONTENT_IDS = "viewed_premium_content_ids"
    private const val STICKY_PAYWALL_MESSAGE_DISMISSED = "sticky_paywall_message_dismissed"
    private const val PERSONALIZATION_GUID = "personalization_guid"
    private const val PERSONALIZE_PHOTO = "personalize_photo"
    private const val PERSONALIZE_TEXT = "personalize_text"
    private const val PERSONALIZE_VIDEO = "personalize_video"
    private const val PUBLICATION_SELECTED_APP_ID = "publication_selected_app_id"
    private const val SELECTED_PUBLICATIONS = "selected_publications"
    private const val SELECTED_SECTIONS = "selected_sections"
    private const val SELECTED_YOUR_SECTION = "selected_your_section"
    private const val YOUR_SECTION_PROMO_CLOSED = "your_section_promo_closed"
    private const val SECTION_DISPLAY_NAMES_MIGRATED = "section_display_names_migrated"
    private const val SESSION_USER_ACQUIRED_PREMIUM = "session_user_acquired_premium"
    private const val SUBSCRIBER_LOGIN_ALERT_SHOWN_IN_SESSION = "subscriber_login_alert_shown_in_session"
    private const val TEST_USER_TRAIT_ENABLED = "test_user_trait_enabled"
    private const val THEME = "theme"
    private const val UPDATE_SUGGESTED_TOPICS_MODULE = "update_suggested_topics_module"
    private const val COACH_MARK_IN_HOME_SEEN = "coach_mark_in_home_seen"
    private const val COACH_MARK_MANAGE_SEEN = "coach_mark_manage_seen"
    private const val COACH_MARK_ARTICLE_SEEN = "coach_mark_article_seen"
    private const val AD_FREE_MODAL_TO_DISPLAY = "ad_free_modal_to_display"
    private const val AD_FREE_TOAST_TO_DISPLAY = "ad_free_toast_to_display"
    private const val MOST_RECENT_TOPICS_VISIT_TIME = "most_recent_topics_visit_time"
    private const val SCREEN_WIDTH = "screen_width"
    private const val SCREEN_HEIGHT = "screen_height"

    /**
     * Every function here goes through this, so a null context throws a NullPointerException even
     * though the parameter type allows null. The application context reaches the same file from
     * any context of the app.
     */
    private fun prefs(context: Context?): SharedPreferences =
        context!!.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key gives an empty list. A stored string that isn't a JSON array of strings makes
     * Jackson throw.
     */
    private fun readStringList(context: Context?, key: String): List<String> =
        prefs(context).getString(key, null)
            ?.let { Parser.getObjectMapper().readValue(it, object : TypeReference<List<String>>() {}) }
            ?: emptyList()

    /**
     * Stores the list as a JSON array, so ["a", "b"] is kept as the text ["a","b"] and reads back
     * in the same order.
     */
    private fun writeStringList(context: Context?, key: String, values: List<String>) {
        prefs(context).edit().putString(key, Parser.getObjectMapper().writeValueAsString(values)).apply()
    }

    private fun putBoolean(context: Context?, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    // ---- followed topics ------------------------------------------------------------------------

    /** The followed topics, in the order the reader followed them. */
    @JvmStatic
    fun getFollowedTopicsList(context: Context?): List<FollowedTopic> =
        PreferencesRepository.readFollowedTopics(prefs(context).getString(PreferencesRepository.FOLLOWED_TOPICS, null))

    /**
     * Writes with FollowedTopic's serializer under the repository's key, in the form
     * getFollowedTopicsList reads back.
     */
    private fun saveFollowedTopics(context: Context?, topics: List<FollowedTopic>) {
        prefs(context).edit()
            .putString(PreferencesRepository.FOLLOWED_TOPICS, FollowedTopic.serializeFollowedTopicList(topics))
            .apply()
    }

    /**
     * Follows a topic, at [index] of the list when that is a position in it, else at the end. A
     * topic already followed is left as it is.
     */
    @JvmStatic
    fun addFollowedTopic(context: Context?, topicId: String?, topicName: String?, followedStatus: Int, index: Int = -1) {
        // Java callers must pass index too, because @JvmStatic makes no overloads for the default
        // value. Each call reads, changes and rewrites the whole list.
        val topics = getFollowedTopicsList(context).toMutableList()
        // Topics match by id alone, so a new name or status for an id already followed is not
        // stored. A null id matches a stored topic whose id is null.
        if (topics.any { it.id == topicId }) return
        val topic = FollowedTopic(topicId, topicName, followedStatus)
        // With [A, B], index 1 gives [A, X, B]. Index 2 equals the size, so add(2, X) puts X last.
        // Index 5 or -1 falls back to the plain add at the end.
        if (index in 0..topics.size) topics.add(index, topic) else topics.add(topic)
        saveFollowedTopics(context, topics)
    }

    @JvmStatic
    fun removeFollowedTopic(context: Context?, topicId: String?) {
        // Drops every entry with that id. An id that isn't followed writes the list back
        // unchanged.
        saveFollowedTopics(context, getFollowedTopicsList(context).filter { it.id != topicId })
    }

    /** Sets the followed status (2 notifications on, 0 off) of a followed topic. */
    @JvmStatic
    fun editFollowedTopicStatus(context: Context?, topicId: String?, followedStatus: Int) {
        val topics = getFollowedTopicsList(context)
        // Changes the topic objects in the list that was read, then writes that list back. An id
        // that isn't followed changes nothing, but the list is still written.
        topics.filter { it.id == topicId }.forEach { it.followedStatus = followedStatus }
        saveFollowedTopics(context, topics)
    }

    @JvmStatic
    fun setMostRecentTopicsVisitTime(context: Context?) {
        // Stores the current time in epoch milliseconds.
        prefs(context).edit().putLong(MOST_RECENT_TOPICS_VISIT_TIME, System.currentTimeMillis()).apply()
    }

    @JvmStatic
    fun getUpdateSuggestedTopicsModule(context: Context?): Boolean =
        prefs(context).getBoolean(UPDATE_SUGGESTED_TOPICS_MODULE, false)

    @JvmStatic
    fun setUpdateSuggestedTopicsModule(context: Context?, update: Boolean) = putBoolean(context, UPDATE_SUGGESTED_TOPICS_MODULE, update)

    // ---- alerts -------------------------------------------------------------------------------

    @JvmStatic
    fun containsAlertPref(context: Context?, prefKey: String): Boolean = prefs(context).contains(prefKey)

    /** Whether the alert [prefKey] is switched on; off when never set. */
    @JvmStatic
    fun getAlertPref(context: Context?, prefKey: String): Boolean = prefs(context).getBoolean(prefKey, false)

    /**
     * Alert keys come from the caller and share this file with the keys above, so they must not
     * equal any of them. containsAlertPref tells a key that was never set from one set to false;
     * getAlertPref reads both as false.
     */
    @JvmStatic
    fun setAlertPref(context: Context?, prefKey: String, enabled: Boolean) = putBoolean(context, prefKey, enabled)

    /** The alert tag configurations as JSON, or null before the app configuration stored them. */
    @JvmStatic
    fun getAllAlerts(context: Context?): String? = prefs(context).getString(ALL_ALERT_TAG_CONFIGS, null)

    @JvmStatic
    fun setAllAlertTagConfigs(context: Context?, alertTagConfigs: String) {
        // Stored as given, without parsing; getAllAlerts returns the same text.
        prefs(context).edit().putString(ALL_ALERT_TAG_CONFIGS, alertTagConfigs).apply()
    }

    @JvmStatic
    fun getQuietTimePref(context: Context?): Boolean = prefs(context).getBoolean(QUIET_TIME_ENABLED, false)

    @JvmStatic
    fun setQuietTimePref(context: Context?, enabled: Boolean) = putBoolean(context, QUIET_TIME_ENABLED, enabled)

    @JvmStatic
    fun setQuietTimeFromPref(context: Context?, timeMillis: Long) {
        // The start and end times are stored as raw milliseconds; getQuietTimeInterval hands them
        // back as Dates.
        prefs(context).edit().putLong(QUIET_TIME_FROM, timeMillis).apply()
    }

    @JvmStatic
    fun setQuietTimeToPref(context: Context?, timeMillis: Long) {
        prefs(context).edit().putLong(QUIET_TIME_TO, timeMillis).apply()
    }

    /**
     * The stored quiet time, start then end; an end that was never stored is taken from
     * [interval], and is null when that has none either.
     */
    @JvmStatic
    fun getQuietTimeInterval(context: Context?, interval: Array<Date?>?): Array<Date?> {
        val prefs = prefs(context)
        // The start follows the same rule as the end. A stored 1000 gives Date(1000), and a
        // missing one takes interval[0]. A null interval, or one too short, gives null. contains
        // is checked first because getLong's default of 0 would pass for a stored time.
        val from = if (prefs.contains(QUIET_TIME_FROM)) Date(prefs.getLong(QUIET_TIME_FROM, 0L)) else interval?.getOrNull(0)
        val to = if (prefs.contains(QUIET_TIME_TO)) Date(prefs.getLong(QUIET_TIME_TO, 0L)) else interval?.getOrNull(1)
        // Always two entries, start then end, and either may be null.
        return arrayOf(from, to)
    }

    // ---- campaigns and ids ----------------------------------------------------------------------

    @JvmStatic
    fun getAdjustCampaignId(context: Context?): String? = prefs(context).getString(ADJUST_CAMPAIGN_ID, null)

    @JvmStatic
    fun setAdobeClientId(context: Context?, clientId: String) {
        prefs(context).edit().putString(ADOBE_CLIENT_ID, clientId).apply()
    }

    @JvmStatic
    fun setFirebaseInstanceId(context: Context?, instanceId: String) {
        prefs(context).edit().putString(FIREBASE_INSTANCE_ID, instanceId).apply()
    }

    @JvmStatic
    fun setStoreCampaign(context: Context?, campaign: String) {
        prefs(context).edit().putString(STORE_CAMPAIGN, campaign).apply()
    }

    /** The id Rec AI knows this reader by, or null when none was given. */
    @JvmStatic
    fun getPersonalizationGuid(context: Context?): String? = prefs(context).getString(PERSONALIZATION_GUID, null)

    @JvmStatic
    fun getGupEnvironmentTag(context: Context?): String? = prefs(context).getString(GUP_ENVIRONMENT_TAG, null)

    /** Whether push uses the production Airship and Firebase projects; on unless switched off. */
    @JvmStatic
    fun getIsUrbanAirshipInProduction(context: Context?): Boolean = prefs(context).getBoolean(URBAN_AIRSHIP_IN_PRODUCTION, true)

    @JvmStatic
    fun getLorvemexTestModeEnabled(context: Context?): Boolean = prefs(context).getBoolean(LORVEMEX_TEST_MODE, false)

    @JvmStatic
    fun getTestUserTraitEnabled(context: Context?): Boolean = prefs(context).getBoolean(TEST_USER_TRAIT_ENABLED, false)

    // ---- launches ----------------------------------------------------------------------------------

    /**
     * Whether the app was started before; records this start, counting it in the launch counters.
     * The count since upgrade starts again when the app's version changes.
     */
    @JvmStatic
    fun hasEverStarted(context: Context?): Boolean {
        val prefs = prefs(context)
        // Read before the write below, so the first call ever returns false and every later call
        // returns true.
        val startedBefore = prefs.getBoolean(HAS_EVER_STARTED, false)
        val versionCode = versionCode(context!!)
        // Example: the first start finds the default of -1, which matches no version, so the count
        // is 1. The next start on the same version gives 2. After an upgrade the stored code
        // differs, so the count is 1 again, while the all-time count keeps rising.
        val sinceUpgrade = if (prefs.getLong(LAUNCH_VERSION_CODE, -1L) == versionCode) {
            prefs.getInt(LAUNCH_COUNTER_SINCE_UPGRADE, 0) + 1
        } else 1
        // All four values go in one edit, so they are stored together. Every call counts a launch,
        // so calling this twice in one start counts two.
        prefs.edit()
            .putBoolean(HAS_EVER_STARTED, true)
            .putInt(LAUNCH_COUNTER_ALL_TIME, prefs.getInt(LAUNCH_COUNTER_ALL_TIME, 0) + 1)
            .putInt(LAUNCH_COUNTER_SINCE_UPGRADE, sinceUpgrade)
            .putLong(LAUNCH_VERSION_CODE, versionCode)
            .apply()
        return startedBefore
    }

    private fun versionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28 (P). Older devices have only the int versionCode,
        // which is widened to Long so both compare the same way with the stored value.
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    @JvmStatic
    fun getLaunchCounterAllTime(context: Context?): Int = prefs(context).getInt(LAUNCH_COUNTER_ALL_TIME, 0)

    @JvmStatic
    fun getLaunchCounterSinceUpgrade(context: Context?): Int = prefs(context).getInt(LAUNCH_COUNTER_SINCE_UPGRADE, 0)

    /** The launch count since upgrade at which the reader got premium access; -1 when none. */
    @JvmStatic
    fun getSessionUserAcquiredPremium(context: Context?): Int = prefs(context).getInt(SESSION_USER_ACQUIRED_PREMIUM, -1)

    /**
     * Stores whatever launch count the caller passes; getSessionUserAcquiredPremium returns it
     * unchanged.
     */
    @JvmStatic
    fun setSessionUserAcquiredPremium(context: Context?, launchCount: Int) {
        prefs(context).edit().putInt(SESSION_USER_ACQUIRED_PREMIUM, launchCount).apply()
    }

    @JvmStatic
    fun getLastActivityTimestamp(context: Context?): Long = prefs(context).getLong(LAST_ACTIVITY_TIMESTAMP, 0L)

    /**
     * Stores both sizes as given, in whatever unit the caller measures, in one edit.
     */
    @JvmStatic
    fun setScreenSize(context: Context?, width: Int, height: Int) {
        prefs(context).edit().putInt(SCREEN_WIDTH, width).putInt(SCREEN_HEIGHT, height).apply()
    }

    /** The session in which the subscriber login alert was shown last; -1 when never. */
    @JvmStatic
    fun getSubscriberLoginAlertShownInSession(context: Context?): Long =
        prefs(context).getLong(SUBSCRIBER_LOGIN_ALERT_SHOWN_IN_SESSION, -1L)

    @JvmStatic
    fun setSubscriberLoginAlertShownInSession(context: Context?, sessionId: Long) {
        prefs(context).edit().putLong(SUBSCRIBER_LOGIN_ALERT_SHOWN_IN_SESSION, sessionId).apply()
    }

    // ---- display ------------------------------------------------------------------------------

    @JvmStatic
    fun getNightModeEnabled(context: Context?): Boolean = prefs(context).getBoolean(PreferencesRepository.NIGHT_MODE_ENABLED, false)

    /**
     * The name of the reader's article theme, or null for the default theme. The type is left to
     * SharedPreferences (a platform type), since Kotlin callers check for null and then pass a
     * second read to an enum's valueOf.
     */
    @JvmStatic
    fun getThemeString(context: Context?) = prefs(context).getString(THEME, null)

    /** The front picked as home; empty when none was picked. */
    @JvmStatic
    fun getDefaultHomeSelection(context: Context?): String =
        prefs(context).getString(PreferencesRepository.DEFAULT_HOME_SELECTION, null) ?: ""

    @JvmStatic
    fun setDefaultHomeSelection(context: Context?, defaultHomeSelection: String) {
        // Uses the repository's key, so the repository sees the same home choice.
        prefs(context).edit().putString(PreferencesRepository.DEFAULT_HOME_SELECTION, defaultHomeSelection).apply()
    }

    @JvmStatic
    fun getForYouCounterAllTime(context: Context?): Int = prefs(context).getInt(FOR_YOU_COUNTER_ALL_TIME, 0)

    /** Counts one more visit to the For You front. */
    @JvmStatic
    fun incrementForYouCounterAllTime(context: Context?) {
        val prefs = prefs(context)
        // A missing count starts from 0, so the first visit stores 1.
        prefs.edit().putInt(FOR_YOU_COUNTER_ALL_TIME, prefs.getInt(FOR_YOU_COUNTER_ALL_TIME, 0) + 1).apply()
    }

    @JvmStatic
    fun getOfflineReadingOnLaunch(context: Context?): Boolean = prefs(context).getBoolean(OFFLINE_READING_ON_LAUNCH, false)

    /**
     * Photo, text and video personalization each read as on until they are set off.
     */
    @JvmStatic
    fun getPersonalizePhoto(context: Context?): Boolean = prefs(context).getBoolean(PERSONALIZE_PHOTO, true)

    @JvmStatic
    fun getPersonalizeText(context: Context?): Boolean = prefs(context).getBoolean(PERSONALIZE_TEXT, true)

    @JvmStatic
    fun getPersonalizeVideo(context: Context?): Boolean = prefs(context).getBoolean(PERSONALIZE_VIDEO, true)

    // ---- coach marks, tutorials and modals --------------------------------------------------------

    @JvmStatic
    fun hasCoachMarkInHomeSeen(context: Context?): Boolean = prefs(context).getBoolean(COACH_MARK_IN_HOME_SEEN, false)

    @JvmStatic
    fun setCoachMarkInHomeSeen(context: Context?, seen: Boolean) = putBoolean(context, COACH_MARK_IN_HOME_SEEN, seen)

    @JvmStatic
    fun hasCoachMarkManageSeen(context: Context?): Boolean = prefs(context).getBoolean(COACH_MARK_MANAGE_SEEN, false)

    @JvmStatic
    fun setCoachMarkManageSeen(context: Context?, seen: Boolean) = putBoolean(context, COACH_MARK_MANAGE_SEEN, seen)

    @JvmStatic
    fun setCoachmarkArticleSeen(context: Context?, seen: Boolean) = putBoolean(context, COACH_MARK_ARTICLE_SEEN, seen)

    @JvmStatic
    fun getEEditionTutorialShown(context: Context?): Boolean = prefs(context).getBoolean(E_EDITION_TUTORIAL_SHOWN, false)

    @JvmStatic
    fun setEEditionTutorialShown(context: Context?, shown: Boolean) = putBoolean(context, E_EDITION_TUTORIAL_SHOWN, shown)

    /** When the Caught Up list was last frozen, in epoch milliseconds; 0 when never. */
    @JvmStatic
    fun getCaughtUpFrozenTime(context: Context?): Long = prefs(context).getLong(CAUGHT_UP_FROZEN_TIME, 0L)

    @JvmStatic
    fun hasCaughtUpFrontCardSeen(context: Context?): Boolean = prefs(context).getBoolean(CAUGHT_UP_FRONT_CARD_SEEN, false)

    /**
     * Named differently from its getter, hasCaughtUpFrontCardSeen, but writes the same key.
     */
    @JvmStatic
    fun setCaughtUpUserEdFrontCardSeen(context: Context?, seen: Boolean) = putBoolean(context, CAUGHT_UP_FRONT_CARD_SEEN, seen)

    @JvmStatic
    fun setCaughtUpModalSeen(context: Context?, seen: Boolean) = putBoolean(context, CAUGHT_UP_MODAL_SEEN, seen)

    @JvmStatic
    fun hasCaughtUpModalSeen(context: Context?): Boolean = prefs(context).getBoolean(CAUGHT_UP_MODAL_SEEN, false)

    @JvmStatic
    fun setAdFreeModalToDisplay(context: Context?, display: Boolean) = putBoolean(context, AD_FREE_MODAL_TO_DISPLAY, display)

    @JvmStatic
    fun setAdFreeToastToDisplay(context: Context?, display: Boolean) = putBoolean(context, AD_FREE_TOAST_TO_DISPLAY, display)

    @JvmStatic
    fun setStickyPaywallMessageDismissed(context: Context?, dismissed: Boolean) =
        putBoolean(context, STICKY_PAYWALL_MESSAGE_DISMISSED, dismissed)

    // ---- paywall meter ------------------------------------------------------------------------

    /** Counts a premium content as viewed on the paywall meter; each id counts once. */
    @JvmStatic
    fun addViewedPremiumContentId(context: Context?, contentId: String?) {
        // Example: with ["a"] stored, adding "b" stores ["a", "b"]. Adding "a" again, or a null
        // id, writes nothing.
        val ids = readStringList(context, VIEWED_PREMIUM_CONTENT_IDS)
        if (contentId != null && !ids.contains(contentId)) {
            writeStringList(context, VIEWED_PREMIUM_CONTENT_IDS, ids + contentId)
        }
    }

    /** The premium contents counted on the paywall meter since its last reset. */
    @JvmStatic
    fun getViewedPremiumContentIds(context: Context?): List<String> = readStringList(context, VIEWED_PREMIUM_CONTENT_IDS)

    /** When the paywall meter is next reset, or null when no reset was scheduled yet. */
    @JvmStatic
    fun getPaywallMeterResetDate(context: Context?): Calendar? {
        val prefs = prefs(context)
        // Checked first, so a missing date gives null instead of a Calendar at 0 milliseconds.
        if (!prefs.contains(PAYWALL_METER_RESET_DATE)) return null
        return Calendar.getInstance().apply { timeInMillis = prefs.getLong(PAYWALL_METER_RESET_DATE, 0L) }
    }

    /** Empties the paywall meter and schedules its next reset for the start of next month. */
    @JvmStatic
    fun resetMonthlyPaywallMeter(context: Context?) {
        // Built in the device's default time zone. A call on the 15th at 10:30 first moves to
        // midnight on the 1st of the current month, then adds a month, giving midnight on the 1st
        // of the next month.
        val nextReset = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.MONTH, 1)
        }
        // The emptied list and the next reset date go in one edit, so in memory they change
        // together.
        prefs(context).edit()
            .remove(VIEWED_PREMIUM_CONTENT_IDS)
            .putLong(PAYWALL_METER_RESET_DATE, nextReset.timeInMillis)
            .apply()
    }

    // ---- newsletters --------------------------------------------------------------------------

    /** The list codes of the newsletters signed up for, joined by commas; empty when none. */
    @JvmStatic
    fun getNewsLetterSubscriptions(context: Context?): String = prefs(context).getString(NEWSLETTER_SUBSCRIPTIONS, null) ?: ""

    @JvmStatic
    fun setNewsLetterSubscriptions(context: Context?, subscriptions: String) {
        // Stored as given; nothing here joins or splits the codes.
        prefs(context).edit().putString(NEWSLETTER_SUBSCRIPTIONS, subscriptions).apply()
    }

    @JvmStatic
    fun getNewsletterEmail(context: Context?): String? = prefs(context).getString(NEWSLETTER_EMAIL, null)

    @JvmStatic
    fun setNewsletterEmail(context: Context?, email: String) {
        prefs(context).edit().putString(NEWSLETTER_EMAIL, email).apply()
    }

    @JvmStatic
    fun getUserClosedNewsletterModuleCounter(context: Context?): Int =
        prefs(context).getInt(USER_CLOSED_NEWSLETTER_MODULE_COUNTER, 0)

    // ---- location and publications ----------------------------------------------------------------

    /** The last known latitude and longitude, or null when unknown. */
    @JvmStatic
    fun getLastKnownLatLongDecoded(context: Context?): DoubleArray? =
        PreferencesRepository.decodeLatLong(prefs(context).getString(PreferencesRepository.LAST_KNOWN_LAT_LONG, null))

    /** The app id of the local publication picked; empty when none. */
    @JvmStatic
    fun getPublicationSelectedAppId(context: Context?): String = prefs(context).getString(PUBLICATION_SELECTED_APP_ID, null) ?: ""

    /**
     * Named with Publications, while its getter uses Publication; both use
     * PUBLICATION_SELECTED_APP_ID.
     */
    @JvmStatic
    fun setPublicationsSelectedAppId(context: Context?, appId: String) {
        prefs(context).edit().putString(PUBLICATION_SELECTED_APP_ID, appId).apply()
    }

    /** The app ids of the local publications the reader follows. */
    @JvmStatic
    fun getSelectedPublicationsList(context: Context?): List<String> = readStringList(context, SELECTED_PUBLICATIONS)

    /**
     * The given list replaces the stored one, in the same order.
     */
    @JvmStatic
    fun setSelectedPublicationsList(context: Context?, appIds: List<String>) = writeStringList(context, SELECTED_PUBLICATIONS, appIds)

    // ---- your sections ------------------------------------------------------------------------

    /** The names of the sections picked for Your Sections, in the order they were picked. */
    @JvmStatic
    fun getSelectedSections(context: Context?): List<String> = readStringList(context, SELECTED_SECTIONS)

    /** Adds [section] to Your Sections, unless it is there already. */
    @JvmStatic
    fun setSelectedSections(context: Context?, section: String) {
        val sections = getSelectedSections(context)
        // Example: with ["News"] stored, adding "Sports" stores ["News", "Sports"]. Adding "News"
        // again writes nothing, so the list never holds a duplicate.
        if (!sections.contains(section)) writeStringList(context, SELECTED_SECTIONS, sections + section)
    }

    /**
     * Subtracting an element drops only its first match. That is every match, since
     * setSelectedSections keeps no duplicates. A section that isn't there writes the list back
     * unchanged.
     */
    @JvmStatic
    fun removeSelectedSections(context: Context?, section: String) =
        writeStringList(context, SELECTED_SECTIONS, getSelectedSections(context) - section)

    /** The section shown in the Your Sections module; empty when none. */
    @JvmStatic
    fun getSelectedYourSection(context: Context?): String = prefs(context).getString(SELECTED_YOUR_SECTION, null) ?: ""

    @JvmStatic
    fun setSelectedYourSection(context: Context?, section: String?) {
        // A null section removes the key, so getSelectedYourSection then returns empty.
        prefs(context).edit().putString(SELECTED_YOUR_SECTION, section).apply()
    }

    @JvmStatic
    fun setYourSectionPromoClosed(context: Context?, closed: Boolean) = putBoolean(context, YOUR_SECTION_PROMO_CLOSED, closed)

    @JvmStatic
    fun hasSectionDisplayNamesMigrated(context: Context?): Boolean = prefs(context).getBoolean(SECTION_DISPLAY_NAMES_MIGRATED, false)

    /**
     * Only ever sets the flag to true; nothing here clears it.
     */
    @JvmStatic
    fun setSectionDisplayNamesMigrated(context: Context?) = putBoolean(context, SECTION_DISPLAY_NAMES_MIGRATED, true)
}
