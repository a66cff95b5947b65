/*
 * The concrete class Jackson uses for SuggestedTopic, filled field by field from id and
 * displayName. The setters are not on the interface, so only code holding this class can change a
 * topic after reading. Absent keys leave null.
 */
package com.alravik.android.configuration.impl;

import com.alravik.android.configuration.entities.SuggestedTopic;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestedTopicImpl implements SuggestedTopic {

    @JsonProperty("id")
    private String id;

    @JsonProperty("displayName")
    private String displayName;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
