/*
 * Sends taps and dismissals of notifications through one broadcast receiver. The builder functions
 * put a target PendingIntent, a notification id and flags into intent extras, and onReceive reads
 * them back by the same StringTags keys, so the keys must match on both sides. A cancel intent
 * only clears the notification's bookkeeping. Any other intent forwards its target, either wrapped
 * with the Airship bundle or sent as it is.
 */
package com.alravik.android.news.features.notifications

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import com.alravik.android.utils.StringTags
import com.alravik.android.utils.addMainThreadTask
import dagger.hilt.EntryPoints
import java.util.UUID

/**
 * Gets the taps and dismissals of push notifications (see getIndirectIntent and
 * getPushAlertIndirectUAIntent). A push's tap or dismissal goes through Airship on to its target;
 * the dismissal's own intent (ACTION_DELETE) ends the notification's bookkeeping.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing id reads as 0.
        val notificationId = intent.getIntExtra(StringTags.ALERT_NOTIFICATION_ID, 0)
        // Only createNotificationCancelledIntent sets both the delete action and ALERT_CANCEL. An
        // Airship intent built with isDelete true has no action, so it falls through and is
        // forwarded.
        if (intent.action == Intent.ACTION_DELETE && intent.getBooleanExtra(StringTags.ALERT_CANCEL, false)) {
            NotificationView.activeContentNotifications.remove(notificationId)
            // Only the topic notification also clears the stored current topic.
            if (notificationId == NotificationView.TOPIC_NOTIFICATION_ID) {
                CurrentTopicNotification.clear(context)
            }
            return
        }
        // Without a target there is nothing to forward, so the broadcast is dropped silently.
        val targetIntent = IntentCompat.getParcelableExtra(intent, StringTags.ALERT_TARGET_INTENT, PendingIntent::class.java)
            ?: return
        val uaBundle = intent.getBundleExtra(StringTags.ALERT_UA_BUNDLE)
        // Whether the Airship bundle is present decides the path: with it, the target is wrapped
        // for analytics; without it, the target is sent directly.
        if (uaBundle != null) {
            val isDelete = intent.getBooleanExtra(StringTags.ALERT_ACTION_IS_DELETE, false)
            sendIntentAfterInitialization(context, targetIntent, isDelete, uaBundle, notificationId)
        } else {
            sendIntentAfterInitialization(targetIntent)
        }
    }
}

private fun getEntryPoint(context: Context) =
    EntryPoints.get(context.applicationContext, NotificationEntryPoint::class.java)

fun createNotificationCancelledIntent(context: Context, notificationId: Int) =
    Intent(context.applicationContext, NotificationReceiver::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Intent.ACTION_DELETE
            putExtra(StringTags.ALERT_CANCEL, true)
            putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId)
        }

/**
 * Returns a plain Intent rather than a PendingIntent, so the caller must wrap it. The random
 * category keeps each one distinct.
 */
internal fun getPushAlertIndirectUAIntent(
    context: Context,
    targetIntent: PendingIntent,
    uaBundle: Bundle,
    isDelete: Boolean,
    notificationId: Int
) = Intent(context, NotificationReceiver::class.java)
    .putExtra(StringTags.ALERT_UA_BUNDLE, uaBundle)
    .putExtra(StringTags.ALERT_TARGET_INTENT, targetIntent)
    .putExtra(StringTags.ALERT_ACTION_IS_DELETE, isDelete)
    .putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId)
    .addCategory(UUID.randomUUID().toString()
)

fun getIndirectIntent(
    context: Context,
    targetIntent: PendingIntent,
    notificationId: Int
): PendingIntent {
    // A random category keeps each intent distinct so pending intents are not merged
    val indirectIntent =
        Intent(context, NotificationReceiver::class.java)
            .putExtra(StringTags.ALERT_TARGET_INTENT, targetIntent)
            .putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId)
            .addCategory(UUID.randomUUID().toString())

    // Every call uses request code 0, so only the random category keeps these from matching one
    // another. FLAG_IMMUTABLE stops the sender from filling in the extras set here.
    return PendingIntent.getBroadcast(
        context,
        0,
        indirectIntent,
        PendingIntent.FLAG_IMMUTABLE
    )
}

fun sendIntentAfterInitialization(
    context: Context,
    contentIntent: PendingIntent,
    isDelete: Boolean?,
    uaBundle: Bundle?,
    notificationId: Int
) {
    // A null isDelete counts as false.
    val getwrappedIntent = NotificationView.wrapIntentForUrbanAirshipAnalytics(
        context,
        contentIntent,
        isDelete ?: false,
        uaBundle,
        notificationId
    )
    // The controller comes from the Hilt entry point on the application context.
    val airshipController = getEntryPoint(context).urbanAirshipController
    airshipController.broadcastAfterAirshipInitialization(getwrappedIntent)
}

fun sendIntentAfterInitialization(contentIntent: PendingIntent) {
    // The send is posted as a main-thread task rather than run inline.
    addMainThreadTask {
        try {
            // A cancelled target is ignored, so tapping a stale notification does nothing.
            contentIntent.send()
        } catch (_: PendingIntent.CanceledException) {
        }
    }
}
