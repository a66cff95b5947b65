// Stand-in for Airship's TextInfo (com.urbanairship.android:urbanairship-automation), which no
// registry here serves: a text of an in-app message.
package com.urbanairship.iam;

public class TextInfo {
    private final String text;

    public TextInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
