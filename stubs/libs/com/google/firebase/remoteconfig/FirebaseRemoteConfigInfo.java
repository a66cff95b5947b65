// Stand-in for Firebase Remote Config's fetch information (com.google.firebase:firebase-config),
// which no registry here serves: only what the app calls.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final int lastFetchStatus;

    FirebaseRemoteConfigInfo(int lastFetchStatus) {
        this.lastFetchStatus = lastFetchStatus;
    }

    /** FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS once a fetch completed, else NO_FETCH_YET. */
    public int getLastFetchStatus() {
        return lastFetchStatus;
    }
}
