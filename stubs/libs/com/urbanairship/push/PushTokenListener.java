// Stand-in for Airship's PushTokenListener (com.urbanairship.android:urbanairship-core), which no
// registry here serves: only what the app calls.
package com.urbanairship.push;

public interface PushTokenListener {
    void onPushTokenUpdated(String token);
}
