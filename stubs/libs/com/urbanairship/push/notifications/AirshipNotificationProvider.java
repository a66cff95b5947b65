// Stand-in for Airship's AirshipNotificationProvider (com.urbanairship.android:urbanairship-core),
// which no registry here serves: only what the app calls and overrides. Left as is, it shows a
// push's title and alert on the configured channel.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.PushMessage;

public class AirshipNotificationProvider {
    private final AirshipConfigOptions configOptions;

    public AirshipNotificationProvider(Context context, AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    public NotificationArguments onCreateNotificationArguments(Context context, PushMessage message) {
        return NotificationArguments.newBuilder(message)
                .setNotificationChannelId(configOptions.notificationChannel)
                .setNotificationId(message.getNotificationTag(), message.hashCode())
                .build();
    }

    public NotificationResult onCreateNotification(Context context, NotificationArguments arguments) {
        PushMessage message = arguments.getMessage();
        // A push with no alert is still built here; Airship's provider cancels it instead.
        Notification notification = new NotificationCompat.Builder(context, arguments.getNotificationChannelId())
                .setContentTitle(message.getTitle())
                .setContentText(message.getAlert())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .build();
        return NotificationResult.notification(notification);
    }

    public void onNotificationCreated(Context context, Notification notification, NotificationArguments arguments) {
    }
}
