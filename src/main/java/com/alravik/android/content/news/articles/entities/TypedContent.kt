/*
 * AbstractArticle and AssetGalleryImpl answer it with a fixed constant rather than stored state.
 */
package com.alravik.android.content.news.articles.entities

/**
 * The content type, declared in Kotlin so that Kotlin implementations can override it as a
 * property (see ContentListImpl); Java code reads it through getContentType().
 */
interface TypedContent {
    val contentType: Content.ContentType
}
