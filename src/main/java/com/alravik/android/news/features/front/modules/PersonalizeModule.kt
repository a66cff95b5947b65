/*
 * Builds and fills one personalized module on a front. At construction it picks a single content
 * source from its config and starts loading: a recommendation API, a headline front, a topic
 * search, an asset search or popular articles. Each source reports through a retrieval listener
 * into setContent, which filters, caps and tags the items and pushes them to the attached
 * PersonalizeContentView through updateViewContents, or collapses the view when nothing is left.
 * The view may be attached before or after data arrives, because both setView and setContent call
 * updateViewContents. Companion-level collections are shared by all instances and turn the ids
 * shown on one front into exclusions on the next.
 */
package com.alravik.android.news.features.front.modules

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alravik.android.common.ui.view.ModuleDivider
import com.alravik.android.configuration.entities.AdditionalTopicsContentConfig
import com.alravik.android.configuration.entities.FollowableTopicConfig
import com.alravik.android.configuration.entities.PersonalizeModuleType
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.content.news.articles.getDefaultSiteCode
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.ArticleImpl
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever.CachePolicy
import com.alravik.android.data_rec_ai.models.PremiumFilter
import com.alravik.android.data_rec_ai.models.RecAiFront
import com.alravik.android.euclid_repository.impl.ContentRepository
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.core.entities.content.fronts.modules.Module
import com.alravik.android.news.features.base.PersonalizeContentAdapter
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.utils.loadAdditionalTopicsContent
import com.alravik.android.news.features.base.view.Front
import com.alravik.android.news.features.base.view.PersonalizeContentView
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.RecommendationsApis
import com.alravik.android.news.features.configuration.RemoteConfig
import com.alravik.android.news.features.configuration.impl.PersonalizeModuleConfig
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.subscriptions.SubscriptionManager
import java.lang.ref.WeakReference
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A module containing a list content that is personalized.
 * Each item in this module has a special type within it's model container.
 */
