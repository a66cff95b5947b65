// Stand-in for Airship's BannerDisplayContent (com.urbanairship.android:urbanairship-automation), which
// no registry here serves: the body text of a banner message.
package com.urbanairship.iam.banner;

import com.urbanairship.iam.DisplayContent;
import com.urbanairship.iam.TextInfo;

public class BannerDisplayContent implements DisplayContent {
    private final TextInfo body;

    public BannerDisplayContent(TextInfo body) {
        this.body = body;
    }

    public TextInfo getBody() {
        return body;
    }
}
