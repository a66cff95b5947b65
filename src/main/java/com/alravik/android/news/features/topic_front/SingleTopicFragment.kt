/*
 * Shows the articles tagged with one topic as a list, searching for them each time the fragment
 * starts. The hosting activity must implement SingleTopicFragmentInteractionListener: it supplies
 * the topic ID and receives the topic's display name when a result carries it. loadContent shows
 * the progress bar and starts a search. The search callback, TopicContentRetrievalListener, either
 * shows the error view or filters the results and builds a new TopicsContentAdapter.
 * showProgressBar, showErrorView and showData each make exactly one of the list, the error view
 * and the progress bar visible.
 */
package com.alravik.android.news.features.topic_front

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.ErrorHandlingView
import com.alravik.android.content.news.articles.DEFAULT_CONTENT_TYPES
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.simple_news.SimpleNewsListFragment
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.my_topics.TopicsContentAdapter
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.ParselyUtility
import java.lang.ref.WeakReference

class SingleTopicFragment : SimpleNewsListFragment() {

    /**
     * onAttach throws unless the host activity implements this, so the topic ID is always
     * available while the fragment is attached.
     */
    interface SingleTopicFragmentInteractionListener {
        val topicId: String
        fun onNewTopicNameFound(topicName: String)
    }

    override val analyticsFrontName = "mytopics"

    /**
     * Copied from the listener on every load and matched case-insensitively against the related
     * topic IDs in the results.
     */
    var topicId: String? = null
    override var frontAdapter: TopicsContentAdapter? = null
    private lateinit var errorHandlingView: ErrorHandlingView
    private var listener: SingleTopicFragmentInteractionListener? = null

