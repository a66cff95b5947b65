/*
 * Adds the quoted text and who said it to an Asset.
 */
package com.alravik.android.content.news.articles.entities;

/**
 * A quote pulled out of a story's text.
 */
public interface PullQuote extends Asset {

    String getPullQuote();

    String getAttribution();
}
