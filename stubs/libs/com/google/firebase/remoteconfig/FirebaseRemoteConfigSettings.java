// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config), which no
// registry here serves: only what the app calls. The app builds the default settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
