// Stand-in for Airship's ResolutionInfo (com.urbanairship.android:urbanairship-automation), which no
// registry here serves: how an in-app message was closed.
package com.urbanairship.iam;

public class ResolutionInfo {
    private final String type;

    public ResolutionInfo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
