// Stand-in for Airship's ModalDisplayContent (com.urbanairship.android:urbanairship-automation), which
// no registry here serves: the body text of a modal message.
package com.urbanairship.iam.modal;

import com.urbanairship.iam.DisplayContent;
import com.urbanairship.iam.TextInfo;

public class ModalDisplayContent implements DisplayContent {
    private final TextInfo body;

    public ModalDisplayContent(TextInfo body) {
        this.body = body;
    }

    public TextInfo getBody() {
        return body;
    }
}
