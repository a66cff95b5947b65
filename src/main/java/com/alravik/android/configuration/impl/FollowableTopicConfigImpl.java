/*
 * A followable topic that Jackson fills field by field through the annotations. front and name
 * also have setters, so code can change them after reading, while logo and acronym can come only
 * from the JSON. Missing keys leave fields null, and unknown keys are skipped.
 */
package com.alravik.android.configuration.impl;

import com.alravik.android.configuration.entities.FollowableTopicConfig;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowableTopicConfigImpl implements FollowableTopicConfig {

    @JsonProperty("front")
    private String front;

    @JsonProperty("name")
    private String name;

    @JsonProperty("logo")
    private String logo;

    @JsonProperty("acronym")
    private String acronym;

    @Override
    public String getFront() {
        return front;
    }

    public void setFront(String front) {
        this.front = front;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public String getAcronym() {
        return acronym;
    }
}
