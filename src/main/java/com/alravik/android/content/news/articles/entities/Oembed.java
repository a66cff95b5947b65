package com.alravik.android.content.news.articles.entities;

/**
 * Embedded third-party content in a story.
 */
public interface Oembed extends Asset {
}
