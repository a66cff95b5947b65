// Stand-in for the Google Mobile Ads SDK's entry point (play-services-ads 20 or later; the
// registry here serves only 19.0.1): initialization only notes that it happened.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
