/*
 * Holds a video playlist whose videos arrive as child assets, plus the url of its image.
 * getContentType always reports VIDEO_PLAYLIST. getAssetVideos filters the child assets down to
 * videos and keeps their order.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist, as the content API sends it; its videos are its child assets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoPlaylistImpl extends AssetImpl implements VideoPlaylist {
    private static final long serialVersionUID = 1L;

    private String imageUrl;

    public VideoPlaylistImpl() {
    }

    @JsonIgnore
    @Override
    public ContentType getContentType() {
        return ContentType.VIDEO_PLAYLIST;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The child assets that are videos, in order.
     */
    @JsonIgnore
    @Override
    public List<Video> getAssetVideos() {
        // Builds a new list on each call, so changing the result leaves the assets untouched.
        // Non-video assets are skipped: assets [video A, image, video B] give [A, B]. @JsonIgnore
        // keeps this derived list out of written JSON.
        List<Video> videos = new ArrayList<>();
        for (Asset asset : getAssets()) {
            if (asset instanceof Video) {
                videos.add((Video) asset);
            }
        }
        return videos;
    }
}
