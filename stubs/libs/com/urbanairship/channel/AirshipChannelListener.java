// Stand-in for Airship's AirshipChannelListener (com.urbanairship.android:urbanairship-core), which
// no registry here serves: only what the app calls.
package com.urbanairship.channel;

public interface AirshipChannelListener {
    void onChannelCreated(String channelId);
}
