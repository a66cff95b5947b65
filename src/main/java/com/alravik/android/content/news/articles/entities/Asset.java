package com.alravik.android.content.news.articles.entities;

/**
 * Content that can stand on its own or be a child asset of other content.
 */
public interface Asset extends Content {
}
