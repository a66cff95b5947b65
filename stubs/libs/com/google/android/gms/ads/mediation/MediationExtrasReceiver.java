// Stand-in for the Google Mobile Ads SDK's mediation adapter marker (play-services-ads 20 or later;
// the registry here serves only 19.0.1).
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
