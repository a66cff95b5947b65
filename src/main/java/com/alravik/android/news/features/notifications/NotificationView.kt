/*
 * Turns DisplayOptions into posted notifications. display picks the title, text, id and target
 * intent for each kind and hands them to show. show wraps the target in PendingIntents and, when
 * the push carries an Airship bundle, sends the tap and the dismissal through broadcasts for
 * Airship's tracking. All topic alerts share TOPIC_NOTIFICATION_ID, so each one replaces the last,
 * and cancelling that id also clears CurrentTopicNotification. Every PendingIntent uses the
 * notification id as its request code.
 */
package com.alravik.android.news.features.notifications

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.utils.StringTags
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationProxyActivity
import com.urbanairship.push.PushManager
import java.util.Collections

/**
 * Shows the notifications of push alerts. A tap or a dismissal goes to NotificationReceiver,
 * which hands it to Airship (for its open and dismiss tracking) before the screen opens.
 */
object NotificationView {
    /** The id of the followed-topic notification, which each topic alert replaces. */
    const val TOPIC_NOTIFICATION_ID = 42

    /** The ids of the content notifications shown since the app started. */
    val activeContentNotifications: MutableSet<Int> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Content notifications use the push's own id; crossword ones pass the alertId as their text
     * and open the puzzle link inside this app; topic notifications first record their image URL
     * in CurrentTopicNotification.
     */
    fun display(context: Context, options: DisplayOptions) {
        when (options) {
            is DisplayOptions.ContentDisplayOptions -> show(
                context, options.id, options.hat, options.headline,
                contentTarget(context, options.contentId, options.deepLinkUrl, options.associatedUrl),
                options.uaBundle
            )
            is DisplayOptions.CrosswordDisplayOptions -> show(
                context, options.id, options.headline, options.alertId,
                Intent(Intent.ACTION_VIEW, Uri.parse(options.associatedUrl)).setPackage(context.packageName),
                null
            )
            is DisplayOptions.FollowTopics -> {
                // This sets the field in memory only; CurrentTopicNotification.save is what
                // persists it.
                CurrentTopicNotification.imageUrl = options.imageUrl
                // The deep link is passed as contentTarget's contentId, so a non-empty one is
                // opened as an article id; an empty one falls through to the plain navigation
                // screen, and a null one opens its mytopics section.
                val target = if (options.deepLink != null) contentTarget(context, options.deepLink, null, null)
                    else Intent(context, ActivityNavigation::class.java).putExtra(StringTags.SECTION, "mytopics")
                show(context, TOPIC_NOTIFICATION_ID, options.topic, options.text, target, options.uaBundle)
            }
        }
    }

    /** Takes a notification away, as when an alert's content moves out of the topic notification. */
    fun cancel(context: Context, notificationId: Int) {
        NotificationManagerCompat.from(context).cancel(notificationId)
        // Only the topic notification has shared state to reset, so a later topic alert starts
        // again from INACTIVE.
        if (notificationId == TOPIC_NOTIFICATION_ID) {
            CurrentTopicNotification.clear(context)
        }
    }

    /**
     * The intent that lets Airship see a notification opened (or dismissed) and then sends
     * [contentIntent].
     */
    fun wrapIntentForUrbanAirshipAnalytics(
        context: Context,
        contentIntent: PendingIntent,
        isDelete: Boolean,
        uaBundle: Bundle?,
        notificationId: Int
    ): Intent = Intent(context, NotificationProxyActivity::class.java)
        .setAction(if (isDelete) PushManager.ACTION_NOTIFICATION_DISMISSED else PushManager.ACTION_NOTIFICATION_RESPONSE)
        .putExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE, uaBundle)
        .putExtra(PushManager.EXTRA_NOTIFICATION_ID, notificationId)
        .putExtra(PushManager.EXTRA_NOTIFICATION_INTENT, contentIntent)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** The article, else the deep link in the app, else the linked page. */
    private fun contentTarget(context: Context, contentId: String?, deepLinkUrl: String?, associatedUrl: String?): Intent =
        when {
            // Order matters: a non-null, non-empty content id wins over both URLs; the deep link
            // is pinned to this package, while the associated URL may open in any app that handles
            // it.
            !contentId.isNullOrEmpty() -> ActivityArticle.getAssetListLaunchIntent(context, contentId, listOf(contentId), null)
            deepLinkUrl != null -> Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl)).setPackage(context.packageName)
            associatedUrl != null -> Intent(Intent.ACTION_VIEW, Uri.parse(associatedUrl))
            else -> Intent(context, ActivityNavigation::class.java)
        }

    @SuppressLint("MissingPermission")
    private fun show(context: Context, id: Int, title: String?, text: String?, target: Intent, uaBundle: Bundle?) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and intent, so a repeated id gets the new target; FLAG_IMMUTABLE keeps them
        // from being changed by the sender.
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        // NEW_TASK is needed because the activity is started from a notification, outside any of
        // the app's tasks.
        val targetIntent = PendingIntent.getActivity(context, id, target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags)
        val cancelledIntent = PendingIntent.getBroadcast(context, id, createNotificationCancelledIntent(context, id), flags)
        // With an Airship bundle, both the tap and the dismissal go through broadcasts that carry
        // the wrapped intent; without one, the tap uses the indirect intent and the dismissal the
        // plain cancelled broadcast.
        val (open, delete) = if (uaBundle != null) {
            PendingIntent.getBroadcast(context, id, getPushAlertIndirectUAIntent(context, targetIntent, uaBundle, false, id), flags) to
                PendingIntent.getBroadcast(context, id, getPushAlertIndirectUAIntent(context, cancelledIntent, uaBundle, true, id), flags)
        } else {
            getIndirectIntent(context, targetIntent, id) to cancelledIntent
        }
        // setAutoCancel removes the notification on tap, which fires the open intent; a swipe
        // fires the delete intent instead.
        val notification = NotificationCompat.Builder(context, AlravikNewsUAAutoPilot.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(open)
            .setDeleteIntent(delete)
            .setAutoCancel(true)
            // Alerts in the reader's quiet time (Airship's, set from settings) arrive silently.
            .setSilent(UAirship.shared().pushManager.isInQuietTime)
            .build()
        // Posting with an existing id replaces that notification, which is how each topic alert
        // takes the place of the last.
        NotificationManagerCompat.from(context).notify(id, notification)
    }
}
