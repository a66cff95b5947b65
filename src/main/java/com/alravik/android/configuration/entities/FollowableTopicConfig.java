/*
 * Jackson builds this as FollowableTopicConfigImpl, per @JsonDeserialize. The interface offers
 * only getters, so callers can't change a topic through it.
 */
package com.alravik.android.configuration.entities;

import com.alravik.android.configuration.impl.FollowableTopicConfigImpl;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * A topic readers can follow (an entry of "followableTopicConfigs"): the front it opens, its name,
 * its short name and, when it has one, the URL of its logo.
 */
@JsonDeserialize(as = FollowableTopicConfigImpl.class)
public interface FollowableTopicConfig {

    String getFront();

    String getName();

    /**
     * Null when the topic has no logo.
     */
    String getLogo();

    /** The topic's short name, shown with its logo. */
    String getAcronym();
}
