// Stand-in for Airship's NotificationResult (com.urbanairship.android:urbanairship-core), which no
// registry here serves: the notification a provider made.
package com.urbanairship.push.notifications;

import android.app.Notification;

public class NotificationResult {
    private final Notification notification;

    private NotificationResult(Notification notification) {
        this.notification = notification;
    }

    public static NotificationResult notification(Notification notification) {
        return new NotificationResult(notification);
    }

    public Notification getNotification() {
        return notification;
    }
}
