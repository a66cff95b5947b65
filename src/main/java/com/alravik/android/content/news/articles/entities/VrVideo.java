/*
 * Like Video, but without a thumbnail, tags, a description flag or a length in milliseconds.
 */
package com.alravik.android.content.news.articles.entities;

/**
 * A 360 degree video.
 */
public interface VrVideo extends Asset {

    String getShortDescription();

    String getVideostill();

    /**
     * The length as shown to the reader, such as "2:05".
     */
    String getLength();
}
