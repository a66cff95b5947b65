// Stand-in for the Google Mobile Ads SDK's Ad Manager app-event listener (play-services-ads 20 or
// later; the registry here serves only 19.0.1).
package com.google.android.gms.ads.admanager;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
