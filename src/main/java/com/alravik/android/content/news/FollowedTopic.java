/*
 * A Jackson-bound followed topic whose id and name are fixed and whose followed status can change,
 * plus a helper that writes a list of them as a JSON string. Lists are compared through that
 * string because the class defines no equals, so two lists match only when they hold the same
 * topics in the same order.
 */
package com.alravik.android.content.news;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * A topic the reader follows. The followed status is 2 when its notifications are on, 0 when off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowedTopic {
    /**
     * A plain mapper of its own, not Parser's shared one, so what is registered there does not
     * change how topics are written.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String id;
    private final String displayName;
    private int followedStatus;

    @JsonCreator
    public FollowedTopic(@JsonProperty("id") String id,
                         @JsonProperty("displayName") String displayName,
                         @JsonProperty("followedStatus") int followedStatus) {
        this.id = id;
        this.displayName = displayName;
        this.followedStatus = followedStatus;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getFollowedStatus() {
        return followedStatus;
    }

    public void setFollowedStatus(int followedStatus) {
        this.followedStatus = followedStatus;
    }

    /**
     * The topics as a JSON array, so that two lists can be compared as strings; "[]" for null.
     */
    public static String serializeFollowedTopicList(List<FollowedTopic> topics) {
        if (topics == null) {
            // This is what an empty list writes, so null and empty lists compare equal.
            return "[]";
        }
        try {
            return MAPPER.writeValueAsString(topics);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Followed topics cannot be written as JSON", e);
        }
    }
}
