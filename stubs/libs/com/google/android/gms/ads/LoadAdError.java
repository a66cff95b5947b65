// Stand-in for the Google Mobile Ads SDK's LoadAdError (play-services-ads 20 or later; the
// registry here serves only 19.0.1): only what the app calls.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
