/*
 * Adds a cover image url and the member videos to an Asset.
 */
package com.alravik.android.content.news.articles.entities;

import java.util.List;

/**
 * A playlist of videos.
 */
public interface VideoPlaylist extends Asset {

    String getImageUrl();

    List<Video> getAssetVideos();
}
