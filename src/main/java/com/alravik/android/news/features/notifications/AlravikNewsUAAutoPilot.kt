package com.alravik.android.news.features.notifications

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.PermissionsUtility
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.automation.InAppAutomation
import com.urbanairship.channel.AirshipChannelListener
import com.urbanairship.iam.InAppMessage
import com.urbanairship.iam.InAppMessageListener
import com.urbanairship.iam.ResolutionInfo
import com.urbanairship.iam.banner.BannerDisplayContent
import com.urbanairship.iam.fullscreen.FullScreenDisplayContent
import com.urbanairship.iam.html.HtmlDisplayContent
import com.urbanairship.iam.modal.ModalDisplayContent
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener
import com.urbanairship.push.PushListener
import com.urbanairship.push.PushMessage
import com.urbanairship.push.PushNotificationStatus
import com.urbanairship.push.PushNotificationStatusListener
import com.urbanairship.push.PushTokenListener
import dagger.hilt.EntryPoints
import okhttp3.internal.toHexString
import timber.log.Timber

class AlravikNewsUAAutoPilot: Autopilot() {

    private lateinit var uaController: UrbanAirshipController

    /**
     * UAirship API is ready for use
     *
     * @param airship to use for interaction.
     */
    override fun onAirshipReady(airship: UAirship) {

        val ePoint = EntryPoints.get(
            UAirship.getApplicationContext(), AutoPilotEntryPoint::class.java) as AutoPilotEntryPoint

        uaController = ePoint.urbanAirshipController


        val preferencesRepository = ePoint.preferencesRepository

        // The channel id can still be null here. In that case it is stored later by
        // AirshipListener.onChannelCreated.
        airship.channel.id?.let {
            ePoint.preferencesRepository.setUaChannelId(it)
        }
        val pushListener = AirshipListener(preferencesRepository)

        // Sync notification opt-in with the POST_NOTIFICATIONS permission, then register
        // the notification provider and listeners
        with(airship.pushManager) {
            // Notification opt-in follows the POST_NOTIFICATIONS permission, which is checked
            // against TIRAMISU as the first API level that requires it. The opt-in is set again on
            // every launch, so revoking the permission turns Airship notifications off too.
            isUserNotificationsEnabled = PermissionsUtility.hasPermission(
                UAirship.getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS,
                Build.VERSION_CODES.TIRAMISU)
            // Without this provider Airship would draw its own notifications.
            // AlravikNewsNotificationProvider sends display through NotificationView instead.
            notificationProvider = AlravikNewsNotificationProvider(
                UAirship.getApplicationContext(), airship.airshipConfigOptions
            )
            // One AirshipListener instance handles push, token, notification, status and channel
            // callbacks. Since the instance is shared, any state it gains is shared by all of
            // them.
            addPushListener(pushListener)
            addPushTokenListener(pushListener)
            notificationListener = pushListener
            addNotificationStatusListener(pushListener)

        }
        airship.channel.addChannelListener(pushListener)
        airship.apply {
            val enabledFeatures = airship.privacyManager.enabledFeatures
            Timber.tag("UAAutoPilot").d("Enabled features: ${enabledFeatures.toHexString()}")
        }
        // The contact is identified by the anonymous subscription id. When there is no such id, an
        // empty string is passed.
        airship.contact
            .identify(SubscriptionManager.getAnonymousId(UAirship.getApplicationContext()) ?: "")
        // The controller is set up only after the provider and listeners are registered, so pushes
        // that arrive during setup are already handled by the custom provider.
        uaController.urbanAirshipInitialization(airship)
        InAppAutomation.shared().inAppMessageManager.addListener(object : InAppMessageListener {
            override fun onMessageDisplayed(messageId: String, message: InAppMessage) {
                // The analytics label depends on the message type. Banner, fullscreen and modal
                // use the body text, and html uses the URL. Unknown types, or content without a
                // body, give an empty string.
                val displayName = when(message.type) {
                    "banner" -> (message.displayContent as BannerDisplayContent?)?.body?.text ?: ""
                    "fullscreen" ->
                        (message.displayContent as FullScreenDisplayContent?)?.body?.text ?: ""
                    "modal" -> (message.displayContent as ModalDisplayContent?)?.body?.text ?: ""
                    "html" -> (message.displayContent as HtmlDisplayContent?)?.url ?: ""
                    else -> ""
                }
                AnalyticsUtility.gaInAppMessage(
                    UAirship.getApplicationContext(), displayName )
            }

            override fun onMessageFinished(
                messageId: String,
                message: InAppMessage,
                resolutionInfo: ResolutionInfo
            ) {}

        })
        // The base Autopilot call comes last, after all listeners are attached.
        super.onAirshipReady(airship)
    }

