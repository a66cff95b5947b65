package com.alravik.android.news.features.notifications

import android.Manifest
import android.content.Context
import android.os.Build
import com.alravik.android.configuration.entities.AlertTag
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.base.utils.SportsPlusGupTopicUtils
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.PermissionsUtility
import com.urbanairship.PrivacyManager
import com.urbanairship.channel.AirshipChannel
import com.urbanairship.push.PushManager
import java.util.Date
import timber.log.Timber

private const val LOG_TAG = "UAAutoPilot"

/**
 * Initializes the alert tag preferences, the campaign tag and the quiet time settings from the
 * stored preferences and the Airship push settings.
 */
internal fun initNotificationPreferences(
    appContext: Context,
    allAlertTags: Collection<AlertTag>,
    privacyManager: PrivacyManager,
    pushPrefs: PushManager,
    airshipChannel: AirshipChannel,
) {
    /* ---- Begin alert tag section ------------------------------- */
    if (PermissionsUtility.hasPermission(
            appContext,
            Manifest.permission.POST_NOTIFICATIONS,
            Build.VERSION_CODES.TIRAMISU
        )
    ) {
        Timber.tag(LOG_TAG).d("allAlertTags: %s", allAlertTags)
        // Runs only while the notification permission is held. Default-on tags are seeded once per
        // pref key. Tags that need a subscription are switched off when access is gone.
        allAlertTags.forEach { alertTag ->
            if (alertTag.isOnByDefault && !PreferencesManager.containsAlertPref(
                    appContext,
                    alertTag.prefKey
                )
            ) {
                // On by default, and we need to create the preference key.
                if (!alertTag.requiresSubscription || SubscriptionManager.hasKnownAccess(
                        appContext
                    )
                ) {
                    // New default tags follow the app-level push switch, so with notifications off
                    // the stored pref starts as false.
                    val userNotificationsEnabled = pushPrefs.userNotificationsEnabled
                    PreferencesManager.setAlertPref(
                        appContext,
                        alertTag.prefKey,
                        userNotificationsEnabled
                    )
                    AlertsHelper.toggleTagDirect(
                        appContext,
                        privacyManager,
                        pushPrefs,
                        airshipChannel,
                        alertTag,
                        userNotificationsEnabled,
                        AlertsHelper.determineAlertsEnabled(appContext)
                    )
                }
            } else if (alertTag.requiresSubscription && !SubscriptionManager.hasKnownAccess(
                    appContext
                )
            ) {
                // This is a subscription tag and we lost our subscription so set the prefs
                // to false and unsubscribe
                PreferencesManager.setAlertPref(appContext, alertTag.prefKey, false)
                AlertsHelper.toggleTagDirect(
                    appContext,
                    privacyManager,
                    pushPrefs,
                    airshipChannel,
                    alertTag,
                    false,
                    AlertsHelper.determineAlertsEnabled(appContext)
                )

            }
            // Runs for every tag after the branches above, so a tag just switched off here gets no
            // local behavior scheduled.
            alertTag.localBehavior?.let {
                if (PreferencesManager.getAlertPref(appContext, alertTag.prefKey)) {
                    AlertsHelper.scheduleLocalBehavior(appContext, alertTag, true)
                }
            }
        }
    }
    // Clean up tags that have been removed or changed
    // Reset alertTags
    AlertsHelper.synchronizeAlertPrefs(airshipChannel, appContext, allAlertTags)
    /* ---- End alert tag section --------------------------------- */


    val adjustCampaignId = PreferencesManager.getAdjustCampaignId(appContext)
    AlertsHelper.addUniqueTag(adjustCampaignId)
    // Make sure we only put safe strings in UrbanAirship
    if (!adjustCampaignId.isNullOrEmpty() && !airshipChannel.tags.contains(adjustCampaignId) &&
        adjustCampaignId != "null"
    ) {
        // The tag is added only when the campaign id is non-empty, is not the literal string
        // "null", and is not already on the channel.
        airshipChannel.editTags().addTag(adjustCampaignId).apply()
    }

    /* ---- Begin sports plus specific code section --------------- */
    SportsPlusGupTopicUtils.initGupAlertsSync(appContext)
    /* ---- End sports plus specific code section ----------------- */

    /* ---- Begin Quiet Time section ------------------------------ */
    PreferencesManager.setQuietTimePref(appContext, pushPrefs.isQuietTimeEnabled)
    // Each end of Airship's interval is copied into the prefs only when it is non-null.
    val quietTimeInterval: Array<Date?>? = pushPrefs.quietTimeInterval
    quietTimeInterval?.let { dates ->
        dates[0]?.let { date -> PreferencesManager.setQuietTimeFromPref(appContext, date.time) }
        dates[1]?.let { date -> PreferencesManager.setQuietTimeToPref(appContext, date.time) }
    }
    // The interval written back to Airship comes from the stored prefs and is set only when both
    // ends are known.
    val quietTimeDates =
        PreferencesManager.getQuietTimeInterval(appContext, quietTimeInterval)
    val fromDate = quietTimeDates[0]
    val toDate = quietTimeDates[1]
    if (fromDate != null && toDate != null) {
        pushPrefs.setQuietTimeInterval(fromDate, toDate)
    }
    /* ---- End Quiet Time section -------------------------------- */
}
