/*
 * Holds a 360 degree video item from the content API; Jackson fills the fields by setter, and
 * getContentType always reports VRVIDEO. Unlike VideoImpl, it keeps only the description, the
 * still and the text length, with no millisecond length and no hasDescription check.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.VrVideo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A 360 degree video, as the content API sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrVideoImpl extends AssetImpl implements VrVideo {
    private static final long serialVersionUID = 1L;

    private String shortDescription;
    private String videostill;
    private String length;

    public VrVideoImpl() {
    }

    @JsonIgnore
    @Override
    public ContentType getContentType() {
        // Fixed, so that this item reports VRVIDEO rather than VIDEO.
        return ContentType.VRVIDEO;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
    public String getVideostill() {
        return videostill;
    }

    public void setVideostill(String videostill) {
        this.videostill = videostill;
    }

    @Override
    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }
}
