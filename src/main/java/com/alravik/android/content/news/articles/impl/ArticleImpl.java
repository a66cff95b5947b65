/*
 * The concrete story class that Jackson builds for text content. The three-argument constructor
 * makes a promotion: isPromo becomes true, while the body, highlights and flags keep their
 * defaults.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A story, as the content API sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleImpl extends AbstractArticle {
    private static final long serialVersionUID = 1L;

    public ArticleImpl() {
    }

    /**
     * A promotion that links to {@code url}.
     */
    public ArticleImpl(String url, String shortHeadline, String assetId) {
        setUrl(url);
        setShortHeadline(shortHeadline);
        setId(assetId);
        setAuthoringTypeCode("promo");
    }
}
