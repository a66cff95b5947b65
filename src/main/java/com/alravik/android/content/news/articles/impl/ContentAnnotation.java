/*
 * Holds only Jackson annotations that pick a class for each content object; its body is empty.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The Jackson mix-in for Content (see NewsContent.init): a content object becomes the
 * implementation of its "type", the canonical name of its Content.ContentType. Content without a
 * known type is read as a story.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
        visible = true, defaultImpl = ArticleImpl.class)
@JsonSubTypes({
        // Each name must equal the canonical name of the matching ContentType, since both read the
        // same "type" strings. Kinds with no entry here, such as "pullquote" or "oembed", are read
        // as ArticleImpl. visible = true leaves the field in place for the chosen class to read
        // too.
        @JsonSubTypes.Type(value = ArticleImpl.class, name = "text"),
        @JsonSubTypes.Type(value = ImageImpl.class, name = "image"),
        @JsonSubTypes.Type(value = AssetGalleryImpl.class, name = "gallery"),
        @JsonSubTypes.Type(value = VideoImpl.class, name = "video"),
        @JsonSubTypes.Type(value = VideoPlaylistImpl.class, name = "video-playlist"),
        @JsonSubTypes.Type(value = VrVideoImpl.class, name = "vr-video"),
        @JsonSubTypes.Type(value = ContentListImpl.class, name = "content-list")
})
public abstract class ContentAnnotation {
}
