/*
 * Turns incoming Airship push messages into notifications that NotificationView displays, instead
 * of letting Airship draw them. Each message gets a notification channel and an ID built from its
 * tag. onCreateNotification collects the alert tags whose preferences are switched on and combines
 * them with the app configuration and API environment into a UAPayload.Configs. It passes that
 * config and the message to OptionsBuilder, along with callbacks to display, cancel and look up
 * topics. When the payload is a follow-topics one, the current topic state is restored before
 * build and saved after it.
 */
package com.alravik.android.news.features.notifications

import android.app.Notification
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper
import com.alravik.android.news.features.base.utils.AlertTagsManager
import com.alravik.android.news.features.base.utils.FollowedTopicUtil
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage
import com.urbanairship.push.notifications.AirshipNotificationProvider
import com.urbanairship.push.notifications.NotificationArguments
import com.urbanairship.push.notifications.NotificationResult

class AlravikNewsNotificationProvider(
    context: Context,
    airshipConfigOptions: AirshipConfigOptions
) : AirshipNotificationProvider(context, airshipConfigOptions) {

    override fun onCreateNotificationArguments(
        context: Context,
        message: PushMessage
    ): NotificationArguments {
        // Every notification goes on the shared CHANNEL_ID channel. The message's notification tag
        // is paired with the fixed ID 0, so two pushes carrying the same tag produce the same
        // tag/ID pair.
        return NotificationArguments.newBuilder(message)
            .setNotificationChannelId(AlravikNewsUAAutoPilot.CHANNEL_ID)
            .setNotificationId(message.notificationTag, 0)
            .build()
    }

    override fun onCreateNotification(
        context: Context,
        arguments: NotificationArguments
    ): NotificationResult {

        val message = arguments.message

        Log.d(TAG, "onCreateNotification: $message")

        val applicationContext = UAirship.getApplicationContext()
        val appConfig = ApplicationConfiguration.getAppConfig(applicationContext)
        val allAlertTags = ArrayList<String>()
        // Only alert tags whose boolean preference is true are added, by their internal name. If
        // none are selected, the config gets an empty list.
        for (tagName in AlertTagsManager.getAllAlertTags(context).values) {
            val tagSelected =
                PreferencesSynchKeeper.getBooleanPreference(context, tagName.prefKey)
            if (tagSelected)
                allAlertTags.add(tagName.internalName)
        }

        val config = UAPayload.Configs(
            ApiEnvironmentManager.isProduction(applicationContext),
            appConfig.isFollowTopicsEnabled,
            appConfig.fireFlyConfig.isPremiumPaywallEnabled,
            appConfig.segmentPriority,
            appConfig.isForSubscribersHatEnabled,
            ApiEnvironmentManager.getApiEnvironment(applicationContext),
            allAlertTags
        )


        OptionsBuilder(message, config)
            .apply {
                // CurrentTopicNotification is restored from the followed-topics list before build
                // and saved after it, so build sees the stored topic state and any change it makes
                // is kept.
                if (payload.isFollowTopics) {
                    val followedTopicsList =
                        PreferencesManager.getFollowedTopicsList(
                            context
                        )
                    CurrentTopicNotification.restore(context, followedTopicsList)
                }
            }
            .build({ displayOptions ->

                fun PushMessage.isEnewspaperNotification(): Boolean {
                    // The check is case-sensitive. An action with a null string counts as not
                    // matching.
                    val containsENewspaperString = this.actions.values.any {
                        it.string?.contains("enewspaper") == true
                    }
                    return containsENewspaperString
                }

                if (message.isEnewspaperNotification() &&
                    !SubscriptionManager.hasKnownAccess(context)
                ) {
                    // This returns only from the display lambda. The notification is skipped, but
                    // build still returns, and the save step below still runs.
                    return@build
                }
                NotificationView.display(applicationContext, displayOptions)

            }, { notificationId ->
                NotificationView.cancel(applicationContext, notificationId)
            }, { tags ->
                FollowedTopicUtil.findTopicsByTags(applicationContext, tags)
            }).apply {
                if (payload.isFollowTopics) {
                    CurrentTopicNotification.save(applicationContext)
                }
            }

        // Always return an empty notification; the visible one is shown by NotificationView
        val notification =
            NotificationCompat.Builder(context, AlravikNewsUAAutoPilot.CHANNEL_ID).build()

        return NotificationResult.notification(notification)
    }

    /**
     * The empty body replaces the base class behaviour, so the placeholder notification returned
     * above gets no further handling here.
     */
    override fun onNotificationCreated(
        context: Context,
        notification: Notification,
        arguments: NotificationArguments
    ) {
    }

    companion object {
        private val TAG = "Airship"
    }
}
