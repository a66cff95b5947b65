// Stand-in for Airship's InAppMessage (com.urbanairship.android:urbanairship-automation), which no
// registry here serves: a message's type ("banner", "fullscreen", "modal", "html") and content.
package com.urbanairship.iam;

public class InAppMessage {
    private final String type;
    private final DisplayContent displayContent;

    public InAppMessage(String type, DisplayContent displayContent) {
        this.type = type;
        this.displayContent = displayContent;
    }

    public String getType() {
        return type;
    }

    public DisplayContent getDisplayContent() {
        return displayContent;
    }
}