    /**
     * Builds the Airship config options. On non-Amazon builds the named Firebase app used for
     * FCM is initialized first.
     */
    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {
        // Amazon builds skip Firebase entirely. Every other build has to create the named Firebase
        // app before Airship reads setFcmFirebaseAppName; otherwise FCM registration cannot find
        // the app.
        if(!Utils.isAmazonBuild()) {
            // The same production flag picks both the GCM sender id and the Airship production
            // keys, so Firebase and Airship always point at matching environments.
            val isFirebaseBuild = PreferencesManager.getIsUrbanAirshipInProduction(context)
            val options = FirebaseOptions.Builder()
                    .setProjectId(context.getString(R.string.project_id))
                    .setApplicationId(context.getString(R.string.google_app_id))
                    .setApiKey(context.getString(R.string.google_api_key))
                    .setGcmSenderId(if (isFirebaseBuild) context.getString(R.string.gcmSender) else context.getString(R.string.gcm_defaultSenderId))
                    .build()
            FirebaseApp.initializeApp(context, options, context.getString(R.string.firebase_app))
        }
        return AirshipConfigOptions.Builder()
            .setInProduction(PreferencesManager.getIsUrbanAirshipInProduction(context))
            .setDevelopmentAppKey(context.getString(R.string.developmentAppKey))
            .setDevelopmentAppSecret(context.getString(R.string.developmentAppSecret))
            .setProductionAppKey(context.getString(R.string.productionAppKey))
            .setProductionAppSecret(context.getString(R.string.productionAppSecret))
            .setUrlAllowList(arrayOf("*"))
            .setFcmFirebaseAppName(context.getString(R.string.firebase_app))
            .setNotificationChannel(CHANNEL_ID)
            .build()
    }

    /**
     * This is resolved through Hilt EntryPoints because Autopilot is created by Airship and cannot
     * receive constructor injection.
     */
    interface AutoPilotEntryPoint {
        val preferencesRepository: IPreferencesRepository
        val urbanAirshipController: UrbanAirshipController
    }
    @SuppressLint("UnknownNullness")
    class AirshipListener(private val preferencesRepository: IPreferencesRepository): PushListener,
        NotificationListener,
        PushTokenListener,
        AirshipChannelListener,
        PushNotificationStatusListener {
        /**
         * This reads the Airship application context, so the listener must only be created after
         * Airship has taken off.
         */
        val appContext: Context = UAirship.getApplicationContext()

        companion object {
            private const val TAG = "AirshipListener"
        }

        /**
         * Called when an Airship channel is created; stores the channel ID.
         *
         * @param channelId The channel ID.
         */
        override fun onChannelCreated(channelId: String) {
            // This also covers channels that did not exist yet when onAirshipReady ran.
            preferencesRepository.setUaChannelId(channelId)
        }

        /**
         * Called when a push message is received.
         *
         * @param message The push message.
         * @param notificationPosted `true` if a notification was posted or updated,
         * otherwise `false`.
         */
        override fun onPushReceived(message: PushMessage, notificationPosted: Boolean) {

        }

        /**
         * Called when a notification background action button is triggered.
         *
         * @param notificationInfo The notification info.
         * @param actionButtonInfo The action button info.
         */
        override fun onNotificationBackgroundAction(
            notificationInfo: NotificationInfo,
            actionButtonInfo: NotificationActionButtonInfo
        ) {

        }

        /**
         * Called when the user opens a push notification.
         *
         * @param notificationInfo The notification info.
         * @return `true` if the listener consumed the notification, otherwise `false`.
         */
        override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {

            // Returning false leaves the open action to Airship's default handling.
            return false
        }

        /**
         * Called when a notification is posted.
         *
         * @param notificationInfo The notification info.
         */
        override fun onNotificationPosted(notificationInfo: NotificationInfo) {

        }

        /**
         * Called when a notification is opened from a foreground action button.
         *
         * @param notificationInfo The notification info.
         * @param actionButtonInfo The action button info.
         */
        override fun onNotificationForegroundAction(
            notificationInfo: NotificationInfo,
            actionButtonInfo: NotificationActionButtonInfo
        ): Boolean {
            // Returning false lets Airship run the button's default foreground behaviour.
            return false
        }

        /**
         * Called when a notification is dismissed.
         *
         * @param notificationInfo The notification info.
         */
        override fun onNotificationDismissed(notificationInfo: NotificationInfo) {

        }

        /**
         * Called when the push token is created or updated.
         *
         * @param token The push token.
         */
        override fun onPushTokenUpdated(token: String) {

        }

        override fun onChange(status: PushNotificationStatus) {}
    }

    /**
     * This id matches Airship's default channel name. Both the config options and every
     * notification built here use it, so changing it moves all notifications to a different
     * channel.
     */
    companion object {
        // Notification channel used for all Airship notifications
        const val CHANNEL_ID = "com.urbanairship.default"
    }
}
