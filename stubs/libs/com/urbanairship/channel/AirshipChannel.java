// Stand-in for Airship's AirshipChannel (com.urbanairship.android:urbanairship-core), which no
// registry here serves: only what the app calls. The channel is made at take-off with a random id
// and keeps its tags here.
package com.urbanairship.channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AirshipChannel {
    /**
     * Set at once here, unlike Airship, whose channel id stays null until the channel registers;
     * no listener is ever told of its creation.
     */
    private final String id = UUID.randomUUID().toString();
    private final Set<String> tags = new LinkedHashSet<>();
    private final List<AirshipChannelListener> listeners = new ArrayList<>();

    public String getId() {
        return id;
    }

    public synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    public synchronized void addChannelListener(AirshipChannelListener listener) {
        listeners.add(listener);
    }

    public TagEditor editTags() {
        return new TagEditor();
    }

    /** Collects tag changes and applies them together. */
    public class TagEditor {
        private final Set<String> toAdd = new LinkedHashSet<>();
        private final Set<String> toRemove = new LinkedHashSet<>();

        public TagEditor addTag(String tag) {
            toRemove.remove(tag);
            toAdd.add(tag);
            return this;
        }

        public TagEditor removeTag(String tag) {
            toAdd.remove(tag);
            toRemove.add(tag);
            return this;
        }

        public void apply() {
            synchronized (AirshipChannel.this) {
                tags.removeAll(toRemove);
                tags.addAll(toAdd);
            }
        }
    }
}
