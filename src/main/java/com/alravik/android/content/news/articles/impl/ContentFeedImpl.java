/*
 * A Jackson bean for a front, built from the content API's JSON or, through the two-argument
 * constructor, from a bare list of contents. Collection setters turn null into an empty list or
 * map, so the collection getters never return null. updateCstNames later renames the front and
 * pushes the new name into each of its contents.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.news.articles.entities.Image;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A front, as the content API sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentFeedImpl implements ContentFeed {
    /**
     * The elements are typed as Content, so Jackson needs the ContentAnnotation rules to pick a
     * class for each one.
     */
    private List<Content> contents = new ArrayList<>();
    private Map<String, String> contentsFrontHeadlines = new HashMap<>();
    private Map<String, Image> contentsPromoImages = new HashMap<>();
    private List<Content> bigStoryCollection = new ArrayList<>();
    private Map<String, String> bigStoryFrontHeadlines = new HashMap<>();
    private Map<String, Image> bigStoryPromoImages = new HashMap<>();
    private String layout;
    private String ssts;
    private String sectionCst;
    private String cstOriginatingSection;

    public ContentFeedImpl() {
    }

    /**
     * A feed of {@code contents} alone, named {@code sectionCst}, which is also its originating
     * section.
     */
    public ContentFeedImpl(List<Content> contents, String sectionCst) {
        // Going through setContents turns a null list into an empty one; the other lists and maps
        // keep their empty defaults.
        setContents(contents);
        this.sectionCst = sectionCst;
        this.cstOriginatingSection = sectionCst;
    }

    @Override
    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show in
        // the feed.
        this.contents = contents != null ? contents : new ArrayList<>();
    }

    @Override
    public Map<String, String> getContentsFrontHeadlines() {
        return contentsFrontHeadlines;
    }

    public void setContentsFrontHeadlines(Map<String, String> contentsFrontHeadlines) {
        this.contentsFrontHeadlines = contentsFrontHeadlines != null ? contentsFrontHeadlines : new HashMap<>();
    }

    @Override
    public Map<String, Image> getContentsPromoImages() {
        return contentsPromoImages;
    }

    public void setContentsPromoImages(Map<String, ImageImpl> contentsPromoImages) {
        // Copying into a new HashMap is what lets a Map<String, ImageImpl> be stored as a
        // Map<String, Image>, since Java generics are invariant. The ImageImpl parameter also
        // gives Jackson a concrete class for each value. Because of the copy, later changes to the
        // caller's map do not reach the feed.
        this.contentsPromoImages = contentsPromoImages != null ? new HashMap<>(contentsPromoImages) : new HashMap<>();
    }

    @Override
    public List<Content> getBigStoryCollection() {
        return bigStoryCollection;
    }

    public void setBigStoryCollection(List<Content> bigStoryCollection) {
        this.bigStoryCollection = bigStoryCollection != null ? bigStoryCollection : new ArrayList<>();
    }

    @Override
    public Map<String, String> getBigStoryFrontHeadlines() {
        return bigStoryFrontHeadlines;
    }

    public void setBigStoryFrontHeadlines(Map<String, String> bigStoryFrontHeadlines) {
        this.bigStoryFrontHeadlines = bigStoryFrontHeadlines != null ? bigStoryFrontHeadlines : new HashMap<>();
    }

    @Override
    public Map<String, Image> getBigStoryPromoImages() {
        return bigStoryPromoImages;
    }

    public void setBigStoryPromoImages(Map<String, ImageImpl> bigStoryPromoImages) {
        // The same copy as setContentsPromoImages, applied to the big story images.
        this.bigStoryPromoImages = bigStoryPromoImages != null ? new HashMap<>(bigStoryPromoImages) : new HashMap<>();
    }

    /**
     * The name of the front's layout.
     */
    @Override
    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * The front's section path, as ad targeting wants it.
     */
    @Override
    public String getSsts() {
        return ssts;
    }

    public void setSsts(String ssts) {
        this.ssts = ssts;
    }

    @Override
    public String getSectionCst() {
        return sectionCst;
    }

    public void setSectionCst(String sectionCst) {
        this.sectionCst = sectionCst;
    }

    @Override
    public String getCstOriginatingSection() {
        return cstOriginatingSection;
    }

    public void setCstOriginatingSection(String cstOriginatingSection) {
        this.cstOriginatingSection = cstOriginatingSection;
    }

    @Override
    public void updateCstNames(String sectionName) {
        // Only sectionCst changes; cstOriginatingSection keeps its earlier value. After the
        // constructor set both to "news", updateCstNames("sports") leaves them as "sports" and
        // "news".
        sectionCst = sectionName;
        for (Content content : contents) {
            // Contents that are not ContentImpl are skipped, and the big story collection is never
            // renamed.
            if (content instanceof ContentImpl) {
                ((ContentImpl) content).setCst(sectionName);
            }
        }
    }
}
