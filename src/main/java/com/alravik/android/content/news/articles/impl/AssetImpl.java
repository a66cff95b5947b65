/*
 * The concrete asset base: it adds an opaque position string to ContentImpl, and Jackson can build
 * it directly. The position is stored as text and never parsed in this class, so any ordering by
 * it is up to the reader.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.Asset;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The base of the assets: content that can be loaded on its own or as a child of other content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetImpl extends ContentImpl implements Asset {
    private static final long serialVersionUID = 1L;

    private String position;

    public AssetImpl() {
    }

    /**
     * Where this asset sits among its parent's assets.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
