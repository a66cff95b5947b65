// Stand-in for Airship's PushNotificationStatusListener (com.urbanairship.android:urbanairship-core),
// which no registry here serves: only what the app calls.
package com.urbanairship.push;

public interface PushNotificationStatusListener {
    void onChange(PushNotificationStatus status);
}
