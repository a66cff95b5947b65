/*
 * A gallery asset whose type is fixed at PHOTOS. Its canonical name "gallery" is also the name
 * ContentAnnotation maps to this class, so a written gallery reads back as one. It adds no fields.
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A photo gallery, as the content API sends it; its slides are its child assets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetGalleryImpl extends AssetImpl implements AssetGallery {
    private static final long serialVersionUID = 1L;

    public AssetGalleryImpl() {
    }

    @JsonIgnore
    @Override
    public ContentType getContentType() {
        return ContentType.PHOTOS;
    }
}
