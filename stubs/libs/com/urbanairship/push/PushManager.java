// Stand-in for Airship's PushManager (com.urbanairship.android:urbanairship-core), which no registry
// here serves: only what the app calls, and processPush, where a push handed to Airship (by a test
// here; by FCM on a device) comes in. The push goes to the notification provider as Airship hands
// it over: arguments, then the notification, which is posted when notifications are on and it can
// be shown (it has an icon); in quiet time it is posted silently. Listeners then hear of it.
package com.urbanairship.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.notifications.AirshipNotificationProvider;
import com.urbanairship.push.notifications.NotificationArguments;
import com.urbanairship.push.notifications.NotificationResult;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    /** The proxy's actions and extras: a notification opened or dismissed, and its push and intent. */
    public static final String ACTION_NOTIFICATION_RESPONSE = "com.urbanairship.push.NOTIFICATION_RESPONSE";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.NOTIFICATION_DISMISSED";
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "push_message_bundle";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_NOTIFICATION_INTENT = "notification_intent";

    private final Context context;
    private final AirshipConfigOptions configOptions;
    private final List<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    private final List<PushTokenListener> pushTokenListeners = new CopyOnWriteArrayList<>();
    private final List<PushNotificationStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private AirshipNotificationProvider notificationProvider;
    private NotificationListener notificationListener;
    private boolean userNotificationsEnabled;
    private boolean quietTimeEnabled;
    private Date[] quietTimeInterval;

    public PushManager(Context context, AirshipConfigOptions configOptions) {
        this.context = context.getApplicationContext();
        this.configOptions = configOptions;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public boolean isUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        boolean changed = userNotificationsEnabled != enabled;
        userNotificationsEnabled = enabled;
        if (changed) {
            PushNotificationStatus status = new PushNotificationStatus(enabled,
                    NotificationManagerCompat.from(context).areNotificationsEnabled());
            for (PushNotificationStatusListener listener : statusListeners) {
                listener.onChange(status);
            }
        }
    }

    public boolean isQuietTimeEnabled() {
        return quietTimeEnabled;
    }

    public void setQuietTimeEnabled(boolean enabled) {
        quietTimeEnabled = enabled;
    }

    /** Start and end of quiet time (only their time of day counts), or null when none was set. */
    public Date[] getQuietTimeInterval() {
        return quietTimeInterval == null ? null : quietTimeInterval.clone();
    }

    public void setQuietTimeInterval(Date startTime, Date endTime) {
        quietTimeInterval = new Date[] { startTime, endTime };
    }

    public AirshipNotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    public void setNotificationProvider(AirshipNotificationProvider provider) {
        notificationProvider = provider;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    /**
     * Kept but never called here, since no push token is ever got; Airship tells these listeners
     * when FCM gives one.
     */
    public void addPushTokenListener(PushTokenListener listener) {
        pushTokenListeners.add(listener);
    }

    public void addNotificationStatusListener(PushNotificationStatusListener listener) {
        statusListeners.add(listener);
    }

    @SuppressLint("MissingPermission")
    public void processPush(PushMessage message) {
        boolean posted = false;
        AirshipNotificationProvider provider = notificationProvider != null
                ? notificationProvider : new AirshipNotificationProvider(context, configOptions);
        NotificationArguments arguments = provider.onCreateNotificationArguments(context, message);
        NotificationResult result = provider.onCreateNotification(context, arguments);
        Notification notification = result.getNotification();
        // The privacy manager is not checked here, unlike Airship, which drops a push while its
        // push feature is off.
        if (notification != null && userNotificationsEnabled && notification.getSmallIcon() != null) {
            if (isInQuietTime()) {
                notification.sound = null;
                notification.vibrate = null;
                notification.defaults = 0;
            }
            provider.onNotificationCreated(context, notification, arguments);
            NotificationManagerCompat.from(context)
                    .notify(arguments.getNotificationTag(), arguments.getNotificationId(), notification);
            posted = true;
            if (notificationListener != null) {
                notificationListener.onNotificationPosted(new NotificationInfo(message, arguments.getNotificationId()));
            }
        }
        for (PushListener listener : pushListeners) {
            listener.onPushReceived(message, posted);
        }
    }

    /** Tells the notification listener that a notification was opened (or dismissed). */
    void onNotificationResponse(NotificationInfo info, boolean dismissed) {
        if (notificationListener == null) {
            return;
        }
        if (dismissed) {
            notificationListener.onNotificationDismissed(info);
        } else {
            // The listener's answer is dropped here; in Airship, false lets it start the app's
            // launch activity.
            notificationListener.onNotificationOpened(info);
        }
    }

    /** Whether quiet time is on and the time of day now falls inside its interval. */
    public boolean isInQuietTime() {
        if (!quietTimeEnabled || quietTimeInterval == null || quietTimeInterval[0] == null || quietTimeInterval[1] == null) {
            return false;
        }
        int now = minuteOfDay(new Date());
        int start = minuteOfDay(quietTimeInterval[0]);
        int end = minuteOfDay(quietTimeInterval[1]);
        return start <= end ? now >= start && now < end : now >= start || now < end;
    }

    private static int minuteOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
