/*
 * Builds the rows of a plain story feed. Each story becomes a content row, typed by whether it is
 * text, and when ads are on, a numbered ad row follows every fifth story. The story and ad
 * counters carry over between addContent calls, so a page appended later keeps the ad spacing and
 * numbering. getPositionFromAdCount searches the rows for the ad with a given number.
 */
package com.alravik.android.news.features.base.simple_news

import android.content.Context
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.features.base.news.NewsListViewModel

/**
 * The rows of a simple list of stories: a standard card for a text story, a gloss card for the
 * others, and, when [adsEnabled], an inline ad after every [AD_INTERVAL] stories.
 */
open class SimpleNewsListViewModel(
    context: Context,
    contents: List<Content>,
    private val adsEnabled: Boolean,
    private val cst: String?
) : NewsListViewModel(context) {
    override val newsListItems: MutableList<NewsListItem> = mutableListOf()
    private var storyCount = 0
    private var adCount = 0

    init {
        addContent(contents)
    }

    /** Appends cards for [contents] to the end of the list. */
    fun addContent(contents: List<Content>) {
        for (content in contents) {
            val viewType = if (content.contentType == Content.ContentType.TEXT) VIEW_TYPE_STANDARD else VIEW_TYPE_GLOSS
            newsListItems.add(NewsListContentItem(viewType, content, null, null))
            // Only stories are counted, never ads. With AD_INTERVAL 5, stories 5, 10 and 15 are
            // followed by ads 1, 2 and 3.
            storyCount++
            if (adsEnabled && storyCount % AD_INTERVAL == 0) {
                adCount++
                newsListItems.add(NewsListAdItem(VIEW_TYPE_AD, adCount, cst, null))
            }
        }
    }

    /** The row of the list's [adCount]th ad; -1 when the list has none such. */
    fun getPositionFromAdCount(adCount: Int): Int =
        newsListItems.indexOfFirst { it is NewsListAdItem && it.adCount == adCount }

    companion object {
        const val VIEW_TYPE_STANDARD = 1
        const val VIEW_TYPE_GLOSS = 2
        const val VIEW_TYPE_AD = 3
        const val AD_INTERVAL = 5
    }
}
