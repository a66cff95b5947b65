package com.alravik.android.content.news.articles.entities;

/**
 * A photo gallery; its slides are the images named by its child asset ids.
 */
public interface AssetGallery extends Asset {
}
