// Stand-in for the Taboola Android SDK (com.taboola:android-sdk), which no registry here serves:
// only what the app calls. init keeps the publisher the app identifies as; no Taboola server is
// reached.
package com.taboola.android;

public final class Taboola {
    private static TBLPublisherInfo publisherInfo;

    private Taboola() {
    }

    public static synchronized void init(TBLPublisherInfo info) {
        publisherInfo = info;
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage(pageUrl, pageType);
    }
}
