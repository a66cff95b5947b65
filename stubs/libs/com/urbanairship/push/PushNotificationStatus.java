// Stand-in for Airship's PushNotificationStatus (com.urbanairship.android:urbanairship-core), which
// no registry here serves: whether the app asks for notifications and whether the system allows them.
package com.urbanairship.push;

public class PushNotificationStatus {
    private final boolean userNotificationsEnabled;
    private final boolean notificationsAllowed;

    public PushNotificationStatus(boolean userNotificationsEnabled, boolean notificationsAllowed) {
        this.userNotificationsEnabled = userNotificationsEnabled;
        this.notificationsAllowed = notificationsAllowed;
    }

    public boolean isUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public boolean areNotificationsAllowed() {
        return notificationsAllowed;
    }
}
