/*
 * Builds the rows once, at construction, with headlines looked up by content id.
 */
package com.alravik.android.news.features.media_news_list

import android.content.Context
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.features.base.news.NewsListViewModel

/**
 * The rows of a media front: the first card large (view type 0), the others regular (1), and on a
 * front of VR videos a footer (2) pointing to the VR stories app.
 */
class MediaNewsListViewModel(context: Context, contents: List<Content>, frontHeadlines: Map<String, String>?) :
    NewsListViewModel(context) {

    /**
     * The isNotEmpty check matters because all is true on an empty list, which would put a footer
     * on an empty front.
     */
    val isVRMediaFront: Boolean = contents.isNotEmpty() && contents.all { it.contentType == Content.ContentType.VRVIDEO }

    /**
     * Declared after isVRMediaFront because initializers run in order and apply reads it; three VR
     * videos give view types 0, 1, 1, 2.
     */
    override val newsListItems: MutableList<NewsListItem> = contents.mapIndexedTo(mutableListOf<NewsListItem>()) { index, content ->
        NewsListContentItem(if (index == 0) 0 else 1, content, frontHeadlines?.get(content.id), null)
    }.apply {
        if (isVRMediaFront) add(NewsListItem(2))
    }
}
