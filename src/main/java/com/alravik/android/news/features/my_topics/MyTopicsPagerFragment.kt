/*
 * Shows a grid of topic stories for either the followed-topics page or a featured-topics page,
 * chosen by the IS_FEATURED_TOPICS_PAGE argument. Loaded content is cached in shared lists on
 * ActivityNavigation, so createView can render a cached list at once or else ask MyTopicsPresenter
 * to fetch one. The presenter is attached in createView and switches the screen between the
 * progress, empty, error and topics states through the show* methods. After topics render, the
 * view model loads extra content, which is appended to both the shared list and the adapter.
 * onPause records the followed topics and onResume compares against that record to decide whether
 * to reload.
 */
package com.alravik.android.news.features.my_topics

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alravik.android.common.ui.view.UnderlineTagTextView
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.configuration.entities.SuggestedTopicsConfig
import com.alravik.android.configuration.impl.FeaturedTopicsConfig
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.simple_news.SimpleNewsListFragment
import com.alravik.android.news.features.base.tool_tip.SimpleTooltip
import com.alravik.android.news.features.base.view.VerticalSpaceItemDecoration
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.standalone.ActivityStandaloneNews
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MyTopicsPagerFragment : Hilt_MyTopicsPagerFragment() {

    /**
     * Read from the arguments in onCreate and used once in onStart, where it triggers a full
     * update and clears both flags.
     */
    var forceRefresh = false
    /**
     * When set and no forced refresh is pending, onStart shows the new-stories button once and
     * then clears this flag.
     */
    var newContentAvailable = false
    /**
     * Selects which shared ActivityNavigation list is read and written, and which empty-view text
     * and suggested link are used.
     */
    var isFeaturedTopicsPage = false
    override var frontAdapter: TopicsContentAdapter? = null
    override val analyticsFrontName: String = "mytopics"
    /**
     * Local copy of the rendered content, mirrored into ActivityNavigation by setTopicsContent;
     * showEmptyView resets it to an empty list.
     */
    private var topicsContent: List<Content> = arrayListOf()
    @Inject
    lateinit var configurationRepository: IConfigurationRepository
    lateinit var config: FeaturedTopicsConfig
    lateinit var outerFrame: LinearLayout
    lateinit var progressBar: ProgressBar
    lateinit var emptyView: LinearLayout
    lateinit var errorView: LinearLayout
    lateinit var errorDescription: TextView
    lateinit var suggestedLink: UnderlineTagTextView
    lateinit var suggestedLinkLayout: LinearLayout
    lateinit var retry: Button
    lateinit var emptyImage: ImageView
    lateinit var emptyDescription: TextView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    @JvmField
    var featuredTopicsConfig: FeaturedTopicsConfig? = null
    /**
     * Non-null only while the inflated button is attached to outerFrame, which lets
     * showNewStoriesButton keep a single button on screen.
     */
    private var newStoriesButton: View? = null
    internal var presenter = MyTopicsPresenter()
    private var tooltip: SimpleTooltip? = null
    /**
     * The manage-topics tooltip anchors to this view and is not shown while it is null.
     */
    private var manageItemView: View? = null
    /**
     * Delay in milliseconds before the new-stories button hides itself, so 12000 is 12 seconds.
     */
    private val NEW_STORIES_DISMISS_TIME: Int = 12000
    /**
     * Upward scrolls give negative dy; only a scroll of more than 30 pixels in one callback hides
     * the button, so dy = -40 hides it and dy = -20 does not.
     */
    private val REVERSE_SCROLL_SLOP: Int = -30

    /**
     * Fragment-scoped view model that supplies the extra content observed in onViewCreated.
     */
    private val viewModel: MyTopicsPagerFragmentViewModel by viewModels()

    override val newsListClickListener: TopicArticlesClickListener = TopicArticlesClickListener()

    /**
     * Inflates the topics layout and wires it through createView; instantiateFromOldView runs the
     * same wiring on an existing view.
     */
    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View = inflater.inflate(R.layout.my_topics_view, container, false)
        createView(view)
        return view
    }

    override fun instantiateFromOldView(view: View) {
        createView(view)
    }

    /**
     * Binds the views, sets up the grid, scroll and click handling, and attaches the presenter
     * before any update is requested, since the presenter calls back into this fragment's views.
     */
    fun createView(view: View) {
        setRecyclerView(view.findViewById<RecyclerView>(R.id.topics_rv))
        this.outerFrame = view.findViewById<LinearLayout>(R.id.my_topics_front)
        setRecyclerView(view.findViewById<RecyclerView>(R.id.topics_rv))
        this.progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        this.swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        this.emptyView = view.findViewById<LinearLayout>(R.id.empty_view)
        this.errorView = view.findViewById<LinearLayout>(R.id.error_view)
        this.errorDescription = view.findViewById<TextView>(R.id.error_description)
        this.suggestedLink = view.findViewById<UnderlineTagTextView>(R.id.suggested_link)
        this.suggestedLinkLayout = view.findViewById<LinearLayout>(R.id.suggested_link_layout)
        this.retry = view.findViewById<Button>(R.id.retry)
        this.emptyImage = view.findViewById<ImageView>(R.id.empty_image)
        this.emptyDescription = view.findViewById<TextView>(R.id.description)
        // Column count comes from FrontUtilities for the unwrapped Activity; if there is no
        // context yet, null is passed instead.
        recyclerView.setLayoutManager(
            GridLayoutManager(
                getContext(),
                FrontUtilities.getNumberOfFrontColumns(getContext()?.unwrap() as Activity?)
            )
        )
        recyclerView.addItemDecoration(
            VerticalSpaceItemDecoration(
                getResources().getDimensionPixelOffset(
                    R.dimen.card_spacing
                )
            )
        )
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Hiding on a reverse scroll keeps the button from covering stories the user is
                // scrolling back to.
                if (dy < REVERSE_SCROLL_SLOP) {
                    hideNewStoriesButton()
                }
            }
        })
        // showEmptyView later replaces this listener with one specific to the page type.
        this.suggestedLink.setOnClickListener(View.OnClickListener {
            val context = getContext()
            if (context != null) {
                context.startActivity(ActivitySuggestedTopics.getLaunchIntent(context))
            }
        })
        // Retry issues the same presenter call as a forced refresh and the new-stories button.
        this.retry.setOnClickListener(View.OnClickListener { presenter.updateTopics(false, true) })
        // Pull-to-refresh goes straight to the presenter; the cast throws if the presenter does
        // not implement OnRefreshListener.
        swipeRefreshLayout.setOnRefreshListener(presenter as SwipeRefreshLayout.OnRefreshListener)
        presenter.setView(this)
        if (this.isFeaturedTopicsPage) {
            topicsContent = ActivityNavigation.featuredTopicsContent
        } else {
            topicsContent = ActivityNavigation.topicsContentList
        }

        // Cached content is shown right away and also starts the extra-content load; with no cache
        // the presenter fetches from scratch.
        if (!topicsContent.isEmpty()) {
            setTopicsContent(topicsContent)
            setTopicsData()
        } else {
            presenter.updateTopics(false, true)
        }
    }

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.topics_rv)
    }

    /**
     * The arguments are read here, before super.onCreate, so the flags are set before createView
     * and onStart use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val suggestedTopicsConfig: SuggestedTopicsConfig? =
            ApplicationConfiguration.getAppConfig(getContext()).suggestedTopicsConfig
        val configList = suggestedTopicsConfig?.featuredTopicsConfigs
        if (configList != null && !configList.isEmpty()) {
            // The null and empty checks above make the non-null assertion and get(0) hold.
            featuredTopicsConfig =
                ApplicationConfiguration.getAppConfig(
                    getContext()
                ).suggestedTopicsConfig!!
                    .featuredTopicsConfigs.get(0)
        } else {
            featuredTopicsConfig = FeaturedTopicsConfig()
        }
        val args = getArguments()
        if (args != null) {
            forceRefresh = args.getBoolean("FORCE_REFRESH")
            newContentAvailable = args.getBoolean("NEW_TOPIC_CONTENT")
            isFeaturedTopicsPage = args.getBoolean("IS_FEATURED_TOPICS_PAGE")
        }
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Inflates my_topics_view and runs createView, the same steps as createNewView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root: View = inflater.inflate(R.layout.my_topics_view, container, false)
        createView(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observed with the view lifecycle owner, so batches stop arriving after the view is
        // destroyed. Each batch is appended to a copy of the shared list, which then replaces it;
        // for example, 10 cached items plus a batch of 5 leave 15. The batch also goes to the
        // adapter, which must already be a TopicsContentAdapter.
        viewModel.additionalContentLiveData.observe(getViewLifecycleOwner()) { content ->
            if (isFeaturedTopicsPage) {
                val ft = ActivityNavigation.featuredTopicsContent.toMutableList()
                ft.addAll(content)
                ActivityNavigation.featuredTopicsContent = ft
            } else {
                val ft = ActivityNavigation.topicsContentList.toMutableList()
                ft.addAll(content)
                ActivityNavigation.topicsContentList = ft
            }
            (recyclerView.getAdapter() as TopicsContentAdapter).addContent(content)
        }
    }

    override fun onStart() {
        super.onStart()
        // A forced refresh wins over the new-stories button and clears both flags, so neither runs
        // again on a later start.
        if (forceRefresh) {
            presenter.updateTopics(false, true)
            forceRefresh = false
            newContentAvailable = false
        } else {
            if (newContentAvailable) {
                showNewStoriesButton()
                newContentAvailable = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getActivity()?.invalidateOptionsMenu()
        // ActivityNavigation.topics holds the serialized followed list taken in onPause; null
        // means nothing is recorded and nothing happens. An empty record forces a reload;
        // otherwise a reload happens only when the current serialized list differs, for example
        // after a topic is followed elsewhere.
        val topics = ActivityNavigation.topics
        if (topics != null) {
            if (topics.isEmpty()) {
                refreshContent(false)
            } else if (topics != FollowedTopic.serializeFollowedTopicList(PreferencesManager.getFollowedTopicsList(
                    getContext()
                ))
            ) {
                hideNewStoriesButton()
                newContentAvailable = false
                refreshContent(false)
            }
        }
    }

    override fun onPause() {
        // Records the followed topics before pausing, for onResume to compare against.
        ActivityNavigation.topics =
            FollowedTopic.serializeFollowedTopicList(
                PreferencesManager.getFollowedTopicsList(
                    getContext()
                )
            )
        super.onPause()
    }

    override fun onDestroyView() {
        // Cancels the presenter's request before the views go away, because its callbacks update
        // those views.
        presenter.cancelRequest()
        super.onDestroyView()
    }

    /**
     * Inflates the button, wires its tap to hide it and run a full update, slides it in and
     * schedules its auto-dismissal.
     */
    fun showNewStoriesButton() {
        // Only one button at a time
        if (newStoriesButton != null || getContext() == null) {
            return
        }
        newStoriesButton =
            LayoutInflater.from(getContext()).inflate(R.layout.new_stories_button, outerFrame, false)
        val button: View? = newStoriesButton?.findViewById<View>(R.id.new_stories_button)
        if (button != null) {
            button.setOnClickListener(View.OnClickListener {
                AnalyticsUtility.trackGenericEvent("mytopics|newcontentbubble", getContext())
                hideNewStoriesButton()
                presenter.updateTopics(false, true)
            })
        }
        if (newStoriesButton != null) {
            newStoriesButton!!.setAnimation(
                AnimationUtils.loadAnimation(
                    getContext(),
                    R.anim.slide_in_from_top
                )
            )
        }
        outerFrame.addView(newStoriesButton)
        // The view's handler is null when the view is not attached, in which case the button is
        // not auto-dismissed.
        val handler: Handler? = getHandler()
        if (handler != null) {
            // After 12 seconds the button is hidden; if a scroll or tap already removed it,
            // hideNewStoriesButton returns early.
            handler.postDelayed(Runnable { hideNewStoriesButton() }, NEW_STORIES_DISMISS_TIME.toLong())
        }
    }

    /**
     * Sets a fade-out animation and removes the button at once, then clears the reference so a new
     * button can be shown.
     */
    fun hideNewStoriesButton() {
        if (newStoriesButton == null) {
            return
        }
        if (getContext() != null) {
            newStoriesButton!!.setAnimation(
                AnimationUtils.loadAnimation(
                    getContext(),
                    R.anim.fade_out
                )
            )
        }
        outerFrame.removeView(newStoriesButton)
        newStoriesButton = null
    }

    fun getHandler(): Handler? {
        return getView()?.getHandler()
    }

    /**
     * Clears any pending new-content state before asking the presenter to reload, passing
     * keepScrollPosition through.
     */
    fun refreshContent(keepScrollPosition: Boolean) {
        newContentAvailable = false
        hideNewStoriesButton()
        presenter.updateTopics(keepScrollPosition, false)
    }

    /**
     * Renders the current list and starts the extra-content load with the presenter's followed
     * topics; requireContext throws if the fragment is detached. An empty list shows the empty
     * view instead.
     */
    fun setTopicsData() {
        if (!topicsContent.isEmpty()) {
            setTopicsData(topicsContent)
            val followedTopics: List<FollowedTopic> = presenter.followedTopics
            viewModel.loadAdditionalContent(topicsContent, followedTopics, requireContext())
        } else {
            showEmptyView()
        }
    }

    /**
     * Builds a new adapter on each call, replacing the previous one, and records the visit time;
     * nothing happens while no activity is attached.
     */
    fun setTopicsData(contents: List<Content>) {
        val activity = getActivity()
        if (activity != null) {
            PreferencesManager.setMostRecentTopicsVisitTime(activity)
            frontAdapter = TopicsContentAdapter(
                activity,
                contents,
                newsListClickListener as NewsListFragment.NewsListClickListener,
                this,
                false,
                true
            )
            recyclerView.setAdapter(frontAdapter)
        }
    }

    /**
     * Keeps the local list and the matching shared list in step, so a recreated view can render
     * from the cache.
     */
    fun setTopicsContent(contents: List<Content>) {
        this.topicsContent = contents
        if (this.isFeaturedTopicsPage) {
            ActivityNavigation.featuredTopicsContent = contents
        } else {
            ActivityNavigation.topicsContentList = contents
        }
        cstOriginatingSection = "mytopics"
    }

    /**
     * Shows the empty state with the suggested-topics link, and sets text and link behaviour by
     * page type.
     */
    fun showEmptyView() {
        progressBar.setVisibility(View.GONE)
        emptyView.setVisibility(View.VISIBLE)
        errorView.setVisibility(View.GONE)
        recyclerView.setVisibility(View.GONE)
        swipeRefreshLayout.setVisibility(View.GONE)
        suggestedLinkLayout.setVisibility(View.VISIBLE)
        emptyImage.setVisibility(View.VISIBLE)
        if (!isFeaturedTopicsPage) {
            val context = getContext()
            if (context != null) {
                var hasNoAttemptText = false
                // hasNoAttemptText is true only when a configuration exists and its tooltip text
                // is non-null and empty; null or non-empty text selects the blocker-enabled
                // description.
                val config: IApplicationConfiguration? = configurationRepository.applicationConfiguration.value
                if (config != null) {
                    val topicRegistrationTooltipText: String? =
                        config.getTopicRegistrationTooltipText(context)
                    hasNoAttemptText = topicRegistrationTooltipText != null && topicRegistrationTooltipText.isEmpty()
                }
                if (hasNoAttemptText) {
                    emptyDescription.setText(context.getResources().getString(R.string.empty_description))
                } else {
                    emptyDescription.setText(
                        context.getResources().getString(R.string.empty_description_blocker_enabled)
                    )
                }
            }
            if (context != null) {
                suggestedLink.setText(
                    context.getResources().getString(R.string.short_suggested_topics_link)
                )
            }
            suggestedLink.setOnClickListener(View.OnClickListener {
                val context = getContext()
                if (context != null) {
                    AnalyticsUtility.gaSuggestedTopics(context)
                    val intent = ActivitySuggestedTopics.getLaunchIntent(context)
                    context.startActivity(intent)
                }
            })
        } else {
            if (getContext() != null) {
                // The featured page takes its message, link title and tag from
                // featuredTopicsConfig.
                emptyDescription.setText(featuredTopicsConfig?.featuredTopicsMessage)
            }
            if (getContext() != null) {
                suggestedLink.setText("See Suggested " + featuredTopicsConfig?.featuredTopicsTitle)
            }
            suggestedLink.setOnClickListener(View.OnClickListener {
                val context = getContext()
                if (context != null) {
                    // TYPE_FEATURED and the featured tag select the featured variant of the
                    // suggested-topics screen, as opposed to the plain launch used for followed
                    // topics.
                    val intent = ActivitySuggestedTopics.getLaunchIntent(
                        context,
                        ActivitySuggestedTopics.TYPE_FEATURED,
                        featuredTopicsConfig?.featuredTopicsTag
                    )
                    context.startActivity(intent)
                }
            })
        }
        // Clears only the local list, so a later setTopicsData() call shows the empty view again
        // until new content is set; the shared lists are unchanged.
        topicsContent = mutableListOf()
    }

    /**
     * Stops the refresh spinner and shows the list; if the manage coach mark has not been seen,
     * the tooltip is posted 100 ms later on the main looper.
     */
    fun showTopics() {
        progressBar.setVisibility(View.GONE)
        emptyView.setVisibility(View.GONE)
        errorView.setVisibility(View.GONE)
        recyclerView.setVisibility(View.VISIBLE)
        swipeRefreshLayout.setVisibility(View.VISIBLE)
        swipeRefreshLayout.setRefreshing(false)
        if (!PreferencesManager.hasCoachMarkManageSeen(getContext())) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable { showManageTopicsToolTip() }, 100)
        }
        setTopicsData()
    }

    /**
     * Shows the error state with the given message; showRetry decides whether the retry button is
     * visible.
     */
    fun showErrorView(error: String, showRetry: Boolean) {
        progressBar.setVisibility(View.GONE)
        emptyView.setVisibility(View.GONE)
        errorView.setVisibility(View.VISIBLE)
        errorDescription.setText(error)
        recyclerView.setVisibility(View.GONE)
        swipeRefreshLayout.setVisibility(View.GONE)
        if (showRetry) {
            retry.setVisibility(View.VISIBLE)
        } else {
            retry.setVisibility(View.GONE)
        }
    }

    /**
     * Shows only the progress bar and hides the list, empty and error states.
     */
    fun showProgressBar() {
        progressBar.setVisibility(View.VISIBLE)
        recyclerView.setVisibility(View.GONE)
        swipeRefreshLayout.setVisibility(View.GONE)
        emptyView.setVisibility(View.GONE)
        errorView.setVisibility(View.GONE)
    }

    /**
     * The coach mark is marked as seen only when the tooltip is actually built, which needs a
     * context, follow-topics enabled and an anchor view.
     */
    private fun showManageTopicsToolTip() {
        val followTopicsEnabled = ApplicationConfiguration.getAppConfig(
            getContext()
        ).isFollowTopicsEnabled
        if (getContext() != null && followTopicsEnabled && manageItemView != null) {
            PreferencesManager.setCoachMarkManageSeen(getContext(), true)
            tooltip = SimpleTooltip.Builder(getContext())
                .anchorView(manageItemView)
                .text(R.string.cm_manage_description)
                .gravity(Gravity.BOTTOM)
                .build()
            if (tooltip != null) {
                tooltip!!.show()
            }
        }
    }

    /**
     * Dismisses the tooltip if one was built; the reference is kept afterwards.
     */
    fun clearToolTip() {
        if (tooltip != null) {
            tooltip!!.dismiss()
        }
    }

    /**
     * Opens a tapped article in the standalone news screen and passes analyticsFrontName, which is
     * "mytopics".
     */
    inner class TopicArticlesClickListener : SimpleNewsListFragment.SimpleNewsListClickListener() {
        override fun launchArticle(
            article: Article,
            sectionType: SectionType?
        ) {
            val context = getContext()
            if (context != null) {
                context.startActivity(
                    ActivityStandaloneNews.getTopicArticleLaunchIntent(
                        context,
                        article.getId(),
                        analyticsFrontName
                    )
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isFeaturedTopicsPage: Boolean, refresh: Boolean, newContent: Boolean): MyTopicsPagerFragment {
            val myTopicsFragment = MyTopicsPagerFragment()
            val args = Bundle()
            args.putBoolean("FORCE_REFRESH", refresh)
            args.putBoolean("NEW_TOPIC_CONTENT", newContent)
            args.putBoolean("IS_FEATURED_TOPICS_PAGE", isFeaturedTopicsPage)
            myTopicsFragment.setArguments(args)
            return myTopicsFragment
        }
    }
}