    lateinit var progressBar: ProgressBar

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.front)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View  {

        val view = this.createNewView(inflater, container)

        // The saved scroll state is reapplied only when the fragment is recreated, and the same
        // search still runs again in onStart.
        if (savedInstanceState != null) {
            restoreScrollState(savedInstanceState.getParcelable<Parcelable>(this.SCROLL_POSITION_KEY))
        }

        return view
    }

    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View  {
        val view = inflater.inflate(R.layout.single_topic_fragment, container, false)
        this.recyclerView = this.findRecyclerView(view)

        this.errorHandlingView = view.findViewById(R.id.failure_view)
        this.progressBar = view.findViewById(R.id.progress_bar)

        // recyclerView was assigned just above from findRecyclerView, so these non-null assertions
        // hold.
        this.recyclerView!!.addItemDecoration(decorator)
        recyclerView!!.setLayoutManager(layoutManager)

        val title = this.resources.getString(R.string.connectivity_title)
        val message = this.resources.getString(R.string.connectivity_error_message)
        // The retry action reruns the whole search; showErrorView later replaces these texts with
        // the ones it is given.
        this.errorHandlingView.setData(title, message, true) {
            loadContent()
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching fails at once if the host does not implement the listener, because without it
        // loadContent can never learn which topic to fetch.
        if (context is SingleTopicFragmentInteractionListener) {
            this.listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement SearchFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // With the listener cleared, loadContent does nothing and no topic name is passed to a
        // detached activity.
        this.listener = null
    }

    override fun onStart() {
        super.onStart()
        // A new search runs on every start, not only the first, so the list is refreshed whenever
        // the fragment returns to the foreground.
        loadContent()
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            AnalyticsUtility.trackTopicLandingPage(it)
        }
        // Rebinds the existing rows, because the adapter is rebuilt only when a new search
        // response arrives.
        frontAdapter?.notifyDataSetChanged()
        AnalyticsUtility.setScreenName("topic")
        context?.let {
            AnalyticsUtility.gaScreenView(it, null, null, null, null, "section front", null, null)
        }
        ParselyUtility.trackPageView(ParselyUtility.myTopicsUrl())
    }

    override fun onPause() {
        super.onPause()
        ParselyUtility.pause()
    }

    /**
     * Holds the fragment through a weak reference so that a pending search does not keep it alive.
     * A response that arrives after the fragment is collected is dropped.
     */
    private class TopicContentRetrievalListener : ContentRetrievalListener<Array<Content>> {
        private val ref: WeakReference<SingleTopicFragment>

        constructor(fragment: SingleTopicFragment) {
            this.ref = WeakReference(fragment)

        }

        override fun onResponse(data: Array<Content>) {
            val fragment = this.ref.get() ?: return

            // Only the first result's related topics are checked for the display name; for
            // example, a related topic with ID "Sports" matches a topicId of "sports".
            if (data.isNotEmpty()) {
                val relatedTopics = data[0].getRelatedTopics()
                for (topic in relatedTopics) {
                    val topicId = topic.getId()
                    if (topicId.equals(fragment.topicId, ignoreCase = true)) {
                        fragment.listener?.let {
                            val displayName = topic.getDisplayName()
                            it.onNewTopicNameFound(displayName)
                        }
                    }
                }
            }

            // Copied into a list so that branded items can be filtered out.
            var finalList: List<Content> = data.toMutableList()
            val context = fragment.context
            // Ad-free subscribers don't get branded content
            if (context != null && SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.id)) {
                finalList = FrontUtils.filterBrandedContent(finalList)
            }

            // The list is made visible before the data is set; setData builds no adapter once the
            // fragment has lost its activity.
            fragment.showData()
            fragment.setData(finalList)
        }

        /**
         * Any failed search hides the list and shows the connectivity error, which has a retry
         * action.
         */
        override fun onError(e: Exception) {
            val fragment = this.ref.get() ?: return
            fragment.showErrorView(R.string.connectivity_title, R.string.connectivity_error_message)
        }

    }

    /**
     * Takes string resource IDs and needs the views from createNewView; if recyclerView is null,
     * the non-null assertion throws.
     */
    fun showErrorView(@StringRes title: Int, @StringRes message: Int) {
        this.recyclerView!!.setVisibility(View.GONE)
        this.errorHandlingView.updateData(title, message)
        this.errorHandlingView.setVisibility(View.VISIBLE)
        this.progressBar.setVisibility(View.GONE)
    }

    fun showProgressBar() {
        this.recyclerView!!.setVisibility(View.GONE)
        this.errorHandlingView.setVisibility(View.GONE)
        this.progressBar.setVisibility(View.VISIBLE)
    }

    fun showData() {
        this.recyclerView!!.setVisibility(View.VISIBLE)
        this.errorHandlingView.setVisibility(View.GONE)
        this.progressBar.setVisibility(View.GONE)

    }

    private fun loadContent() {
        // Both the topic ID and the callbacks depend on the host, so a detached fragment starts no
        // search.
        val listener = this.listener
        if (listener != null) {
            this.topicId = listener.topicId

            this.showProgressBar()

            val topicId = this.topicId
            if (topicId != null) {
                // Searches only the default site and asks for up to 20 items of the default
                // content types, preferring fresh data over the cache.
                val siteCodes: List<String> = listOf<String>(defaultSiteCode)
                val parameters = SearchParameters(contentTypes = DEFAULT_CONTENT_TYPES,
                    topicId = topicId,
                    size = 20,
                    siteCodes = siteCodes)
                loadAssetSearch(ApiEnvironmentManager.isProduction(requireContext()), null,
                        "asset_by_tag_id", parameters, ContentRetriever.CachePolicy.PREFER_FRESH, 0, TopicContentRetrievalListener(this))
            }

        }

    }

    private fun setData(content: List<Content>) {
        val activity = activity ?: return
        // Every response replaces the adapter instead of updating the old one, so the list always
        // shows only the newest result set.
        frontAdapter = TopicsContentAdapter(activity, content, newsListClickListener, this, isTopicsFront = true, isTopicTail = false)
        this.recyclerView?.adapter = frontAdapter
        // Records "mytopics" as the originating section, the same value as analyticsFrontName.
        cstOriginatingSection = "mytopics"
    }
}
