package com.alravik.android.content.news.articles.entities;

/**
 * A list of contents, named by its child asset ids.
 */
public interface ContentList extends Asset {
}
