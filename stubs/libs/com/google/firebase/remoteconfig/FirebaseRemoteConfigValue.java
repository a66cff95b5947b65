// Stand-in for a Firebase Remote Config value (com.google.firebase:firebase-config), which no
// registry here serves: only what the app calls.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /** The value as text; "" for a key with no value. */
    public String asString() {
        return value != null ? value : "";
    }
}
