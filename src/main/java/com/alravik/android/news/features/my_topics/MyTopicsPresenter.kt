/*
 * Holds one fragment and at most one search. updateTopics cancels the earlier search, takes the
 * ids of followedTopics and starts a single tag search, whose listener fills the fragment and may
 * restore the scroll position. Pull to refresh reloads, keeping the position and skipping the
 * progress bar. The view must be set before updateTopics, or it does nothing.
 */
package com.alravik.android.news.features.my_topics

import android.os.Parcelable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.DEFAULT_CONTENT_TYPES
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.local_storage.PreferencesManager

/**
 * Loads the stories of a Topics tab: those of the followed topics, or of the featured set on the
 * featured tab, newest first from the content API's topic search.
 */
class MyTopicsPresenter : SwipeRefreshLayout.OnRefreshListener {
    private var view: MyTopicsPagerFragment? = null
    /**
     * The search in flight, kept so a new update or cancelRequest can stop it.
     */
    private var request: CancelableRequest? = null

    /** The topics the tab shows; none before a view is set. */
    val followedTopics: List<FollowedTopic>
        get() {
            val view = view ?: return emptyList()
            return if (view.isFeaturedTopicsPage) {
                // Featured topics become FollowedTopic entries with status 0, and a missing config
                // gives an empty list and so the empty view.
                view.featuredTopicsConfig?.featuredTopics.orEmpty().map { FollowedTopic(it.id, it.displayName, 0) }
            } else PreferencesManager.getFollowedTopicsList(view.context)
        }

    fun setView(view: MyTopicsPagerFragment) {
        this.view = view
    }

    /**
     * Reloads the tab; with no topics it shows the empty view. [showProgress] hides the list behind
     * the progress bar while loading; [keepScrollPosition] keeps the list where it was.
     */
    fun updateTopics(keepScrollPosition: Boolean, showProgress: Boolean) {
        val view = view ?: return
        cancelRequest()
        // Read once so the empty check and the tags see the same topics.
        val topics = followedTopics
        if (topics.isEmpty()) {
            view.showEmptyView()
            return
        }
        if (showProgress) view.showProgressBar()
        // Saved before the request starts; without keepScrollPosition it is null and nothing is
        // restored.
        val scrollState = if (keepScrollPosition) view.recyclerView.layoutManager?.onSaveInstanceState() else null
        // All ids share one search of SEARCH_SIZE items, so five topics get 20 stories in total,
        // not 20 each.
        val parameters = SearchParameters(contentTypes = DEFAULT_CONTENT_TYPES, tags = topics.map { it.id },
            size = SEARCH_SIZE, siteCodes = listOf(defaultSiteCode))
        request = loadAssetSearch(ApiEnvironmentManager.isProduction(view.requireContext()), null, "asset_by_tag_id", parameters,
            ContentRetriever.CachePolicy.REFRESH, 0, TopicsContentListener(this, scrollState))
    }

    override fun onRefresh() = updateTopics(true, false)

    fun cancelRequest() {
        request?.cancel()
        request = null
    }

    private class TopicsContentListener(
        private val presenter: MyTopicsPresenter,
        private val scrollState: Parcelable?
    ) : ContentRetrievalListener<Array<Content>> {
        override fun onResponse(data: Array<Content>) {
            // With no view nothing is filled and request is left as it is.
            val view = presenter.view ?: return
            presenter.request = null
            view.setTopicsContent(data.toList())
            view.showTopics()
            // Restored after the new content is set, so the position applies to the new list.
            scrollState?.let { view.recyclerView.layoutManager?.onRestoreInstanceState(it) }
        }

        override fun onError(e: Exception) {
            val view = presenter.view ?: return
            presenter.request = null
            // A fragment with no context shows no error.
            val context = view.context ?: return
            view.showErrorView(context.getString(R.string.my_topics_load_error), true)
        }
    }

    companion object {
        private const val SEARCH_SIZE = 20
    }
}
