/*
 * Holds a photo from the content API and picks the url to show for a crop ratio. Its Jackson type
 * settings take the class from the existing "type" property and also pass that value on to the
 * normal setter, because visible is true. ImageImpl is the fallback class when "type" is absent.
 * getCrop looks the ratio up in the crops map and falls back to getUrl() when there is no crop for
 * it.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.Image;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A photo, as the content API sends it; "crops" maps ratio names to urls. Where an image is
 * expected, an object without "type" is read as an image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
        visible = true, defaultImpl = ImageImpl.class)
public class ImageImpl extends AssetImpl implements Image {
    private static final long serialVersionUID = 1L;

    private String caption;
    private String credit;
    private String thumbUrl;
    /**
     * Starts empty, so JSON without "crops" still gives a map to look up.
     */
    @JsonProperty("crops")
    private Map<String, String> crops = new HashMap<>();

    public ImageImpl() {
    }

    @JsonIgnore
    @Override
    public ContentType getContentType() {
        // Fixed, whatever "type" the JSON held.
        return ContentType.IMAGE;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String getCrop(String ratio) {
        // A null ratio or a null map skips the lookup instead of failing.
        String crop = ratio != null && crops != null ? crops.get(ratio) : null;
        // Example: crops {"wide": "w.jpg"} gives "w.jpg" for "wide", but getUrl() for "tall" or
        // for null.
        return crop != null ? crop : getUrl();
    }
}
