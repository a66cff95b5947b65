// Stand-in for Airship's InAppMessageManager (com.urbanairship.android:urbanairship-automation),
// which no registry here serves: only what the app calls. It keeps the listeners of shown messages.
package com.urbanairship.iam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InAppMessageManager {
    private final List<InAppMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(InAppMessageListener listener) {
        // Kept but never called here, as no message is ever shown.
        listeners.add(listener);
    }
}
