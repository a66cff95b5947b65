/*
 * Holds the view, the current loader and the last nav module. loadNavModule stops any earlier
 * loader, starts a NavModuleContentLoader and sends progress, errors and the main feed to the
 * view, and subclasses change the last step through onFeedLoaded. Retry and pull to refresh both
 * repeat the last module with REFRESH. The view must be set first, or loadNavModule does nothing.
 */
package com.alravik.android.news.features.media_news_list

import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.base.utils.NavModuleContentLoader
import com.alravik.android.utils.MultiLoader

/**
 * Loads a media front (videos, galleries) for its [view]; a pull to refresh reloads it fresh.
 */
open class MediaPresenter : SwipeRefreshLayout.OnRefreshListener {

    /** What a media front shows. */
    interface MediaListView {
        fun getContext(): Context?
        fun setData(contents: List<Content>?, frontHeadlines: Map<String, String>?)
        fun setDayGalleryData(galleries: MutableList<AssetGallery>?)
        fun makeGalleryCalls(dayGalleryElements: Array<Content>)
        fun showProgressBar()
        fun hideProgressBar()
        fun showError(e: Exception?)
        fun hideError()
    }

    var view: MediaListView? = null
    var contentLoader: NavModuleContentLoader? = null
        private set
    private var navModule: NavModule? = null

    val isLoading: Boolean
        get() = contentLoader?.isInProgress ?: false

    fun loadNavModule(navModule: NavModule, forceRefresh: Boolean) {
        // With no view the module is not even recorded, so retry and refresh have nothing to
        // repeat.
        val view = view ?: return
        this.navModule = navModule
        contentLoader?.cancel()
        val loader = NavModuleContentLoader.Builder(view.getContext(), navModule, null).build()
        contentLoader = loader
        view.hideError()
        view.showProgressBar()
        // Retry and refresh pass true, while a first load allows PREFER_FRESH.
        val cachePolicy = if (forceRefresh) ContentRetriever.CachePolicy.REFRESH else ContentRetriever.CachePolicy.PREFER_FRESH
        loader.load(cachePolicy, object : MultiLoader.MultiLoaderListener {
            override fun onResponse(loader: MultiLoader) {
                // Reads through contentLoader, the newest loader, not the loader handed to this
                // callback.
                val feed = contentLoader?.mainFeed
                if (feed?.contents == null) {
                    // A feed that is missing or has no contents takes the error path, with the
                    // module's name in the message.
                    onError(loader, IllegalStateException("No front for " + navModule.name))
                } else {
                    // The view is read again at answer time, and if it was cleared meanwhile
                    // nothing is shown.
                    this@MediaPresenter.view?.let { onFeedLoaded(it, feed) }
                }
            }

            override fun onError(loader: MultiLoader, e: Exception) {
                this@MediaPresenter.view?.apply {
                    hideProgressBar()
                    showError(e)
                }
            }
        })
    }

    /** Shows the front's contents. */
    protected open fun onFeedLoaded(view: MediaListView, feed: ContentFeed) {
        view.setData(feed.contents, feed.contentsFrontHeadlines)
        view.hideProgressBar()
    }

    fun onRetryClicked() {
        navModule?.let { loadNavModule(it, true) }
    }

    override fun onRefresh() {
        navModule?.let { loadNavModule(it, true) }
    }
}
