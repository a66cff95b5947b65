/*
 * Adds the video's descriptions, still and thumbnail, and its length both as display text and as
 * milliseconds, to the Asset contract.
 */
package com.alravik.android.content.news.articles.entities;

/**
 * A video.
 */
public interface Video extends Asset {

    String getShortDescription();

    boolean hasDescription();

    String getVideostill();

    String getThumbnail();

    /**
     * The length as shown to the reader, such as "2:05".
     */
    String getLength();

    long getLengthInMs();

    /**
     * The video's tags, comma separated.
     */
    String getTags();
}
