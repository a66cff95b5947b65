/*
 * Collects an ad request's targeting in a builder and then freezes a copy of it in AdParams. Each
 * setter writes a short string value into one insertion-ordered map under a short request key.
 * Storing null for a key is how a setter leaves that key out, because getAdExtrasAsBundle skips
 * null and empty values. A builder can also be seeded from existing params to make a variant;
 * AdUtility.getPrerollAd does this to add the content source type, device and position.
 */
package com.alravik.android.ads

import android.content.Context
import android.os.Bundle
import com.alravik.android.content.news.articles.entities.Classification

/**
 * What an ad request says about the page and the reader: the page's URL, content source type
 * (cst) and section path (ssts), the reader's sign-in and subscription state, and the position
 * the ad fills. [getAdExtrasAsBundle] turns it into the request's key-value targeting; values
 * not set are left out. Built with [MutableBuilder].
 */
class AdParams private constructor(builder: MutableBuilder) {
    val adCount: Int = builder.adCount
    val contentUrl: String? = builder.contentUrl
    /**
     * This is a copy, so setters called on the builder after build() don't change these params;
     * the insertion order carries over into the bundle.
     */
    private val targeting: Map<String, String?> = builder.targeting.toMap()

    /** The targeting as request extras: one string per key set, the ad count as an int. */
    fun getAdExtrasAsBundle(): Bundle = Bundle().apply {
        for ((key, value) in targeting) {
            // Null or empty values are left out; for example, a cst of "" sends no cst key at all.
            if (!value.isNullOrEmpty()) putString(key, value)
        }
        // The ad count is always sent, under the key tile, and is 0 when it was never set.
        putInt(KEY_AD_COUNT, adCount)
    }

    class MutableBuilder {
        internal var adCount = 0
        internal var contentUrl: String? = null
        internal val targeting = LinkedHashMap<String, String?>()

        /** A builder for a new request, with this device's targeting id. */
        constructor(context: Context?) {
            // A null context stores a null id, so no dtid is sent.
            targeting[KEY_DEVICE_TARGETING_ID] = context?.let { AdUtility.getStoredDeviceTargetingId(it) }
        }

        /** A builder holding what [adParams] holds. */
        constructor(adParams: AdParams) {
            adCount = adParams.adCount
            contentUrl = adParams.contentUrl
            // The targeting is copied too, so the new builder can change it without touching
            // adParams.
            targeting.putAll(adParams.targeting)
        }

        fun setAdCount(adCount: Int) = apply { this.adCount = adCount }

        fun setContentUrl(contentUrl: String?) = apply { this.contentUrl = contentUrl }

        /** The reader's comma-separated qqid segments. */
        fun setQqid(qqid: String?) = apply { targeting[KEY_QQID] = qqid }

        /**
         * Example: HOME_FRONT is sent as home_front.
         */
        fun setPageType(pageType: AdUtility.PageType) = apply { targeting[KEY_PAGE_TYPE] = pageType.name.lowercase() }

        fun setCst(cst: String?) = apply { targeting[KEY_CST] = cst }

        /** The section path: section, subsection, topic and subtopic as far as they are set. */
        fun setSsts(ssts: Classification?) = apply {
            targeting[KEY_SSTS] = ssts?.let {
                // Stops at the first missing part: section news, subsection world, no topic and
                // subtopic x give news/world. An empty section gives an empty string, which is
                // then left out.
                listOf(it.section, it.subsection, it.topic, it.subtopic).takeWhile { part -> !part.isNullOrEmpty() }
                    .joinToString("/")
            }
        }

        fun setFrontAssignment(frontAssignment: String?) = apply { targeting[KEY_FRONT_ASSIGNMENT] = frontAssignment }

        fun setCategoryValue(categoryValue: String?) = apply { targeting[KEY_CATEGORY] = categoryValue }

        /**
         * Always sent, as true or false.
         */
        fun setHasEverLoggedIn(hasEverLoggedIn: Boolean) = apply { targeting[KEY_EVER_LOGGED_IN] = hasEverLoggedIn.toString() }

        /**
         * A timestamp of zero or below is stored as null and so is not sent.
         */
        fun setLastActiveTimestamp(lastActiveTimestamp: Long) =
            apply { targeting[KEY_LAST_ACTIVE] = lastActiveTimestamp.takeIf { it > 0 }?.toString() }

        /** Marks a test user's requests, so that its traits don't count as a reader's. */
        fun setTestUserTraitsPair(testUserTraitEnabled: Boolean) =
            apply { targeting[KEY_TEST_USER] = if (testUserTraitEnabled) "true" else null }

        /**
         * Always sent as true or false, unlike the test-user flag, which is stored as null when
         * false.
         */
        fun setIsNightMode(isNightMode: Boolean) = apply { targeting[KEY_NIGHT_MODE] = isNightMode.toString() }

        fun setSubscriberStatus(subscriberStatus: String?) = apply { targeting[KEY_SUBSCRIBER_STATUS] = subscriberStatus }

        fun setUserGuid(userGuid: String?) = apply { targeting[KEY_USER_GUID] = userGuid }

        fun setPlayerType(playerType: String?) = apply { targeting[KEY_PLAYER_TYPE] = playerType }

        fun setDeviceType(deviceType: String?) = apply { targeting[KEY_DEVICE_TYPE] = deviceType }

        /** The ad position, qualified by the device type ("phone_top"). */
        fun setPosition(position: String?) = apply { targeting[KEY_POSITION] = position }

        fun build() = AdParams(this)
    }

    /**
     * The custom targeting keys, exactly as they appear in the extras bundle.
     */
    companion object {
        const val KEY_AD_COUNT = "tile"
        const val KEY_DEVICE_TARGETING_ID = "dtid"
        const val KEY_QQID = "qqid"
        const val KEY_PAGE_TYPE = "pagetype"
        const val KEY_CST = "cst"
        const val KEY_SSTS = "ssts"
        const val KEY_FRONT_ASSIGNMENT = "front"
        const val KEY_CATEGORY = "category"
        const val KEY_EVER_LOGGED_IN = "everloggedin"
        const val KEY_LAST_ACTIVE = "lastactive"
        const val KEY_TEST_USER = "testuser"
        const val KEY_NIGHT_MODE = "nightmode"
        const val KEY_SUBSCRIBER_STATUS = "subscriber"
        const val KEY_USER_GUID = "guid"
        const val KEY_PLAYER_TYPE = "playertype"
        const val KEY_DEVICE_TYPE = "device"
        const val KEY_POSITION = "pos"
    }
}
