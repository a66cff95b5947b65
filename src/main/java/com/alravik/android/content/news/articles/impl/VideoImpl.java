/*
 * Holds a video item from the content API; Jackson fills its fields by setter, and getContentType
 * always reports VIDEO. The length is carried twice, as text and as milliseconds, and each comes
 * from its own JSON field. hasDescription lets views decide whether the short description is worth
 * showing.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.Video;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A video, as the content API sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoImpl extends AssetImpl implements Video {
    private static final long serialVersionUID = 1L;

    private String shortDescription;
    private String videostill;
    private String thumbnail;
    /**
     * Kept as the API's text; nothing here keeps it in step with lengthInMs.
     */
    private String length;
    /**
     * Stays 0 when the JSON has no "lengthInMs", since a primitive long cannot be null.
     */
    private long lengthInMs;
    /**
     * One string as the API sends it, not split into a list.
     */
    private String tags;

    public VideoImpl() {
    }

    @JsonIgnore
    @Override
    public ContentType getContentType() {
        // Fixed, whatever "type" value the JSON held.
        return ContentType.VIDEO;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Whether the video has a short description to show.
     */
    @Override
    public boolean hasDescription() {
        // Null and "" both count as no description; a string of only spaces counts as one.
        return shortDescription != null && !shortDescription.isEmpty();
    }

    @Override
    public String getVideostill() {
        return videostill;
    }

    public void setVideostill(String videostill) {
        this.videostill = videostill;
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    @Override
    public long getLengthInMs() {
        return lengthInMs;
    }

    public void setLengthInMs(long lengthInMs) {
        this.lengthInMs = lengthInMs;
    }

    @Override
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
