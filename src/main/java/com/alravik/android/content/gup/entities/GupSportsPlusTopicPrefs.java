/*
 * Round-trips a Sports Plus topic through Jackson: frontId binds to its field, and every other
 * JSON property goes through the any-setter into otherFields and back out, flattened beside
 * frontId, through the any-getter.
 */
package com.alravik.android.content.gup.entities;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One followed Sports Plus topic of a GUP bucket. The app reads only the front id; the other
 * fields are kept as they came, so writing the bucket back does not lose them.
 */
public class GupSportsPlusTopicPrefs {

    @JsonProperty("frontId")
    private String frontId;

    /**
     * A LinkedHashMap, so those fields are written back in the order they were read.
     */
    private final Map<String, Object> otherFields = new LinkedHashMap<>();

    public String getFrontId() {
        return frontId;
    }

    @JsonAnyGetter
    Map<String, Object> getOtherFields() {
        return otherFields;
    }

    @JsonAnySetter
    void setOtherField(String name, Object value) {
        otherFields.put(name, value);
    }
}
