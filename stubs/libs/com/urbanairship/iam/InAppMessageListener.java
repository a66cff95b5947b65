// Stand-in for Airship's InAppMessageListener (com.urbanairship.android:urbanairship-automation),
// which no registry here serves: only what the app calls.
package com.urbanairship.iam;

public interface InAppMessageListener {
    void onMessageDisplayed(String messageId, InAppMessage message);

    void onMessageFinished(String messageId, InAppMessage message, ResolutionInfo resolutionInfo);
}
