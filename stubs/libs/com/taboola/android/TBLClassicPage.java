// Stand-in for the Taboola Android SDK's classic page (com.taboola:android-sdk), which no registry
// here serves: only what the app calls. A page (its URL and type) builds the units placed on it.
package com.taboola.android;

import android.content.Context;

public class TBLClassicPage {
    private final String pageUrl;
    private final String pageType;

    TBLClassicPage(String pageUrl, String pageType) {
        this.pageUrl = pageUrl;
        this.pageType = pageType;
    }

    public TBLClassicUnit build(Context context, String placement, String mode, int placementType) {
        return new TBLClassicUnit(context, pageUrl, pageType, placement, mode, placementType);
    }
}
