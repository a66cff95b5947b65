// Stand-in for Airship's InAppAutomation (com.urbanairship.android:urbanairship-automation), which
// no registry here serves: only what the app calls. No in-app message is fetched here.
package com.urbanairship.automation;

import com.urbanairship.iam.InAppMessageManager;

public class InAppAutomation {
    private static final InAppAutomation shared = new InAppAutomation();
    private final InAppMessageManager inAppMessageManager = new InAppMessageManager();

    public static InAppAutomation shared() {
        // Given even before take-off here; Airship's shared() needs UAirship to be flying.
        return shared;
    }

    public InAppMessageManager getInAppMessageManager() {
        return inAppMessageManager;
    }
}