class PersonalizeModule(
    context: Context,
    val config: PersonalizeModuleConfig,
    private val feedContentIds: Set<String>,
    val refresh: Boolean,
    var shimmer: Boolean = false,
    val navModuleName: String,
    private val relatedContentRepository: RelatedContentRepository,
    private val backgroundDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    private val getPopularArticlesUsecase: GetPopularArticlesUsecase,
    val cst: String?
) : Front.FrontModule() {
    /**
     * Process-wide state shared by every instance: setContent adds ids to the outgoing collections
     * while a front is built, and the init block below moves them to the incoming side when a
     * module for a different front is created.
     */
    companion object {
        var frontName: String? = null
        var incomingExcludeIds: MutableMap<Content.ContentType, Set<String>> = mutableMapOf()
        var outgoingExcludeIds: MutableMap<Content.ContentType, Set<String>> = mutableMapOf()
        var incomingTopicsExcludeIds: MutableSet<String> = mutableSetOf()
        var outgoingTopicsExcludeIds: MutableSet<String> = mutableSetOf()
    }

    // When the front changes, the ids collected on the previous front become the incoming
    // exclusions, so the same articles are not shown again.
    init {
        // The swap runs only for the first module built for a new front. For example, modules on
        // front A add ids to outgoing; the first module for B moves them to incoming, and a second
        // module for B sees frontName equal to B and keeps them.
        if (frontName != navModuleName) {
            incomingExcludeIds = outgoingExcludeIds
            outgoingExcludeIds = mutableMapOf()
            incomingTopicsExcludeIds = outgoingTopicsExcludeIds
            outgoingTopicsExcludeIds = mutableSetOf()
            frontName = navModuleName
        }
    }

    private val sectionLink: String? = config.sectionLink
    private val numberedCards: Boolean = config.numberedCards
    private val moduleType: PersonalizeModuleType = config.type
    private val contentType: Content.ContentType = config.contentType
    private val title: String? = config.title
    private val url: String? = config.url
    private val searchTemplate: String? = config.searchTemplate
    private val searchParameters: SearchParameters? = config.searchParameters
    internal var followableTopicsConfig: FollowableTopicConfig? = null
    private var topic: FollowedTopic? = config.topic
    val analyticsTag: String? = config.analyticsTag
    /**
     * Stays null until setView receives a PersonalizeContentView, so every view update before that
     * does nothing and only the loaded data is kept.
     */
    private var personalizeView: PersonalizeContentView? = null
    private var request: CancelableRequest? = null
    /**
     * Caps the stored items. It is also the page size for video and photo searches, the request
     * size for recommendations, and the threshold below which topic results are topped up.
     */
    private var maxContent: Int =
            ApplicationConfiguration.getAppConfig().numPersonalizedModuleResultsToDisplayInArticlePager
    /**
     * contents and itemTypes are read together by the adapter; itemTypes may hold one extra
     * trailing footer type beyond the content items.
     */
    private var contents: MutableList<Content> = mutableListOf()
    private var itemTypes: MutableList<Int> = mutableListOf()

    /**
     * Must stay below the property declarations. Kotlin runs initializers in declaration order, so
     * placed earlier this would read moduleType, maxContent and contents before they are set.
     */
    init {
        loadPopularContent(context, refresh, config.headlineId, ApplicationConfiguration.getAppConfig(context).recAiBaseUrl)
    }

    /**
     * Returns null until setView has attached a PersonalizeContentView.
     */
    override fun getView(container: ViewGroup): View? {
        return personalizeView
    }

    override fun update(context: Context) {
        // if YOUR_TOPICS and changes
        if (moduleType == PersonalizeModuleType.YOUR_TOPICS) {
            // Only the topic ids are compared, because the search is keyed by tag ids alone.
            val topics = PreferencesManager.getFollowedTopicsList(context).map { it.id }
            val currentTopics = config.searchParameters?.tagIds ?: emptyList()
            // Taken together, these checks return early only when both lists hold the same set of
            // ids, ignoring order and duplicates. For example, [a, b] against [b, a] returns, and
            // [a] against [a, b] reloads. Two empty lists also return.
            if ((currentTopics.isNotEmpty() || topics.isEmpty()) &&
                    currentTopics.filter { !topics.contains(it) }.isEmpty() &&
                    topics.filter { !currentTopics.contains(it) }.isEmpty() &&
                    (topics.isNotEmpty() || currentTopics.isEmpty())) {
                return
            }
            // The new ids go into the config's search parameters so the reload searches with them.
            // itemTypes is cleared because setContent appends to it without clearing.
            config.searchParameters?.tagIds = topics
            itemTypes.clear()
            loadPopularContent(context, refresh, config.headlineId, ApplicationConfiguration.getAppConfig(context).recAiBaseUrl)
        }
    }

    fun setView(view: View, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
        // Any other view type is ignored, and the module stays unattached.
        if (view is PersonalizeContentView) {
            var isTrending = false
            personalizeView = view
            personalizeView?.apply {
                setTitle(this@PersonalizeModule.title.orEmpty())
                if (moduleType === PersonalizeModuleType.YOUR_TOPICS) {
                    setClickableViews(sectionNewsListClickListener)
                }
                // Popular text content is shown as the trending variant; setContent uses the same
                // condition to pick the trending item type.
                if (moduleType === PersonalizeModuleType.POPULAR_CONTENT && contentType === Content.ContentType.TEXT) {
                    isTrending = true
                    showTrendingViews()
                }
                setAnalyticsTag(analyticsTag.orEmpty())
                cst = this@PersonalizeModule.cst
            }
            // Renders whatever has already loaded. With nothing loaded and shimmer off, the view
            // collapses until data arrives.
            updateViewContents(false, isTrending)
        }
    }

    /**
     * The first matching branch wins: recommendation APIs, then a non-empty headlineId, then a
     * configured search, then a fallback by content type. forceRefresh only affects the cache
     * policy passed to the non-recommendation loads.
     */
    private fun loadPopularContent(context: Context, forceRefresh: Boolean, headlineId: String, recAiBaseUrl: String) {
        val policy = if (forceRefresh) CachePolicy.REFRESH else CachePolicy.PREFER_FRESH
        if (moduleType === PersonalizeModuleType.RECOMMENDED_FOR_YOU && RemoteConfig.recommendationsApiSource !== RecommendationsApis.NORMAL) {
            // The recommendation path needs the context's lifecycle scope; if the context is not a
            // LifecycleOwner, this branch starts no load at all.
            if (context is LifecycleOwner) {
                // Absorbs any exception from either coroutine path. onError is never reached from
                // here, so the view keeps its previous state.
                val loadPopularContentExceptionHandler = CoroutineExceptionHandler { _, _ -> }
                val uuid = SubscriptionManager.getAnonymousId(context) ?: ""
                context.lifecycleScope.launch(backgroundDispatcher + loadPopularContentExceptionHandler) {
                    when (RemoteConfig.recommendationsApiSource) {
                        RecommendationsApis.GOOGLE_REC_AI -> {
                            // Requests maxContent items, filtered to premium-only or non-premium
                            // content by config.premiumOnly; results arrive through the list
                            // listener on its own terms.
                            ContentRepository.getFrontRecommendedForYou(
                                context,
                                RecAiFront.Request(
                                    getDefaultSiteCode(),
                                    uuid,
                                    if (config.premiumOnly) PremiumFilter.PremiumOnly else PremiumFilter.ExcludePremium,
                                    maxContent
                                ),
                                PersonalizeContentListRetrievalListener(this@PersonalizeModule),
                                ApiEnvironmentManager.isProduction(context),
                                recAiBaseUrl
                            )
                        }
                        RecommendationsApis.PARSE_LY -> {
                            // On this path the fetch runs on backgroundDispatcher and setContent
                            // is switched to the main dispatcher.
                            val related = relatedContentRepository.getByUuid(uuid).toTypedArray()
                            withContext(mainDispatcher) {
                                setContent(related)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        } else if (headlineId != "") {
            // Loads the front named by headlineId with the "_mobile" suffix; the feed listener
            // passes the feed's contents to setContent.
            loadFront(
                ApiEnvironmentManager.isProduction(context),
                headlineId + "_mobile",
                PersonalizeContentFeedRetrievalListener(this),
                null,
                policy,
                300000L,
                null,
                false
            )
        } else if (searchTemplate != null && searchParameters != null) {
            val appConfig = ApplicationConfiguration.getAppConfig(context)
            // The exclusion list is replaced only when the feature is on and the search already
            // defines excludedAssets. The new list is the union of ids already in the feed and ids
            // recorded as viewed, without duplicates.
            if (appConfig.contentApiFeatures.excludeAssetIds && searchParameters.excludedAssets != null) {
                searchParameters.excludedAssets = (feedContentIds + RealmDb.viewedContentIdStrings()).distinct()
            }
            val followedTopics = PreferencesManager.getFollowedTopicsList(context)
            val emptyTopicsContent = followedTopics.isEmpty()
            val followedTopicsFromLandingPage = ActivityNavigation.topicsContentList.isNotEmpty()
            when {
                // The empty-topics check comes first, so a user with no followed topics gets the
                // suggestion placeholder even when landing-page topic content exists.
                moduleType === PersonalizeModuleType.YOUR_TOPICS && (emptyTopicsContent || (followedTopicsFromLandingPage)) -> {
                    // No followed topics, or topics content is already available from the landing page.
                    when {
                        emptyTopicsContent -> {
                            contents.clear()
                            // A blank article stands in for one placeholder row whose view type
                            // asks the user to pick topics; updateViewContents(true) shows it even
                            // though it is not real content.
                            contents.add(ArticleImpl())
                            itemTypes.add(PersonalizeContentAdapter.VIEW_TYPE_RECOMMENDED_TOPICS)
                            updateViewContents(true)
                        }
                        followedTopicsFromLandingPage -> {
                            setContent(ActivityNavigation.topicsContentList.toTypedArray())
                        }
                    }
                }
                else -> {
                    // Any earlier search is cancelled so only the latest one delivers; setContent
                    // and onError clear the stored request when it finishes.
                    request?.cancel()
                    request = loadAssetSearch(
                        ApiEnvironmentManager.isProduction(context),
                        getDefaultSiteCode(),
                        searchTemplate,
                        searchParameters,
                        cachePolicy = policy,
                        retrievalListener = YourTopicsContentRetrievalListener(
                                followedTopics,
                                appConfig.numFollowTopicResultsToDisplay,
                                appConfig.additionalTopicsContentConfig,
                                maxContent,
                                ::setContent,
                                ::onError,
                                context,
                                backgroundDispatcher,
                                mainDispatcher
                        )
                    )
                }
            }
        } else {
            val siteCode = getDefaultSiteCode()
            when (contentType) {
                // Video and photo modules search recent assets of that type on the derived site,
                // requesting at most maxContent per page.
                Content.ContentType.VIDEO, Content.ContentType.PHOTOS -> {
                    personalizeView?.setDividerColor(
                        ModuleDivider.Color[Module.KnownId.Recommended]
                    )
                    loadAssetSearch(
                        ApiEnvironmentManager.isProduction(context),
                        siteCode,
                        "asset_by_ssts",
                        SearchParameters(
                            sites = listOf(determineSiteCode(siteCode)),
                            assetTypes = listOf(contentType.canonicalName),
                            perPage = maxContent,
                            sinceTime = "2d"
                        ),
                        cachePolicy = policy,
                        retrievalListener = PersonalizeContentRetrievalListener(this@PersonalizeModule)
                    )
                }
                else -> {
                    // The context is cast without a check, so this branch requires a
                    // LifecycleOwner context and throws otherwise.
                    getPopularArticlesUsecase.launchRequest(
                        context as LifecycleOwner,
                        ApiEnvironmentManager.isProduction(context),
                        PersonalizeContentListRetrievalListener(this@PersonalizeModule),
                        cachePolicy = policy,
                        siteCode = siteCode
                    )
                }
            }
        }
    }

    /**
     * Shows the view when there is content or the suggestion placeholder is requested, and
     * collapses it when empty unless shimmer is on; with shimmer on and nothing loaded, the view
     * is left unchanged.
     */
    private fun updateViewContents(showSuggestedTopics: Boolean = false, isTrending: Boolean = false) {
        personalizeView?.let { personalizeView ->
            val moduleId = if (isTrending) Module.KnownId.Trending else when (moduleType) {
                PersonalizeModuleType.POPULAR_CONTENT -> Module.KnownId.Recommended
                PersonalizeModuleType.BECAUSE_YOU_READ -> Module.KnownId.MoreStories
                PersonalizeModuleType.RECOMMENDED_FOR_YOU -> Module.KnownId.YourTopics
                PersonalizeModuleType.YOUR_TOPICS -> Module.KnownId.YourTopics
                else -> null
            }
            when {
                contents.isNotEmpty() || showSuggestedTopics -> {
                    personalizeView.apply {
                        // Restores wrap-content height, which undoes a previous hideLayout that
                        // set it to zero.
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        showContents(
                            contents,
                            itemTypes,
                            topic,
                            true,
                            config.numberedCards,
                            config.sectionLink,
                            config.viewAllFront,
                            isTrending
                        )
                        topic?.run {
                            // A topic module appends the topic's display name to the configured
                            // title, for example "More from" and "Sports" give "More from Sports".
                            setTitle(this@PersonalizeModule.title + " " + displayName)
                        } ?: run {
                            setTitle(this@PersonalizeModule.title.orEmpty())
                        }
                        // Applied only here, so a config set through setFollowableTopicsConfig
                        // takes effect on the next render.
                        followableTopicsConfig?.run {
                            setFollowableTopic(this)
                        }
                        requestLayout()
                    }
                }
                !shimmer -> {
                    hideLayout()
                }
            }
            personalizeView.setDividerColor(ModuleDivider.Color[moduleId])
        }
    }

    /**
     * Collapses the module to zero height rather than removing it, so a later updateViewContents
     * with content can restore it.
     */
    private fun hideLayout() {
        personalizeView?.apply {
            setTitle("")
            layoutParams.height = 0
            requestLayout()
        }
    }

    /**
     * Tops up short topic search results with additional topics content before handing them to
     * success, which is setContent in this file.
     */
    internal class YourTopicsContentRetrievalListener(
            private val followedTopics: List<FollowedTopic>,
            private val numFollowTopicResultsToDisplay: Int,
            private val additionalTopicsContentConfig: AdditionalTopicsContentConfig,
            private val maxContent: Int,
            val success: (Array<Content>) -> Unit,
            private val error: () -> Unit,
            private val context: Context,
            private val backgroundDispatcher: CoroutineDispatcher,
            private val mainDispatcher: CoroutineDispatcher
    ) :
            ContentRetrievalListener<Array<Content>> {

        override fun onResponse(data: Array<Content>) {
            // The shortfall is measured against numFollowTopicResultsToDisplay, not maxContent.
            // For example, with maxContent 5, a display count of 5 and 3 results, 2 more are
            // requested; the fetch runs on the background dispatcher and success runs on the main
            // dispatcher.
            if (data.size < maxContent) { // fill up with additional topics content
                (context as? LifecycleOwner)?.lifecycleScope.let { scope ->
                    if (scope == null) {
                        // Without a lifecycle scope there is no top-up, and the short result is
                        // delivered unchanged.
                        success(data)
                    } else {
                        scope.launch(backgroundDispatcher) {
                            val moreResults = context.loadAdditionalTopicsContent(followedTopics,
                                (numFollowTopicResultsToDisplay - data.size),
                                CachePolicy.REFRESH, additionalTopicsContentConfig)
                            data.toMutableList().run {
                                addAll(moreResults)
                                withContext(mainDispatcher) {
                                    success(toTypedArray())
                                }
                            }
                        }
                    }
                }
            } else {
                success(data)
            }
        }

        override fun onError(e: Exception) {
            error()
        }
    }

    /**
     * Holds the module weakly, so a pending request does not keep it alive; if the module has been
     * collected, the response is dropped.
     */
    private class PersonalizeContentRetrievalListener(module: PersonalizeModule) :
            ContentRetrievalListener<Array<Content>> {
        private val ref = WeakReference(module)

        override fun onResponse(data: Array<Content>) {
            ref.get()?.setContent(data)
        }

        override fun onError(e: Exception) {
            ref.get()?.onError()
        }
    }

    /**
     * Converts list results to an array for setContent; like the class above, it reaches the
     * module through a weak reference.
     */
    private class PersonalizeContentListRetrievalListener(module: PersonalizeModule) :
            ContentRetrievalListener<List<Content>> {
        private val ref = WeakReference(module)

        override fun onResponse(data: List<Content>) {
            ref.get()?.setContent(data.toTypedArray())
        }

        override fun onError(e: Exception) {
            ref.get()?.onError()
        }
    }

    /**
     * Unwraps a content feed and passes its contents to setContent.
     */
    private class PersonalizeContentFeedRetrievalListener(val module: PersonalizeModule) :
            ContentRetrievalListener<ContentFeed> {
        private val ref = WeakReference(module)

        override fun onResponse(data: ContentFeed) {
            ref.get()?.setContent(data.contents.toTypedArray())
        }

        override fun onError(e: Exception) {
            ref.get()?.onError()
        }
    }

    // Filters the loaded content, stores up to maxContent items with their view types and refreshes the view.
    private fun setContent(data: Array<Content>) {
        // Marks the search request as finished, so a later search does not cancel it.
        request = null
        // Only topic modules are filtered, dropping ids already in the feed, ids recorded as
        // viewed, and ids shown on the previous front.
        val remaining = mutableListOf<Content>().apply {
            if (moduleType == PersonalizeModuleType.YOUR_TOPICS)
                addAll(data.filter {
                    !feedContentIds.contains(it.id) && !RealmDb.isViewed(it.id) && !incomingTopicsExcludeIds.contains(
                        it.id
                    )
                })
        }
        contents.clear()
        // Popular modules always take the full data. A topic module whose filter removed
        // everything falls back to the unfiltered data, so [a, b, c] with every id excluded still
        // shows all three.
        if (moduleType == PersonalizeModuleType.POPULAR_CONTENT || remaining.isEmpty()) {
            remaining.addAll(data)
        }
        var addingRecommended = false
        // Every item in one load gets the same view type, so shuffling contents below cannot
        // misalign them with itemTypes.
        for (content in remaining) {
            contents.add(content)
            if (moduleType == PersonalizeModuleType.POPULAR_CONTENT && contentType === Content.ContentType.TEXT) {
                addingRecommended = true
                itemTypes.add(PersonalizeContentAdapter.VIEW_TYPE_TRENDING)
            } else {
                itemTypes.add(PersonalizeContentAdapter.VIEW_TYPE_STANDARD)
            }
            if (moduleType == PersonalizeModuleType.YOUR_TOPICS) {
                // Shown topic ids are recorded so modules on the next front exclude them.
                outgoingTopicsExcludeIds.add(content.id)
            }
            // Stops once maxContent items are stored; the excluded ids recorded so far match
            // exactly what is kept.
            if (contents.size == maxContent) {
                break
            }
        }
        // At most one footer type is appended: add-topic when a topic is set, otherwise
        // more-from-local for the recent-by-site template, otherwise view-all for popular modules
        // that are not trending.
        if (contents.isNotEmpty()) {
            when {
                (topic != null) -> itemTypes.add(PersonalizeContentAdapter.VIEW_TYPE_ADD_TOPIC)
                (searchTemplate == "asset_recent_by_site") -> itemTypes.add(PersonalizeContentAdapter.VIEW_TYPE_MORE_FROM_LOCAL)
                (moduleType === PersonalizeModuleType.POPULAR_CONTENT) -> {
                    // Popular ids are stored per content type for the next front, replacing any
                    // set recorded earlier for that type.
                    outgoingExcludeIds[contentType] = contents.map { it.id }.toSet()
                    if (!addingRecommended) {
                        itemTypes.add(PersonalizeContentAdapter.VIEW_TYPE_VIEW_ALL)
                    }
                }
            }
            // Unnumbered cards are shown in random order; numbered cards keep the source order so
            // their numbers match.
            if (!config.numberedCards) {
                Collections.shuffle(contents)
            }
            updateViewContents(false, addingRecommended)
        } else {
            // An empty result collapses the module.
            contents.clear()
            hideLayout()
        }
    }

    /**
     * Clears the finished request and keeps content from an earlier load; the view collapses only
     * if nothing was ever shown.
     */
    internal fun onError() {
        request = null
        if (contents.isEmpty()) {
            hideLayout()
        }
    }

    /**
     * Only stores the config; it appears on screen at the next updateViewContents.
     */
    fun setFollowableTopicsConfig(configValue: FollowableTopicConfig) {
        followableTopicsConfig = configValue
    }
}
