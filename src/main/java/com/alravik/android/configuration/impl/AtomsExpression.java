/*
 * A plain holder that Jackson fills field by field through the annotations, since it has no
 * setters. Once read, the getters only return the stored text. Keys outside the eight listed are
 * skipped, and a missing key leaves its field null.
 */
package com.alravik.android.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One copy variant of an atoms module. Every text may be HTML and is null when the variant leaves
 * it out, so callers can fall back to their own text field by field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AtomsExpression {

    /**
     * The annotation, not the field name, sets the JSON key, so a field can be renamed while its
     * key stays the same.
     */
    @JsonProperty("header")
    private String header;

    @JsonProperty("subheader")
    private String subheader;

    @JsonProperty("title")
    private String title;

    @JsonProperty("body")
    private String body;

    @JsonProperty("special")
    private String special;

    @JsonProperty("positiveButton")
    private String positiveButton;

    @JsonProperty("negativeButton")
    private String negativeButton;

    @JsonProperty("signin")
    private String signin;

    public String getHeader() {
        return header;
    }

    public String getSubheader() {
        return subheader;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /**
     * A free-form marker some modules read, such as "background_is_brand_color".
     */
    public String getSpecial() {
        return special;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public String getSignin() {
        return signin;
    }
}
