/*
 * Replaces MediaPresenter's feed step: the feed's contents go to makeGalleryCalls, and the
 * progress bar stays up for the view to hide.
 */
package com.alravik.android.news.features.media_news_list

import com.alravik.android.content.news.articles.entities.ContentFeed

/**
 * The presenter of a front of galleries: the front names the galleries, which the view then loads
 * whole.
 */
class DayInPicturesPresenter : MediaPresenter() {

    override fun onFeedLoaded(view: MediaPresenter.MediaListView, feed: ContentFeed) {
        view.makeGalleryCalls(feed.contents.toTypedArray())
    }
}
