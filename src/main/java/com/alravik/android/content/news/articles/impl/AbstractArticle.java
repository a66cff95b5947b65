/*
 * Holds the story fields that story classes share, as a Jackson bean on top of AssetImpl. The list
 * fields start empty and their setters turn null into an empty list, so readers need no null
 * check. The type is fixed at TEXT, and promotion is derived from the authoring type.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AutoFragment;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base of the stories: body, highlights and display flags.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractArticle extends AssetImpl implements Article {
    private static final long serialVersionUID = 1L;

    /**
     * isPromo compares against this value, and ArticleImpl's promo constructor passes the same
     * literal, so the two must stay equal.
     */
    private static final String PROMO_AUTHORING_TYPE = "promo";

    /**
     * Stored as BodyElementImpl so that Jackson has a concrete class to build, and exposed as
     * BodyElement through getBodyElements.
     */
    private List<BodyElementImpl> bodyElements = new ArrayList<>();
    private List<String> storyHighlights = new ArrayList<>();
    private String section;
    private String subsection;
    private String contentSourceCode;
    private String authoringTypeCode;
    private AutoFragment autoFragment;
    /**
     * Defaults to true, so a story whose JSON omits adsEnabled still shows ads.
     */
    private boolean adsEnabled = true;
    private boolean readerCommentsDisabled;
    /**
     * No setter exists, so Jackson writes this field directly under the JSON key hasLeadAsset.
     */
    @JsonProperty("hasLeadAsset")
    private boolean leadAsset;

    public AbstractArticle() {
    }

    @JsonIgnore
    @Override
    public ContentType getContentType() {
        return ContentType.TEXT;
    }

    @Override
    public List<BodyElement> getBodyElements() {
        // A read-only view, not a copy: it follows later edits made through
        // getInternalBodyElements, but not a list swapped in by setBodyElements after the view was
        // taken.
        return Collections.unmodifiableList(getInternalBodyElements());
    }

    /**
     * The body elements as stored.
     */
    @JsonIgnore
    public List<BodyElementImpl> getInternalBodyElements() {
        return bodyElements;
    }

    public void setBodyElements(List<BodyElementImpl> bodyElements) {
        this.bodyElements = bodyElements != null ? bodyElements : new ArrayList<>();
    }

    @Override
    public Asset getAsset(String id) {
        if (id != null) {
            // A linear scan in getAssets order; if ids repeat, the first match wins, and an asset
            // with a null id never matches because id.equals(null) is false.
            for (Asset asset : getAssets()) {
                if (id.equals(asset.getId())) {
                    return asset;
                }
            }
        }
        return null;
    }

    @Override
    public boolean hasLeadAsset() {
        return leadAsset;
    }

    @Override
    public List<String> getStoryHighlights() {
        return storyHighlights;
    }

    public void setStoryHighlights(List<String> storyHighlights) {
        this.storyHighlights = storyHighlights != null ? storyHighlights : new ArrayList<>();
    }

    @Override
    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public String getSubsection() {
        return subsection;
    }

    public void setSubsection(String subsection) {
        this.subsection = subsection;
    }

    @Override
    public String getContentSourceCode() {
        return contentSourceCode;
    }

    public void setContentSourceCode(String contentSourceCode) {
        this.contentSourceCode = contentSourceCode;
    }

    /**
     * How the story was authored; "promo" for a promotion.
     */
    public String getAuthoringTypeCode() {
        return authoringTypeCode;
    }

    public void setAuthoringTypeCode(String authoringTypeCode) {
        this.authoringTypeCode = authoringTypeCode;
    }

    @Override
    public AutoFragment getAutoFragment() {
        return autoFragment;
    }

    public void setAutoFragment(AutoFragment autoFragment) {
        this.autoFragment = autoFragment;
    }

    /**
     * Jackson only treats get and is prefixes as getters, so this annotation is what writes
     * adsEnabled; reading uses setAdsEnabled.
     */
    @JsonProperty("adsEnabled")
    @Override
    public boolean areAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    @JsonProperty("readerCommentsDisabled")
    @Override
    public boolean areReaderCommentsDisabled() {
        return readerCommentsDisabled;
    }

    public void setReaderCommentsDisabled(boolean readerCommentsDisabled) {
        this.readerCommentsDisabled = readerCommentsDisabled;
    }

    /**
     * Whether this is a promotion rather than a story: its authoring type is "promo".
     */
    @JsonIgnore
    @Override
    public boolean isPromo() {
        // Calling equals on the constant tolerates a null code and is case-sensitive: "promo"
        // gives true, while "Promo" or null gives false.
        return PROMO_AUTHORING_TYPE.equals(authoringTypeCode);
    }
}
