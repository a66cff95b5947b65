/*
 * Describes a story on top of the Asset contract: a body of text runs and asset references, the
 * child assets those references name, and flags for ads, comments and promotion. AbstractArticle
 * implements it.
 */
package com.alravik.android.content.news.articles.entities;

import java.util.List;

/**
 * A story: its body, its child assets and how it is shown.
 */
public interface Article extends Asset {

    List<BodyElement> getBodyElements();

    List<Asset> getAssets();

    /**
     * The child asset with the given id, or null.
     */
    Asset getAsset(String id);

    boolean hasLeadAsset();

    List<String> getStoryHighlights();

    List<String> getExclusions();

    String getSection();

    String getSubsection();

    String getContentSourceCode();

    AutoFragment getAutoFragment();

    boolean areAdsEnabled();

    boolean areReaderCommentsDisabled();

    boolean isPromo();
}
