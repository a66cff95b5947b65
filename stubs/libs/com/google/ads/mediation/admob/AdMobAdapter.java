// Stand-in for the Google Mobile Ads SDK's AdMob adapter class (play-services-ads 20 or later; the
// registry here serves only 19.0.1): requests key their extras bundle by it.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
