/*
 * Adds caption, credit, a thumbnail url and crops looked up by ratio name to the Asset contract.
 */
package com.alravik.android.content.news.articles.entities;

/**
 * A photo, with its crops.
 */
public interface Image extends Asset {

    String getCaption();

    String getCredit();

    String getThumbUrl();

    /**
     * The url of the crop with the given ratio name, such as "1_1" or "16_9"; the image's own url
     * when it has no such crop.
     */
    String getCrop(String ratio);
}
