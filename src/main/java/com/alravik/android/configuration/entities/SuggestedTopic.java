/*
 * A read-only topic. Jackson deserializes it as SuggestedTopicImpl, which fills id and displayName
 * from keys of the same names.
 */
package com.alravik.android.configuration.entities;

import com.alravik.android.configuration.impl.SuggestedTopicImpl;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * A topic offered to the reader: its content API topic id and the name it is shown under.
 */
@JsonDeserialize(as = SuggestedTopicImpl.class)
public interface SuggestedTopic {

    String getId();

    String getDisplayName();
}
