/*
 * Holds one content item from the content API as Jackson reads it: each JSON field arrives through
 * its setter, and the getters serve the Content interface. getContentType is worked out from the
 * raw "type" string on every call. getType returns that string, or the name of getContentType()
 * when the string is null. Child assets, the profile image and exclusions sit next to the ids they
 * come from, and stay empty or null until their setters are called. Because the class is
 * Serializable, every field must hold a serializable value for Java serialization to succeed.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Topic;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A content object as the content API sends it. Which subclass a JSON object becomes follows its
 * "type" (see ContentAnnotation).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentImpl implements Content, Serializable {
    /**
     * Fixed, so that serialized items stay readable after compatible field changes; changing it
     * makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The raw "type" string, possibly null; nothing here fills it in from getContentType, so the
     * JSON value, or its absence, is kept as received.
     */
    private String type;
    private String headline;
    private String shortHeadline;
    private String title;
    private String description;
    private String url;
    private String siteCode;
    private String sourceOrganization;
    private String author;
    private String cst;
    private Date dateCreated;
    private Date dateModified;
    private Topic primaryTag;
    /**
     * Starts empty, so JSON without "relatedTopics" gives an empty list; setRelatedTopics stores
     * whatever it is given, null included.
     */
    private List<Topic> relatedTopics = new ArrayList<>();
    private Classification classification;
    private Image promoImage;
    /**
     * No default: null until setHeroSpikes is called.
     */
    private List<Content> heroSpikes;
    private boolean premiumContent;
    /**
     * This initializer, together with setAssetIds turning null into an empty list, means
     * getAssetIds never returns null.
     */
    private List<String> assetIds = new ArrayList<>();
    /**
     * Same rule as assetIds: getAssets never returns null.
     */
    private List<Asset> assets = new ArrayList<>();
    private List<String> exclusions;
    private String delegateId;
    private boolean emphasis;
    private String profileImageId;
    private Content profileImage;

    /**
     * Jackson calls this no-argument constructor, then the setters of the fields present in the
     * JSON.
     */
    public ContentImpl() {
    }

    /**
     * The content type named by "type".
     */
    @JsonIgnore
    @Override
    public ContentType getContentType() {
        // Not cached: a later setType changes the result. @JsonIgnore keeps this derived value out
        // of written JSON, where "type" already carries it.
        return ContentType.fromString(type);
    }

    /**
     * The canonical name of the content type, as in the JSON.
     */
    public String getType() {
        // Example: a JSON "type" is returned unchanged; with no "type", an overriding class that
        // pins getContentType to VIDEO returns VIDEO's canonical name.
        return type != null ? type : getContentType().getCanonicalName();
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @Override
    public String getShortHeadline() {
        return shortHeadline;
    }

    public void setShortHeadline(String shortHeadline) {
        this.shortHeadline = shortHeadline;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    @Override
    public String getSourceOrganization() {
        return sourceOrganization;
    }

    public void setSourceOrganization(String sourceOrganization) {
        this.sourceOrganization = sourceOrganization;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    @Override
    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    @Override
    public Topic getPrimaryTag() {
        return primaryTag;
    }

    public void setPrimaryTag(Topic primaryTag) {
        this.primaryTag = primaryTag;
    }

    @Override
    public List<Topic> getRelatedTopics() {
        // Returns the stored list itself, so changes made through it change this object.
        return relatedTopics;
    }

    public void setRelatedTopics(List<Topic> relatedTopics) {
        this.relatedTopics = relatedTopics;
    }

    @Override
    public Classification getClassification() {
        return classification;
    }

    public void setClassification(Classification classification) {
        this.classification = classification;
    }

    @Override
    public Image getPromoImage() {
        return promoImage;
    }

    /**
     * Taking ImageImpl rather than Image gives Jackson a concrete class to create for
     * "promoImage".
     */
    public void setPromoImage(ImageImpl promoImage) {
        this.promoImage = promoImage;
    }

    @Override
    public List<Content> getHeroSpikes() {
        return heroSpikes;
    }

    public void setHeroSpikes(List<Content> heroSpikes) {
        this.heroSpikes = heroSpikes;
    }

    @Override
    public boolean isPremiumContent() {
        return premiumContent;
    }

    public void setPremiumContent(boolean premiumContent) {
        this.premiumContent = premiumContent;
    }

    /**
     * The ids of the child assets, in order.
     */
    public List<String> getAssetIds() {
        // Returns the stored list itself, like getRelatedTopics, so appending to it changes this
        // object's ids.
        return assetIds;
    }

    public void setAssetIds(List<String> assetIds) {
        // Null becomes a fresh empty list, so callers can iterate getAssetIds() without a null
        // check.
        this.assetIds = assetIds != null ? assetIds : new ArrayList<>();
    }

    /**
     * The child assets once loaded, in the order of getAssetIds().
     */
    public List<Asset> getAssets() {
        return assets;
    }

    public void setAssets(List<Asset> assets) {
        // Same null rule as setAssetIds; a non-null list is stored as given, not copied.
        this.assets = assets != null ? assets : new ArrayList<>();
    }

    /**
     * The ids that this content excludes from what is shown beside it, once loaded.
     */
    public List<String> getExclusions() {
        return exclusions;
    }

    public void setExclusions(List<String> exclusions) {
        this.exclusions = exclusions;
    }

    /**
     * The id of the content that stands in for this one, or null.
     */
    public String getDelegateId() {
        return delegateId;
    }

    public void setDelegateId(String delegateId) {
        this.delegateId = delegateId;
    }

    /**
     * Whether this content is shown with the profile image of getProfileImageId().
     */
    public boolean isEmphasis() {
        return emphasis;
    }

    public void setEmphasis(boolean emphasis) {
        this.emphasis = emphasis;
    }

    public String getProfileImageId() {
        return profileImageId;
    }

    public void setProfileImageId(String profileImageId) {
        this.profileImageId = profileImageId;
    }

    /**
     * The content of getProfileImageId() once loaded, or null.
     */
    public Content getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(Content profileImage) {
        // Stored as given; nothing here checks that its id matches getProfileImageId().
        this.profileImage = profileImage;
    }
}
