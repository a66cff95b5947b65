// Stand-in for Airship's HtmlDisplayContent (com.urbanairship.android:urbanairship-automation),
// which no registry here serves: the page an html message shows.
package com.urbanairship.iam.html;

import com.urbanairship.iam.DisplayContent;

public class HtmlDisplayContent implements DisplayContent {
    private final String url;

    public HtmlDisplayContent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
