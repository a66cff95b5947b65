// Stand-in for Airship's PrivacyManager (com.urbanairship.android:urbanairship-core), which no
// registry here serves: only what the app calls. Features are bits of a mask.
package com.urbanairship;

public class PrivacyManager {
    /**
     * Kept only in memory here; Airship stores it across launches.
     */
    private int enabledFeatures;

    public synchronized void enable(int... features) {
        for (int feature : features) {
            enabledFeatures |= feature;
        }
    }

    public synchronized int getEnabledFeatures() {
        return enabledFeatures;
    }
}
