// Stand-in for the Taboola Android SDK's publisher information (com.taboola:android-sdk), which no
// registry here serves: only what the app calls.
package com.taboola.android;

public class TBLPublisherInfo {
    private final String publisherName;

    public TBLPublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }
}
