/*
 * Each gallery becomes one content row with no headline, in the order given, and the column flag
 * is read once from resources at construction.
 */
package com.alravik.android.news.features.media_news_list

import android.content.Context
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.NewsListViewModel

/**
 * The rows of a day-in-pictures front, one gallery card (view type 0) each, in two columns on a
 * large tablet.
 */
class DayGalleryListViewModel(context: Context, galleries: List<AssetGallery>) : NewsListViewModel(context) {

    /**
     * A small tablet held in portrait stays at one column, and phones always do.
     */
    val isTwoColumns: Boolean = context.resources.getBoolean(R.bool.isTablet) &&
        !context.resources.getBoolean(R.bool.isSmallTabletPortrait)

    override val newsListItems: MutableList<NewsListItem> =
        galleries.mapTo(mutableListOf<NewsListItem>()) { NewsListContentItem(0, it, null, null) }
}
