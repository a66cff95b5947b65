// Stand-in for Airship's Contact (com.urbanairship.android:urbanairship-core), which no registry
// here serves: only what the app calls. identify names the reader the channel belongs to.
package com.urbanairship.contact;

public class Contact {
    private String namedUserId;

    public synchronized void identify(String externalId) {
        namedUserId = externalId;
    }

    public synchronized String getNamedUserId() {
        return namedUserId;
    }
}
