/*
 * Declares the contract shared by all content kinds and the ContentType enum that names them. The
 * enum maps between its constants and the content API's type strings in both directions, and
 * Content inherits its type from TypedContent.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Date;
import java.util.List;

/**
 * A piece of content from the content API: a story, image, gallery, video, playlist or list, or a
 * story's pull quote, embed or end-of-story row.
 */
public interface Content extends TypedContent {

    /**
     * The kinds of content; each has the canonical name that the content API uses as "type", which
     * is also how Jackson reads and writes the type.
     */
    enum ContentType {
        TEXT("text"),
        IMAGE("image"),
        /**
         * The constant name differs from its wire name, so JSON and type matching must use
         * "gallery", not "PHOTOS".
         */
        PHOTOS("gallery"),
        VIDEO("video"),
        VIDEO_PLAYLIST("video-playlist"),
        VRVIDEO("vr-video"),
        CONTENT_LIST("content-list"),
        PULLQUOTE("pullquote"),
        OEMBED("oembed"),
        SPONSORED_CONTENT_BOTTOM("sponsored-content-bottom"),
        FEEDBACK_TEXT("feedback-text");

        private final String canonicalName;

        ContentType(String canonicalName) {
            this.canonicalName = canonicalName;
        }

        /**
         * Jackson writes the canonical name, so a written type reads back through fromString to
         * the same constant.
         */
        @JsonValue
        public String getCanonicalName() {
            return canonicalName;
        }

        /**
         * The type with the given canonical name, ignoring case; TEXT for a null or unknown name.
         */
        @JsonCreator
        public static ContentType fromString(String canonicalName) {
            // A linear scan of values(); the canonical names are all distinct, so at most one
            // matches: "Video-Playlist" gives VIDEO_PLAYLIST, while "podcast" matches nothing and
            // gives TEXT.
            if (canonicalName != null) {
                for (ContentType type : values()) {
                    if (type.canonicalName.equalsIgnoreCase(canonicalName)) {
                        return type;
                    }
                }
            }
            return TEXT;
        }
    }

    String getId();

    String getHeadline();

    String getShortHeadline();

    String getTitle();

    String getDescription();

    String getUrl();

    String getSiteCode();

    /**
     * The name of the publication that the content comes from.
     */
    String getSourceOrganization();

    String getAuthor();

    String getCst();

    Date getDateCreated();

    Date getDateModified();

    Topic getPrimaryTag();

    List<Topic> getRelatedTopics();

    Classification getClassification();

    Image getPromoImage();

    List<Content> getHeroSpikes();

    List<String> getExclusions();

    boolean isPremiumContent();
}
