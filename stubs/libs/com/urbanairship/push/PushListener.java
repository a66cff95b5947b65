// Stand-in for Airship's PushListener (com.urbanairship.android:urbanairship-core), which no
// registry here serves: only what the app calls.
package com.urbanairship.push;

public interface PushListener {
    void onPushReceived(PushMessage message, boolean notificationPosted);
}
