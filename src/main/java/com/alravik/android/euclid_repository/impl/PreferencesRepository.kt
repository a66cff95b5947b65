/*
 * Implements IPreferencesRepository on PreferencesSynchKeeper, each setting under its own string
 * key. Scalars use getString and getBoolean, defaulting to null or false, with the matching put
 * calls. Lists become JSON text through Parser's ObjectMapper, while the URL lists and the
 * location are joined with commas and split on them again. Nothing is cached here, so each getter
 * reads storage again.
 */
package com.alravik.android.euclid_repository.impl

import com.alravik.android.content.Parser
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.fasterxml.jackson.core.type.TypeReference

/**
 * The reader's settings, read from and written through [preferences], so that the Flutter side
 * sees every change. Lists are stored as JSON arrays, the test options' URL lists as comma-joined
 * strings.
 */
class PreferencesRepository(private val preferences: PreferencesSynchKeeper) : IPreferencesRepository {

    /**
     * Null when no token is stored.
     */
    override fun getAttributionToken(): String? = preferences.getString(ATTRIBUTION_TOKEN, null)

    override fun setAttributionToken(attributionToken: String?) = preferences.putString(ATTRIBUTION_TOKEN, attributionToken)

    /**
     * Parses the stored JSON array on each call, and malformed text makes Jackson throw rather
     * than return an empty list.
     */
    override fun getClosedBreakingNewsIds(): List<String> =
        preferences.getString(CLOSED_BREAKING_NEWS_IDS, null)
            ?.let { Parser.getObjectMapper().readValue(it, object : TypeReference<List<String>>() {}) }
            ?: emptyList()

    /**
     * Written as a JSON array such as ["a","b"], the form getClosedBreakingNewsIds reads back.
     */
    override fun setClosedBreakingNewsIds(closedBreakingNewsIds: List<String>) =
        preferences.putString(CLOSED_BREAKING_NEWS_IDS, Parser.getObjectMapper().writeValueAsString(closedBreakingNewsIds))

    /**
     * Goes through readFollowedTopics, so the JSON format of the topic list is defined in one
     * place.
     */
    override fun getFollowedTopicsList(): List<FollowedTopic> = readFollowedTopics(preferences.getString(FOLLOWED_TOPICS, null))

    override fun getDefaultHomeSelection(): String? = preferences.getString(DEFAULT_HOME_SELECTION, null)

    override fun setDefaultHomeSelection(defaultHomeSelection: String) =
        preferences.putString(DEFAULT_HOME_SELECTION, defaultHomeSelection)

    /**
     * False when the key was never stored.
     */
    override fun getNightModeEnabled(): Boolean = preferences.getBoolean(NIGHT_MODE_ENABLED, false)

    override fun getRecAiEnvironmentTag(): String? = preferences.getString(REC_AI_ENVIRONMENT_TAG, null)

    /**
     * split keeps empty parts: "a,,b" gives three entries with an empty middle one, and a stored
     * empty string gives one empty entry.
     */
    override fun getSavedRemoteConfigURLs(): Array<String>? =
        preferences.getString(SAVED_REMOTE_CONFIG_URLS, null)?.split(",")?.toTypedArray()

    override fun setSavedRemoteConfigURLs(urls: String) = preferences.putString(SAVED_REMOTE_CONFIG_URLS, urls)

    /**
     * EMPTY_TARGETING_URLS splits into three empty strings, so with nothing saved callers get
     * three slots; a saved value gives one entry more than it has commas.
     */
    override fun getSavedTargetingURLs(): Array<String> =
        (preferences.getString(SAVED_TARGETING_URLS, null) ?: EMPTY_TARGETING_URLS).split(",").toTypedArray()

    override fun setSavedTargetingURLs(urls: String) = preferences.putString(SAVED_TARGETING_URLS, urls)

    /**
     * Turns a missing value into the empty string the interface promises.
     */
    override fun getSelectedRemoteConfigURL(): String = preferences.getString(SELECTED_REMOTE_CONFIG_URL, null) ?: ""

    override fun setSelectedRemoteConfigURL(url: String) = preferences.putString(SELECTED_REMOTE_CONFIG_URL, url)

    override fun getSelectedTargetingURL(): String = preferences.getString(SELECTED_TARGETING_URL, null) ?: ""

    override fun setSelectedTargetingURL(url: String) = preferences.putString(SELECTED_TARGETING_URL, url)

