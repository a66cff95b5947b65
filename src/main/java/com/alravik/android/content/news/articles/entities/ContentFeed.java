/*
 * Models a front as two content lists, the regular contents and the big story collection. Each
 * list comes with maps keyed by content id that set that front's headline and promo image for the
 * content, and the front also carries layout and targeting strings. ContentFeedImpl implements it.
 */
package com.alravik.android.content.news.articles.entities;

import java.util.List;
import java.util.Map;

/**
 * A front: its contents, its big story, and the front headlines and promo images that it gives
 * its contents, by content id.
 */
public interface ContentFeed {

    List<Content> getContents();

    Map<String, String> getContentsFrontHeadlines();

    Map<String, Image> getContentsPromoImages();

    List<Content> getBigStoryCollection();

    Map<String, String> getBigStoryFrontHeadlines();

    Map<String, Image> getBigStoryPromoImages();

    String getLayout();

    String getSsts();

    String getSectionCst();

    String getCstOriginatingSection();

    /**
     * Makes {@code sectionName} the CST of the front and of each of its contents.
     */
    void updateCstNames(String sectionName);
}
