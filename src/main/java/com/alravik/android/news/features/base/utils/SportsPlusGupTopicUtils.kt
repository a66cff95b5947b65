/*
 * Keeps the signed-in reader's followed sports fronts in a shared list and keeps the push tags in
 * step with it. initGupAlertsSync replaces the list from the GUP bucket and then enables alerts
 * for each front. setAlertState changes tags only for fronts in the configured allow list.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.configuration.entities.FollowableTopicConfig
import com.alravik.android.content.gup.entities.GupSportsPlusTopicPrefs
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.utils.GupBucketUtil
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The sports fronts a signed-in reader follows, as kept in their GUP bucket, and the fronts that can
 * be followed (the allow list: the configuration's followable topics).
 */
object SportsPlusGupTopicUtils {

    /** The reader's followed fronts, in their order; empty when signed out. */
    @JvmStatic
    var currentUserGupTopicPrefs: MutableList<GupSportsPlusTopicPrefs> = mutableListOf()

    @JvmStatic
    fun getAllowList(context: Context): List<FollowableTopicConfig> =
        ApplicationConfiguration.getAppConfig(context).followableTopicConfigs

    @JvmStatic
    fun hasAllowList(context: Context): Boolean = getAllowList(context).isNotEmpty()

    /** Turns the push alerts of an allowed front on or off (its push tag is the front's id). */
    @JvmStatic
    fun setAlertState(topicId: String, context: Context, enabled: Boolean) {
        // Fronts outside the allow list are ignored in both directions, so their tags are neither
        // added nor removed here.
        if (getAllowList(context).none { it.front == topicId }) {
            return
        }
        if (enabled) AlertsHelper.addUniqueTag(topicId) else AlertsHelper.removeUniqueTag(topicId)
    }

    /**
     * Reads the followed fronts of the signed-in reader from GUP, and turns on the alerts of those
     * in the allow list; signed out, there are none.
     */
    @JvmStatic
    fun initGupAlertsSync(context: Context) {
        // When signed out, the list is reset and no tags change, so tags set earlier remain.
        if (!SubscriptionManager.isLoggedIn(context)) {
            currentUserGupTopicPrefs = mutableListOf()
            return
        }
        // The list is replaced inside the callback and keeps its old value until the bucket state
        // arrives. A missing response or missing attributes give an empty list.
        GupBucketUtil.getCurrentBucketState(context) { buckets ->
            currentUserGupTopicPrefs = buckets.response?.attributes?.sptPrefs.orEmpty().toMutableList()
            // Alerts are only switched on here. Fronts that are no longer followed keep whatever
            // tags they had.
            currentUserGupTopicPrefs.forEach { setAlertState(it.frontId, context, true) }
        }
    }
}