    /**
     * False until setGupBucketsSynced(true) has run.
     */
    override fun getGupBucketsSynced(): Boolean = preferences.getBoolean(GUP_BUCKETS_SYNCED, false)

    override fun setGupBucketsSynced(synced: Boolean) = preferences.putBoolean(GUP_BUCKETS_SYNCED, synced)

    override fun getLastKnownLatLong(): DoubleArray? = decodeLatLong(preferences.getString(LAST_KNOWN_LAT_LONG, null))

    /**
     * Joins with commas, e.g. [40.7, -74.0] becomes "40.7,-74.0"; a null array stores null.
     */
    override fun setLastKnownLatLong(latLong: DoubleArray?) =
        preferences.putString(LAST_KNOWN_LAT_LONG, latLong?.joinToString(","))

    override fun getLastKnownZip(): String? = preferences.getString(LAST_KNOWN_ZIP, null)

    override fun setLastKnownZip(zip: String?) = preferences.putString(LAST_KNOWN_ZIP, zip)

    /**
     * False until the flag is stored.
     */
    override fun getOnBoardingAcknowledged(): Boolean = preferences.getBoolean(ON_BOARDING_ACKNOWLEDGED, false)

    /**
     * Stored as given; the JSON is not parsed or checked here.
     */
    override fun setSectionEngagementProfile(profile: String?) = preferences.putString(SECTION_ENGAGEMENT_PROFILE, profile)

    override fun getSuggestedSectionChannels(): String? = preferences.getString(SUGGESTED_SECTION_CHANNELS, null)

    /**
     * Stored as given and read back unchanged by getSuggestedSectionChannels.
     */
    override fun setSuggestedSectionChannels(channels: String?) = preferences.putString(SUGGESTED_SECTION_CHANNELS, channels)

    /**
     * No getter here reads this key back.
     */
    override fun setUaChannelId(channelId: String?) = preferences.putString(UA_CHANNEL_ID, channelId)

    companion object {
        // Keys the app's PreferencesManager shares with this repository.
        const val FOLLOWED_TOPICS = "followed_topics"
        // These keys are public so other code can use the same strings; changing a value moves
        // that setting to a new key and leaves the old value unread.
        const val DEFAULT_HOME_SELECTION = "default_home_selection"
        const val NIGHT_MODE_ENABLED = "night_mode_enabled"
        const val LAST_KNOWN_LAT_LONG = "last_known_lat_long"

        // The stored key carries a rec_ai prefix that the constant name lacks, so code reading it
        // by string must use the value, not the name.
        private const val ATTRIBUTION_TOKEN = "rec_ai_attribution_token"
        private const val CLOSED_BREAKING_NEWS_IDS = "closed_breaking_news_ids"
        private const val REC_AI_ENVIRONMENT_TAG = "rec_ai_environment_tag"
        private const val SAVED_REMOTE_CONFIG_URLS = "saved_remote_config_urls"
        private const val SAVED_TARGETING_URLS = "saved_targeting_urls"
        private const val SELECTED_REMOTE_CONFIG_URL = "selected_remote_config_url"
        private const val SELECTED_TARGETING_URL = "selected_targeting_url"
        private const val GUP_BUCKETS_SYNCED = "gup_buckets_synced"
        private const val LAST_KNOWN_ZIP = "last_known_zip"
        // The stored key spells onboarding without the underscore that the constant name has.
        private const val ON_BOARDING_ACKNOWLEDGED = "onboarding_acknowledged"
        private const val SECTION_ENGAGEMENT_PROFILE = "section_engagement_profile"
        private const val SUGGESTED_SECTION_CHANNELS = "suggested_section_channels"
        private const val UA_CHANNEL_ID = "ua_channel_id"

        /** Three empty slots, for when no targeting URL was saved. */
        private const val EMPTY_TARGETING_URLS = ",,"

        /** The followed topics stored as a JSON array; empty when none are stored. */
        fun readFollowedTopics(json: String?): List<FollowedTopic> =
            json?.let { Parser.getObjectMapper().readValue(it, object : TypeReference<List<FollowedTopic>>() {}) }
                ?: emptyList()

        /** A latitude and longitude stored as "latitude,longitude". */
        fun decodeLatLong(value: String?): DoubleArray? =
            value?.split(",")?.map { it.toDouble() }?.toDoubleArray()
    }
}
