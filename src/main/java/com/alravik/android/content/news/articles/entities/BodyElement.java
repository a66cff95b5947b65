/*
 * A body element's value is read by its type: HTML to render for TEXT, an id to pass to
 * Article.getAsset for ASSET_REFERENCE.
 */
package com.alravik.android.content.news.articles.entities;

/**
 * One element of a story's body: a run of text, or a reference to one of its assets by id.
 */
public interface BodyElement {

    enum BodyElementType {
        TEXT,
        ASSET_REFERENCE
    }

    BodyElementType getType();

    /**
     * The text (HTML), or the id of the referenced asset.
     */
    String getValue();
}
