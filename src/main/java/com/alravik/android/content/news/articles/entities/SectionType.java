/*
 * Three fixed front section kinds, carrying no data beyond their names.
 */
package com.alravik.android.content.news.articles.entities;

/**
 * The kinds of front section that content can be shown in.
 */
public enum SectionType {
    LOCAL,
    POPULAR,
    PREMIUM_CONTENT
}
