// Stand-in for Airship's FullScreenDisplayContent (com.urbanairship.android:urbanairship-automation), which
// no registry here serves: the body text of a fullscreen message.
package com.urbanairship.iam.fullscreen;

import com.urbanairship.iam.DisplayContent;
import com.urbanairship.iam.TextInfo;

public class FullScreenDisplayContent implements DisplayContent {
    private final TextInfo body;

    public FullScreenDisplayContent(TextInfo body) {
        this.body = body;
    }

    public TextInfo getBody() {
        return body;
    }
}
