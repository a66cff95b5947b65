/*
 * A mutable Jackson bean for one body element, stored in AbstractArticle's body list and handed
 * out as BodyElement. Both fields are null until set.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.BodyElement;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One element of a story's body, as the content API sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BodyElementImpl implements BodyElement, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Read from the enum's constant names, such as "ASSET_REFERENCE", since BodyElementType
     * declares no creator or value method.
     */
    private BodyElementType type;
    private String value;

    public BodyElementImpl() {
    }

    @Override
    public BodyElementType getType() {
        return type;
    }

    public void setType(BodyElementType type) {
        this.type = type;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
