// Stand-in for Airship's NotificationActionButtonInfo (com.urbanairship.android:urbanairship-core),
// which no registry here serves: the button of a notification that was tapped.
package com.urbanairship.push;

public class NotificationActionButtonInfo {
    private final String buttonId;

    public NotificationActionButtonInfo(String buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonId() {
        return buttonId;
    }
}
