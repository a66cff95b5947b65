/*
 * Shows one navigation module's front as a swipe-to-refresh RecyclerView and hands loading to
 * SectionNewsListPresenter, which calls back into setData, showLoading, showErrorView and the
 * other view methods. onCreate resolves the module, from saved state first and then arguments.
 * createNewView, or instantiateFromOldView for a reused view, wires the layout and starts loading.
 * setData then builds a phone or tablet adapter by column count, records analytics and restores or
 * resets the scroll position on the next layout pass. The inner click listener turns item taps
 * into activity launches, and shows the paywall first for non-free modules. Ribbon selections from
 * an activity-scoped view model switch modules or swap the list for a promo web view, while
 * companion sets of excluded ids rotate whenever the module changes.
 */
package com.alravik.android.news.features.base.news

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.common.ui.view.ErrorHandlingView
import com.alravik.android.configuration.entities.FrontAutoRefreshConfig
import com.alravik.android.configuration.entities.FrontsAutoRefresh
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.R
import com.alravik.android.news.core.ui.ChromeCustomTab
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.LocalSectionPagerFragment
import com.alravik.android.news.features.base.PromoViewContainer
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.news.ui.ModuleViewHolderFactory
import com.alravik.android.news.features.base.tool_tip.SimpleTooltipUtils
import com.alravik.android.news.features.base.utils.AccessibilityUtil
import com.alravik.android.news.features.base.utils.LocalPropertiesUtil
import com.alravik.android.news.features.base.utils.NavModuleContentLoader
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.view.LocalPromoView
import com.alravik.android.news.features.base.view.NpaLinearLayoutManager
import com.alravik.android.news.features.base.view.RibbonViewModel
import com.alravik.android.news.features.base.view.RootView
import com.alravik.android.news.features.base.view.SavedArticleIcon
import com.alravik.android.news.features.caught_up.domain.FilterAndFreezeCatchUpIdsUseCase
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.deeplinks.ActivityDeepLink
import com.alravik.android.news.features.deeplinks.DeepLinkUtilities
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.front.FrontItemAnimator
import com.alravik.android.news.features.front.modules.newsletter.NewsLetterUseCase
import com.alravik.android.news.features.gallery_pager.ActivityGallery
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.manage_publications.ActivityPublicationSelection
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity
import com.alravik.android.news.features.onboarding.OnBoardingView
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.news.features.promo_detail.ActivityPromo
import com.alravik.android.news.features.sports_scores.ActivityScores
import com.alravik.android.news.features.standalone.ActivityStandaloneNews
import com.alravik.android.news.settings.home_selection.DefaultHomeServiceImpl
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.NavigationTransformer
import com.alravik.android.utils.ParselyUtility
import com.alravik.android.weather.ActivityWeather
import com.alravik.android.weather.utils.IWeatherUrlProducer

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@AndroidEntryPoint // Hilt
class SectionNewsListFragment : Hilt_SectionNewsListFragment() {

    /**
     * VerticalSpaceItemDecoration skips the bottom spacing for item views tagged with this value,
     * and it compares the tag by reference (!==), not by equality.
     */
    val NO_DECORATION_TAG = "NO_DECORATION_TAG"

    /**
     * Shared by the presenter created in onCreate and the phone adapter built in setData.
     */
    @Inject
    lateinit var getPopularArticlesUsecase: GetPopularArticlesUsecase

    /**
     * Passed to both the phone and the tablet adapter so that they build module view holders the
     * same way.
     */
    @Inject
    lateinit var viewHolderFactoryAssistedFactory: ModuleViewHolderFactory.AssistedFactory

    /**
     * Turns adapter callbacks into navigation; being an inner class, it reads presenter,
     * navModule, frontAdapter and cstOriginatingSection at click time, so a module switched by the
     * ribbon is reflected without rebuilding the listener.
     */
    inner class SectionNewsListClickListener : NewsListClickListener() {
        override fun onContentClicked(
            content: Content,
            view: View?,
            position: Int,
            sectionType: SectionType?,
            sectionName: String?
        ) {
            // Paid sections show the paywall instead of opening the content
            if (context != null) {
                if (!presenter.navModule.isFree && Utils.isFrontPaywallEnabled(context!!)) {
                    showPaywall(
                        content,
                        position,
                        presenter.navModule,
                        NewsListFragment.ACTION_ID.CONTENT
                    )
                    return
                }
            }
            // The section name handed on comes from presenter.navModule, not from the sectionName
            // argument.
            super.onContentClicked(content, view, position, sectionType, presenter.navModule.name)
        }

        override fun onSaveClicked(content: Content, view: View?) {

            // Paid sections show the paywall instead of saving
            if (context != null) {
                if (!navModule.isFree && Utils.isFrontPaywallEnabled(context!!)) {
                    // The save action passes -1 as its position because it has no list position to
                    // report.
                    showPaywall(content, -1, presenter.navModule, NewsListFragment.ACTION_ID.SAVE)
                    // On this path the clicked view is cast to SavedArticleIcon, so the save
                    // control must be that type or the cast throws.
                    setIconToUpdate(view as SavedArticleIcon)
                    return
                }
            }

            // Every later step needs a context, so a detached fragment ignores the click.
            if (context == null) {
                return
            }

            // A blank tooltip text turns off the sign-in prompt and lets logged-out users save
            // directly through the else branch.
            val tooltipText = ApplicationConfiguration.getAppConfig()
                .getSavedRegistrationTooltipText(context!!)
            // Logged-out users with a tooltip configured get the prompt and the save goes through
            // SaveLoginStatusCheckListener; if the view is null in this case, neither the tooltip
            // nor the save happens.
            if (!SubscriptionManager.isLoggedIn(context!!) && !tooltipText.isBlank()) {
                if (view != null) {
                    SimpleTooltipUtils.showCreateAccountToolTip(
                        context!!,
                        tooltipText,
                        view,
                        SaveLoginStatusCheckListener(this, content, view),
                        4,
                        Gravity.TOP
                    )
                }
            } else {
                super.onSaveClicked(content, view)
            }
        }

        /**
         * The content is cast to AssetGallery, so callers must pass a gallery here.
         */
        fun onDayGalleryClicked(dayGallery: Content, position: Int) {
            launchDayGallery(dayGallery as AssetGallery)
        }

        fun onWeatherClicked(view: View?) {
            launchWeather()
        }

        fun onScoresClicked(leagueName: String) {
            launchScores(leagueName)
        }

        fun onBoxScoreClicked(eventLink: String?, leagueName: String?) {
            launchBoxScore(eventLink, leagueName)
        }

        fun onLocalFooterClicked() {
            // The analytics event fires only when attached, while the download below uses
            // context!! and so requires it.
            context?.let { AnalyticsUtility.gaModuleDownload(it, "localnews") }
            LocalPropertiesUtil.downloadApp(
                Utils.getCurrentlySelectedLocalProperty(context),
                context!!
            )
        }


        fun signUpForNewsLetter(
            emailAddress: String,
            businessUnitCode: String?,
            newsletterListCode: String?,
            signupUrl: String
        ) {
            // Each call creates a new MainScope, so the signup runs on the main dispatcher and is
            // not cancelled with the fragment or its view.
            context?.let { context ->
                MainScope().launch {
                    signUpForNewsLetterWork(
                        context = context,
                        emailAddress = emailAddress,
                        businessUnitCode = businessUnitCode,
                        newsListCode = newsletterListCode,
                        signupPageUrl = signupUrl
                    )
                }
            }
        }


        /**
         * Fades the current local items out and then asks the presenter for the newly chosen
         * publication's content.
         */
        fun onNestedFrontPublicationSelected() {
            loadNewLocalNestedContent()
        }

        fun onNestedFrontEditPublicationsClicked() {
            context?.startActivity(
                ActivityPublicationSelection.getActivityPublicationSelectionIntent(
                    context!!
                )
            )
        }

        fun onNestedFrontYourSectionSelected() {
            loadNewYourSectionsNestedContent()
        }

        fun onCloseLocalPromoClicked() {
            removeLocalNestedFront()
        }

        /**
         * WebView types open in ActivityPromo, CustomTab types try a custom tab and fall back to
         * ActivityPromo when show returns false, and DeepLink types are routed to
         * ActivityDeepLink.
         */
        fun onFrontOembedClicked(oembedViewType: SectionNewsListAdapter.FrontOembedViewHolder.OembedViewType) {
            when (oembedViewType) {
                is SectionNewsListAdapter.FrontOembedViewHolder.OembedViewType.WebView -> {
                    val oembedIntent = ActivityPromo.getOembedIntent(
                        context,
                        oembedViewType.url,
                        ActivityNavigation.getCurrentSection().name
                    )
                    context?.startActivity(oembedIntent)
                }
                is SectionNewsListAdapter.FrontOembedViewHolder.OembedViewType.CustomTab -> if (!customTab.show(oembedViewType.url.toString())) {
                    val oembedIntent = ActivityPromo.getOembedIntent(
                        context,
                        oembedViewType.url.toString(),
                        ActivityNavigation.getCurrentSection().name
                    )
                    context?.startActivity(oembedIntent)
                }
                is SectionNewsListAdapter.FrontOembedViewHolder.OembedViewType.DeepLink -> context?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        oembedViewType.url,
                        context,
                        ActivityDeepLink::class.java
                    )
                )
            }
        }

        fun onBreakingNewsClicked(breakingNewsArticle: BreakingNewsArticle) {
            launchBreakingNewsArticle(breakingNewsArticle)
        }

        fun onInineGalleryClicked(gallery: AssetGallery, assetId: String) {
            launchInlineGallery(gallery, assetId)
        }

        /**
         * Besides the article id, this passes the secondary feed positions and the companion's
         * incomingExcludeIds, so the article screen receives the ids collected by the previously
         * shown module.
         */
        override fun launchArticle(article: Article, sectionType: SectionType?) {
            val launchIntent = ActivityArticle.getLaunchIntent(
                requireContext(),
                article.id,
                ActivityNavigation.getCurrentSection().name,
                navModule.name,
                frontAdapter?.secondaryFeedPositionsMap,
                sectionType,
                cstOriginatingSection,
                incomingExcludeIds
            )
            context?.startActivity(launchIntent)
        }

        /**
         * Tablets open the pager gallery with the publication name when the item is in a local
         * context; phones open the gallery by id in the article screen.
         */
        override fun launchGallery(
            gallery: AssetGallery,
            position: Int,
            sectionType: SectionType?
        ) {
            context?.let {
                it.startActivity(if (it.resources.getBoolean(R.bool.isTablet)) {
                    ActivityGallery.getLaunchIntentForFrontAssetGallery(
                        context,
                        gallery,
                        position,
                        getPublicationNameIfInLocalContext(position),
                        cstOriginatingSection
                    )
                } else {
                    ActivityArticle.getLaunchIntent(
                        context,
                        gallery.getId(),
                        ActivityNavigation.getCurrentSection().name,
                        navModule.name,
                        frontAdapter?.secondaryFeedPositionsMap,
                        sectionType,
                        cstOriginatingSection
                    )
                })
            }
        }

        /**
         * Tablets get the pager gallery, phones the vertical gallery.
         */
        private fun launchDayGallery(gallery: AssetGallery) {
            context?.let {
                it.startActivity(if (it.resources.getBoolean(R.bool.isTablet)) {
                    ActivityGallery.getLaunchIntentForDayGallery(
                        context,
                        gallery
                    )
                } else {
                    ActivityVerticalGallery.createIntent(context!!, gallery)
                })
            }
        }

        /**
         * A promo with an id opens as an article; one with an empty id opens its URL through
         * ActivityPromo.
         */
        override fun launchPromo(promo: Article, sectionType: SectionType?) {
            context?.let { context ->
                if (promo.id.isNotEmpty()) {
                    context.startActivity(
                        ActivityArticle.getLaunchIntent(
                            context,
                            promo.id,
                            ActivityNavigation.getCurrentSection().name,
                            navModule.name,
                            frontAdapter?.secondaryFeedPositionsMap,
                            sectionType
                        )
                    )
                } else {
                    context.startActivity(
                        ActivityPromo.getPromoURLIntent(
                            context,
                            promo,
                            "",
                            true
                        )
                    )
                }
            }
        }

        /**
         * Returns the selected publication name when the whole module is LOCAL or the position
         * falls inside the nested local block; otherwise it returns null.
         */
        override fun getPublicationNameIfInLocalContext(position: Int): String? {
            return if (navModule.navigationType === NavModule.NavType.LOCAL || isInLocalNestedFront(position))
                Utils.getCurrentlySelectedPublicationName(context)
            else
                null
        }

        /**
         * For example, if SECTION_LOCAL starts at adapter position 5 with a secondary feed size of
         * 3, the end is 5 + 3 - 1 = 7, so positions 5 to 7 inclusive count as local.
         */
        private fun isInLocalNestedFront(assetPosition: Int): Boolean {
            val secondaryFeedPositionsMap = frontAdapter?.secondaryFeedPositionsMap
            val contentLoader = getContentLoader()

            if (secondaryFeedPositionsMap != null && contentLoader != null) {
                val localStartIndex =
                    secondaryFeedPositionsMap[FrontElementType.SECTION_LOCAL]
                // With no local entry the elvis yields 0 - 1 = -1, but the null check below
                // returns false before that value is used.
                val localEndIndex = (localStartIndex?.plus(
                    contentLoader
                        .getSecondaryFeedSize(FrontElementType.SECTION_LOCAL.toSectionType())
                ) ?: 0) - 1
                if (localStartIndex != null) {
                    return localStartIndex <= assetPosition && assetPosition <= localEndIndex
                }
            }
            return false
        }

        /**
         * Passing true asks the presenter to keep the current scroll position.
         */
        fun onFrontRefreshRequested() {
            refreshContent(true)
        }

        /**
         * listener is nulled in onDetach, so after detach this does nothing.
         */
        fun onCaughtUpViewClicked() {
            listener?.onCaughtUpViewClicked()
        }

        private fun launchWeather() {
            context?.let { context ->
                val weatherIntent =
                    Intent(
                        context,
                        ActivityWeather::class.java
                    )
                context.startActivity(weatherIntent)
            }
        }

        /**
         * The intent is started from the application context, so it carries
         * FLAG_ACTIVITY_NEW_TASK, which Android requires outside an activity context; the league
         * travels in CURRENT_LEAGUE_NAME.
         */
        private fun launchScores(leageName: String) {
            activity?.let { activity ->
                val scoreIntent = Intent(activity.applicationContext, ActivityScores::class.java)
                scoreIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                scoreIntent.putExtra(
                    "CURRENT_LEAGUE_NAME",
                    leageName
                )
                activity.startActivity(scoreIntent)
            }
        }

        /**
         * Opens the same scores screen as launchScores, adding the event link under BOX_SCORE.
         */
        private fun launchBoxScore(
            eventLink: String?,
            leagueName: String?
        ) {
            context?.let { context ->
                val intent = Intent(context.applicationContext, ActivityScores::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("CURRENT_LEAGUE_NAME", leagueName)
                intent.putExtra("BOX_SCORE", eventLink)
                context?.startActivity(intent)
            }
        }

        /**
         * Opens the breaking news story by its associated asset id, tagged with the current
         * section's analytics tracking name.
         */
        private fun launchBreakingNewsArticle(breakingNewsArticle: BreakingNewsArticle) {
            context?.startActivity(
                ActivityStandaloneNews.getBreakingNewsIntent(
                    context,
                    breakingNewsArticle.associatedAssetId,
                    ActivityNavigation.getCurrentSection().analyticsTrackingName
                )
            )
        }

        /**
         * Builds the phone vertical-gallery intent first and replaces it with the pager intent on
         * tablets.
         */
        private fun launchInlineGallery(gallery: AssetGallery, assetId: String) {
            context?.let {
                var galleryIntent = ActivityVerticalGallery.createInlineGalleryIntent(
                    context!!,
                    gallery,
                    cstOriginatingSection,
                    assetId
                )
                if (it.resources.getBoolean(R.bool.isTablet)) {
                    galleryIntent = ActivityGallery.getLaunchIntentForInlineGallery(
                        context,
                        gallery,
                        assetId,
                        ActivityNavigation.getCurrentSection().name,
                        null
                    )
                }
                context?.startActivity(galleryIntent)
            }
        }

        /**
         * The context is cast to ActivityNavigation, so this works only when hosted there.
         */
        fun onViewAllClicked(navModule: NavModule) {
            (context as ActivityNavigation).onSectionClicked(navModule)
        }

        fun onViewAllTopicsClicked() {
            (context as ActivityNavigation).navigateToMyTopics()
        }

        fun onManageTopicsClicked() {
            startActivity(Intent(context, ManageFollowTopicsActivity::class.java))
        }

        /**
         * The adapter model is cast to PhoneSectionNewsListViewModel to get loadMoreIds, so this
         * path expects the phone adapter.
         */
        fun onLoadMoreContentClicked(content: Content) {
            frontAdapter?.let { adapter ->
                val assetListIntent = ActivityArticle.getAssetListLaunchIntent(
                    requireContext(),
                    content.id,
                    (adapter.model as PhoneSectionNewsListViewModel).loadMoreIds,
                    cstOriginatingSection
                )
                context?.startActivity(assetListIntent)
            }
        }
    }

    /**
     * Wraps the list; showRecyclerView, hideReyclerView and the error helpers toggle this
     * container's visibility rather than the RecyclerView's.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Stays null until setData builds an adapter or instantiateFromOldView adopts one;
     * isDataDisplayed and the forwarding methods depend on this.
     */
    override var frontAdapter: SectionNewsListAdapter? = null

    lateinit var errorHandlingView: ErrorHandlingView

    @Inject
    lateinit var preferencesRepository: IPreferencesRepository

    @Inject
    lateinit var weatherUrlProducer: IWeatherUrlProducer

    @Inject
    lateinit var relatedContentRepository: RelatedContentRepository

    /**
     * The background and main dispatchers are passed only to the phone adapter.
     */
    @Inject
    @Background
    lateinit var backgroundDispatcher: CoroutineDispatcher

    @Inject
    @MainThread
    lateinit var mainCoroutineDispatcher: CoroutineDispatcher

    @Inject
    lateinit var filterAndFreezeCatchUpIdsUseCase: FilterAndFreezeCatchUpIdsUseCase

    @Inject
    lateinit var getFrozenCatchUpIdsUseCase: GetFrozenCatchUpIdsUseCase

    /**
     * Created once per fragment; instantiateFromOldView gives a reused adapter a new instance.
     */
    override val newsListClickListener = SectionNewsListClickListener()
    /**
     * Set in onCreate only when a context is present, then replaced by ribbon selections; reading
     * it before assignment throws.
     */
    private lateinit var navModule: NavModule
    private var localPropertyAppId: String? = null
    /**
     * Set by setData when no scroll state is given and consumed once in onLayoutCompleted to jump
     * to the top.
     */
    private var resetScrollPosition = false
    var dataContainsVideo = false

    /**
     * The element type that setData scrolls to once an adapter is set; it is read from the host
     * only when the host is ActivityNavigation.
     */
    private var frontTarget: String? = null

    /**
     * Scoped to the activity, so tab selections made in the activity's ribbon reach this fragment.
     */
    private val ribbonViewModel: RibbonViewModel by activityViewModels()

    private var landingPageContainer: NestedScrollView? = null

    /**
     * The scroll state pending for the next layout pass; onLayoutCompleted restores it and then
     * clears it.
     */
    private var scrollState: Parcelable? = null

    private lateinit var presenter: SectionNewsListPresenter
    var listener: SectionNewsListFragmentInteractionListener? = null
    private lateinit var promoArticleView: View
    private lateinit var promoViewContainer: PromoViewContainer

    private lateinit var customTab: ChromeCustomTab

    private var autoRefreshConfig: FrontAutoRefreshConfig? = null
    /**
     * Kept so it can be removed before a new one is registered in setData and again in onDestroy.
     */
    private var newsLetterConfigsObserver: NewsLetterConfigsObserver? = null
    /**
     * Returned by getSectionRefreshTime when the auto-refresh config is missing or disabled.
     */
    private val FIVE_MINUTES = 5

    /**
     * The saved module name wins over the argument, so a module switched through the ribbon, which
     * onSaveInstanceState stores, survives recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // Bound here and unbound in onDestroy.
        customTab = ChromeCustomTab(requireContext(), null, null)
        presenter =
            SectionNewsListPresenter(getPopularArticlesUsecase)
        context?.let { context ->
            autoRefreshConfig =
                ApplicationConfiguration.getAppConfig(context.applicationContext).frontAutoRefreshConfig
            frontTarget = (context as? ActivityNavigation)?.frontTarget
            val navigation = NewsContent.getNavigation(
                context,
                R.raw.nav_config,
                NavigationTransformer()
            )
            val moduleName =
                savedInstanceState?.getString(NAV_MODULE_ARG) ?: arguments?.getString(NAV_MODULE_ARG)
            navModule = navigation.getModuleByName(moduleName)
            // Rotates the shared exclusion sets when this module differs from the last one
            // recorded.
            updateExclusions(navModule)

            localPropertyAppId = arguments?.getString(LOCAL_PROPERTY_ARG)

            // The all-time counter is read back in onViewCreated when deciding whether to show the
            // default-home recommendation.
            if (navModule.name == "foryou") {
                PreferencesManager.incrementForYouCounterAllTime(getContext())
            }
        }


    }

    /**
     * Every use of context in this class goes through this override, so casts to Activity,
     * ActivityNavigation or LifecycleOwner apply to the unwrapped context.
     */
    override fun getContext(): Context? {
        return super.getContext()?.unwrap()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the base class returns a view, a SectionFragmentViewModel for it is registered in
        // the activity's shared map under fragmentLabel, which includes the module name.
        return super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )?.also { rootView ->
            ActivityNavigation.labelToViewModelMap[fragmentLabel] = SectionFragmentViewModel(rootView)
        }
    }

    override fun onStart() {
        super.onStart()
        // Presenter start and stop follow the fragment's own lifecycle calls.
        presenter.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter decides from the module, the for-you counter, the prompt cadence and
        // whether the current default home is something other than home.
        if (presenter.showForYouRecommendation(
                navModule,
                PreferencesManager.getForYouCounterAllTime(context),
                DefaultHomeServiceImpl.forYouPromptCadence(),
                DefaultHomeServiceImpl.getCurrentDefaultHome(PreferencesManager.getDefaultHomeSelection(context)) != "home"
            )
        ) {
            FrontUtils.showDefaultHomeRecommendationModule(
                view.context,
                view.rootView.findViewById<RootView>(R.id.root_view)
            )
        }
        FrontUtils.showFrontModal(requireActivity(), view.rootView.findViewById(R.id.root_view))

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed; a tab with
        // children is treated as its first child.
        ribbonViewModel.selectedTab.asLiveData().observe(viewLifecycleOwner) { ribbonTab ->
            if (ribbonTab != null) {
                var navModule = ribbonTab

                if (!ribbonTab.children.isNullOrEmpty() && ribbonTab.children[0] != null) {
                    navModule = ribbonTab.children[0]
                }

                //If it's not a Promo
                if (navModule.navigationType != NavModule.NavType.PROMO) {
                    promoArticleView.visibility = View.GONE
                    showRecyclerView()

                    if (this.navModule.name != navModule.name) {
                        this@SectionNewsListFragment.navModule = navModule
                        presenter.loadNavModule(this@SectionNewsListFragment.navModule, true, false)
                    } else {
                        presenter.loadNavModule(this@SectionNewsListFragment.navModule, false, true)
                    }
                } else {
                    // Promo modules hide the list and load the module's URL into the web
                    // container.
                    hideReyclerView()
                    promoArticleView.visibility = View.VISIBLE
                    // navModule is updated here too, so saved state and later label and tracking
                    // calls use the promo module.
                    this@SectionNewsListFragment.navModule = navModule
                    promoViewContainer.setData(navModule.url)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        frontAdapter?.let { adapter ->

            // Track the front when its content is already loaded and on screen
            if (!presenter.isStale() &&
                !(presenter.isLoading()) &&
                isOnScreen) {
                trackFront(adapter.model.cst)
            }
        }

        // The exclusion state lives in the companion, so another fragment may have changed
        // previousNavModule while this one was paused.
        updateExclusions(navModule)
        presenter.onResume()
        (frontAdapter as? PhoneSectionNewsListAdapter)?.updateCaughtUpCount()
        ParselyUtility.trackFront(ActivityNavigation.getCurrentModule())

    }

    override fun onPause() {
        // The presenter pauses before the fragment's own pause work.
        presenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Detaching the presenter's view, removing the newsletter observer and unbinding the
        // custom tab undo what setData and onCreate set up.
        presenter.setView(null)
        newsLetterConfigsObserver?.let { NewsLetterUseCase.configsLiveData.removeObserver(it) }
        newsLetterConfigsObserver = null
        customTab.unbind()
        super.onDestroy()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Lets the adapter restore whatever it wrote in onSaveInstanceState.
        frontAdapter?.onViewStateRestored(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The current module name is written under NAV_MODULE_ARG, which onCreate reads before the
        // fragment arguments.
        outState.putParcelable("Scroll State", saveScrollState())
        outState.putString(
            NAV_MODULE_ARG,
            navModule.name
        )
        frontAdapter?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_stories_fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search item is shown only when search is enabled in the config, and its icon follows
        // the night-mode preference.
        val searchEnabled =
            ApplicationConfiguration.getAppConfig(context).searchConfig.searchEnabled()
        menu.findItem(R.id.search_the_app)?.isVisible = searchEnabled

        context?.let {
            val nightModeEnabled = PreferencesManager.getNightModeEnabled(it)
            menu.findItem(R.id.search_the_app)?.icon = ContextCompat.getDrawable(
                it, if (nightModeEnabled) {
                    R.drawable.ic_search_night
                } else {
                    R.drawable.ic_search_day
                }
            )
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Search is handled by the host listener and the item is consumed by returning true.
        if (item.itemId == R.id.search_the_app) {
            listener?.onSearchIconClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The order matters: the presenter becomes the refresh listener and the layout manager is
     * installed before loadContent starts the presenter, which will call setData.
     */
    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(
            R.layout.headlines_front_view,
            container,
            false
        )
        setRecyclerView(findRecyclerView(rootView))
        swipeRefreshLayout = rootView.findViewById(R.id.swipeContainer)
        errorHandlingView = rootView.findViewById(R.id.failure_view)

        swipeRefreshLayout.setOnRefreshListener(presenter)

        // After each layout, a pending scroll state is restored, or else a requested reset scrolls
        // to position 0; both are then cleared, so each setData affects only one layout pass.
        recyclerView.layoutManager = object : NpaLinearLayoutManager(recyclerView.context) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                if (scrollState != null) {
                    restoreScrollState(scrollState)
                } else if (resetScrollPosition) {
                    recyclerView.scrollToPosition(0)
                }
                resetScrollPosition = false
                scrollState = null
            }
        }

        recyclerView.itemAnimator = FrontItemAnimator()

        // The spacing decoration is skipped only when hasRoundedContentCards is true; a null
        // context also gets the spacing.
        if (context?.resources?.getBoolean(R.bool.hasRoundedContentCards) != true) {
            recyclerView.addItemDecoration(
                VerticalSpaceItemDecoration(
                    (resources
                        .getDimensionPixelOffset(R.dimen.card_spacing))
                )
            )
        }

        promoArticleView = rootView.findViewById(R.id.promo_article_view)
        promoViewContainer = rootView.findViewById(R.id.promo_webview_container)

        loadContent()

        return rootView
    }

    /**
     * For a reused view, rebinds the presenter and rebuilds its content loader, reloads only when
     * the list has no adapter, and otherwise rewires the existing adapter with a fresh click
     * listener and the presenter's loader before redrawing it.
     */
    override fun instantiateFromOldView(view: View) {
        super.instantiateFromOldView(view)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        errorHandlingView = view.findViewById(R.id.failure_view)
        swipeRefreshLayout.setOnRefreshListener(presenter)

        landingPageContainer =
            view.findViewById(R.id.local_front_landing_page_scroll_view)

        presenter.setView(this)
        presenter.rebuildContentLoader(navModule)
        if (recyclerView.adapter == null) {
            loadContent()
        }
        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
        if (adapter is SectionNewsListAdapter) {
            frontAdapter = adapter
            frontAdapter?.updateAdModules(presenter)
            adapter.newsListClickListener = SectionNewsListClickListener()
            adapter.iconStatusUpdateRegistrationListener = this
            adapter.navModuleContentLoader = presenter.contentLoader
            adapter.notifyDataSetChanged()
        }

        // A landing page kept in the reused view still needs the presenter as its click listener.
        landingPageContainer?.let {
            val localPromoView: LocalPromoView =
                it.findViewById(R.id.local_front_landing_page)
            localPromoView.setLocalPromoViewClickListener(presenter)
        }


        promoArticleView = view.findViewById(R.id.promo_article_view)
        promoViewContainer = view.findViewById(R.id.promo_webview_container)
    }

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.list)
    }

    fun getLocalPropertyAppId(): String? = localPropertyAppId

    /**
     * The parent pager decides visibility by module or local property; without such a parent, the
     * fragment counts as on screen.
     */
    val isOnScreen: Boolean
        get() {
            val parentFragment = parentFragment
            return if (parentFragment is SectionPagerFragment) {
                parentFragment.isNavModuleOnScreen(navModule)
            } else if (parentFragment is LocalSectionPagerFragment) {
                parentFragment.isPropertyOnScreen(localPropertyAppId)
            } else {
                true
            }
        }

    val isDataDisplayed: Boolean
        get() = frontAdapter != null

    /**
     * Called by the presenter with a loaded feed; it stores the scroll intent, builds the adapter,
     * tracks the front and shows tooltips.
     */
    fun setData(
        contentFeed: ContentFeed?,
        contentLoader: NavModuleContentLoader,
        refresh: Boolean,
        scrollState: Parcelable? = null
    ) {

        this.scrollState = scrollState
        // No scroll state means the next layout jumps to the top.
        resetScrollPosition = scrollState == null

        val adInteractionListener: AdUtility.AdInteractionListener =
            SectionNewsListAdInteractionListener(
                presenter
            )

        // With a null feed or no context, only the scroll fields above change.
        if (contentFeed != null && context != null) {

            if (!OnBoardingView.isOnBoardingAcknowledged(requireContext())) {
                AccessibilityUtil.enableAccessibilityPostOnboarding(context as Activity)
            }

            if(navModule.name.equals("foryou")){
                contentFeed.updateCstNames(navModule.name)
            }
            // Cached for trackFront, which may run later from onResume.
            dataContainsVideo = dataContainsVideo(contentFeed)

            cstOriginatingSection = contentFeed.cstOriginatingSection

            // track content feed only if activity is in resumed state and
            // displaying navModule && fragment is on screen
            if (isResumed && isOnScreen) {
                trackFront(contentFeed.sectionCst)
            }

            // A single column gets the phone adapter plus a newsletter config observer; more
            // columns get the tablet adapter.
            activity?.let { activity ->
                val adapter: SectionNewsListAdapter = if (FrontUtilities.getNumberOfFrontColumns(activity) == 1) {
                    // for one column layout
                    PhoneSectionNewsListAdapter(
                        activity,
                        contentFeed,
                        navModule,
                        contentLoader,
                        newsListClickListener,
                        presenter,
                        adInteractionListener,
                        this,
                        presenter,
                        preferencesRepository,
                        weatherUrlProducer,
                        relatedContentRepository,
                        backgroundDispatcher,
                        mainCoroutineDispatcher,
                        filterAndFreezeCatchUpIdsUseCase,
                        getFrozenCatchUpIdsUseCase,
                        getPopularArticlesUsecase,
                        viewHolderFactoryAssistedFactory
                    ).also {
                        // Removing the previous observer keeps repeated setData calls from
                        // stacking registrations.
                        newsLetterConfigsObserver?.let { old ->
                            NewsLetterUseCase.configsLiveData.removeObserver(old)
                        }
                        val observer = NewsLetterConfigsObserver(
                            it,
                            this
                        )
                        newsLetterConfigsObserver = observer
                        // Observed with the hosting activity as owner, so the observer outlives
                        // this view unless removed here or in onDestroy.
                        NewsLetterUseCase.configsLiveData
                            .observe(
                                context as LifecycleOwner,
                                observer
                            )
                    }
                } else {
                    // for multi-column layout
                    TabletSectionNewsListAdapter(
                        activity,
                        contentFeed,
                        navModule,
                        contentLoader,
                        newsListClickListener,
                        presenter,
                        adInteractionListener,
                        this,
                        presenter,
                        preferencesRepository,
                        weatherUrlProducer,
                        viewHolderFactoryAssistedFactory
                    )
                }

                presenter.setLastModuleUpdateTime(navModule.name, System.currentTimeMillis())
                showContent()
                // The adapter is set before the frontTarget lookup so positions resolve against
                // the new data.
                recyclerView.adapter = adapter

                frontTarget?.let {
                    val target = adapter.getElementTypePosition(FrontElementType.fromString(it))
                    // A negative position means the target element is not in this feed.
                    if (target >= 0) {
                        scrollToPosition(target)
                    }
                }

                frontAdapter = adapter
            }

            // The coach-mark tooltips are shown only when hosted by ActivityNavigation.
            if (getContext() is ActivityNavigation) {
                if (!PreferencesManager.hasCoachMarkInHomeSeen(getContext())) {
                    (getContext() as ActivityNavigation).showAlertsTabToolTip()
                }
            }
            if (getContext() is ActivityNavigation && FrontUtils.isSignInCoachMarkSession(getContext())) {
                (getContext() as ActivityNavigation).showSignInToolTip()
            }

        }
    }

    /**
     * Returns true at the first VIDEO, VRVIDEO or VIDEO_PLAYLIST item; a null feed returns false.
     */
    private fun dataContainsVideo(contentFeed: ContentFeed?): Boolean {
        contentFeed?.let {
            for (content in contentFeed.contents) {
                if (content.contentType == Content.ContentType.VIDEO || content.contentType == Content.ContentType.VRVIDEO || content.contentType == Content.ContentType.VIDEO_PLAYLIST) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * "home" reports as top stories and "popular" as discover; any other module is tracked by
     * itself, flagged appindexing when opened from a deep link.
     */
    fun trackFront(cst: String?) {
        val ctx = context ?: return
        if (navModule.name == "home") {
            AnalyticsUtility.setScreenName("topstories")
            AnalyticsUtility.trackFront(
                "top stories",
                dataContainsVideo,
                ctx.applicationContext,
                cst
            )
        } else if (navModule.name == "popular") {
            AnalyticsUtility.setScreenName("popular")
            AnalyticsUtility.trackFront(
                "discover",
                dataContainsVideo,
                ctx.applicationContext,
                cst
            )
        } else {
            AnalyticsUtility.setScreenName("sectionfront")
            AnalyticsUtility.trackFront(
                navModule,
                if (DeepLinkUtilities.isFromDeepLink()) "appindexing" else null,
                dataContainsVideo,
                ctx.applicationContext,
                cst
            )
        }
    }

    fun loadContent() {
        // setView must come first so the presenter's callbacks reach this fragment.
        presenter.setView(this)
        presenter.loadNavModule(navModule, false)
    }

    fun showContent() {
        showRecyclerView()
        hideLocalLandingPage()
        hideLoadingError()
    }

    fun showPublicatonSelection() {
        hideLoadingError()
        hideReyclerView()
        showLocalLandingPage()
    }

    fun showErrorView() {
        hideReyclerView()
        hideLocalLandingPage()
        showLoadingError()
    }

    fun showLoading() {
        // Loading keeps the list visible and shows the pull-to-refresh spinner over it.
        showContent()
        swipeRefreshLayout.isRefreshing = true
    }

    fun refreshContent(keepScrollPosition: Boolean) {
        presenter.refreshContent(keepScrollPosition)
    }

    fun refreshWeather() {
        frontAdapter?.refreshWeather()
    }

    fun updateLocalFrontRibbon() {
        frontAdapter?.updateLocalFrontRibbon()
    }

    fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    private fun showRecyclerView() {
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    private fun hideReyclerView() {
        swipeRefreshLayout.visibility = View.GONE
    }

    /**
     * The ViewStub is inflated once and the result cached, because inflating removes the stub and
     * a later lookup by its id returns null.
     */
    fun showLocalLandingPage() {
        if (landingPageContainer == null) {
            landingPageContainer =
                view?.findViewById<View?>(R.id.local_front_landing_page_container)
                    ?.let { it as? ViewStub }
                    ?.inflate() as NestedScrollView?

            landingPageContainer?.let {
                it.isFillViewport = true
                val localPromoView: LocalPromoView =
                    it.findViewById(R.id.local_front_landing_page)
                // The landing page opened this way has no close button.
                localPromoView.hideCloseButton()
                localPromoView.setLocalPromoViewClickListener(presenter)
            }
        }

        landingPageContainer?.visibility = View.VISIBLE
    }

    private fun hideLocalLandingPage() {
        landingPageContainer?.visibility = View.GONE
    }

    private fun showLoadingError() {
        // Needs resources, so nothing is shown when detached; the retry action calls
        // presenter.onRefresh.
        if (context != null) {
            errorHandlingView.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
            errorHandlingView.setData(
                resources.getString(R.string.connectivity_title),
                resources.getString(R.string.connectivity_error_message),
                true
            ) { presenter.onRefresh() }
        }
    }

    private fun hideLoadingError() {
        errorHandlingView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * The phone adapter fades its own items; otherwise each holder from the first local position
     * through first plus length is animated, for example positions 4 to 7 for a start of 4 and a
     * length of 3.
     */
    fun fadeOutLocalItems() {
        val adapter = frontAdapter
        if (adapter is PhoneSectionNewsListAdapter) {
            adapter.fadeLocalItems()
        } else {
            val sectionAdapter =
                recyclerView.adapter as SectionNewsListAdapter?
            if (sectionAdapter != null) {
                val localItemAdapterPosition = sectionAdapter.getLocalSectionFirstItemAdapterPosition()
                val localItemsLength = sectionAdapter.getLocalSectionLength()
                for (i in localItemAdapterPosition..localItemAdapterPosition + localItemsLength) {
                    val holder =
                        recyclerView.findViewHolderForAdapterPosition(i)
                    val itemAnimator =
                        recyclerView.itemAnimator as FrontItemAnimator
                    itemAnimator.animateFadeOut(holder)
                }
            }
        }
    }

    fun updateLocalItemsView() {
        frontAdapter?.updateLocalItems()
    }

    fun updateYourSectionsView() {
        frontAdapter?.updateYourSections()
    }


    fun removeLocalNestedFront() {
        frontAdapter?.removeLocalPromo()
    }

    fun loadNewLocalNestedContent() {
        // Items fade out before the presenter loads the replacement content.
        fadeOutLocalItems()
        presenter.loadNewLocalNestedContent()
    }

    fun loadNewYourSectionsNestedContent() {
        fadeOutYourSectionsItems()
        presenter.loadYourSectionsNestedContent()
    }

    private fun fadeOutYourSectionsItems() {
        // Only the phone adapter supports fading the your-sections items.
        if (frontAdapter is PhoneSectionNewsListAdapter) {
            (frontAdapter as PhoneSectionNewsListAdapter).fadeYourSectionsItems()
        }
    }

    fun updateParamountMode(
        paramountMode: ParamountLayout.ParamountMode,
        dfpCallNumber: Int
    ) {
        frontAdapter?.updateParamountAd(
            paramountMode,
            dfpCallNumber
        )
    }

    val activityIntent: Intent?
        get() {
            return (context as? Activity)?.intent
        }

    fun getContentLoader(): NavModuleContentLoader {
        return presenter.contentLoader
    }

    fun loadNewLocalData() {
        presenter.loadNavModule(navModule, true)
    }

    fun launchActivityPublicationSelection() {
        context?.startActivity(
            ActivityPublicationSelection.getActivityPublicationSelectionIntent(
                context!!
            )
        )
    }

    fun removeEnhancedFeedback() {
        frontAdapter?.removeEnhancedFeedback()
    }

    /**
     * For example, when enabled with sections [sports at 10] and a default of 15, "sports" gets 10
     * and "home" gets 15; when disabled or missing, FIVE_MINUTES is returned.
     */
    fun getSectionRefreshTime(): Int {

        if (autoRefreshConfig != null && autoRefreshConfig?.enabled == true) {
            val sectionsRefreshTimes = autoRefreshConfig!!.sections as List<FrontsAutoRefresh>?
            val sectionName = navModule.name

            sectionsRefreshTimes?.let { configuredSectionTimings ->
                for (configuredSection in configuredSectionTimings) {
                    if (sectionName == configuredSection.section) {
                        return configuredSection.refreshTime
                    }
                }
            }

            return autoRefreshConfig!!.defaultRefreshTime
        } else return FIVE_MINUTES

    }

    /**
     * For example, a base label "base" for a LOCAL module "local" with property "abc" becomes
     * "base_local_propertyId:abc".
     */
    override fun createFragmentLabel(): String {
        var label = super.createFragmentLabel()
        label = "${label}_${navModule.name}"
        if (navModule.navigationType == NavModule.NavType.LOCAL) {
            label = "${label}_propertyId:${localPropertyAppId}"
        }
        return label
    }

    /**
     * The hosting context must implement this interface, and onAttach enforces it.
     */
    interface SectionNewsListFragmentInteractionListener {

        fun onSectionClicked(navModule: NavModule)

        fun onSettingsIconClicked()

        fun onSearchIconClicked()

        fun onCaughtUpViewClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An attach to any other context throws, so the host activity must implement the
        // interface.
        if (context is SectionNewsListFragmentInteractionListener) {
            this.listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement SearchFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that callbacks arriving after detach are dropped.
        listener = null
    }

    /**
     * Adds a bottom offset of the given height to every item except those tagged with
     * NO_DECORATION_TAG.
     */
    private inner class VerticalSpaceItemDecoration(private val mVerticalSpaceHeight: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (view.tag !== NO_DECORATION_TAG) {
                outRect.bottom = mVerticalSpaceHeight
            }
        }
    }

    /**
     * The per-fragment entry stored in ActivityNavigation.labelToViewModelMap by onCreateView.
     */
    class SectionFragmentViewModel(view: View) : ActivityNavigation.FragmentViewModel(view) {
        var navModule: NavModule? = null
    }

    override fun scrollToTop() {
        // -1 covers a missing adapter or model as well as a model reporting -1; in all three cases
        // no scroll happens.
        val targetPosition = frontAdapter?.model?.scrollTopPosition ?: -1
        if (targetPosition != -1) {
            recyclerView.smoothScrollToPosition(targetPosition)
        }
    }

    companion object {
        /**
         * A navModule parameter.
         */
        const val NAV_MODULE_ARG = "NAV_MODULE_ARG"

        /**
         * A local property app id parameter.
         */
        const val LOCAL_PROPERTY_ARG = "LOCAL_PROPERTY_ARG"

        /**
         * These companion fields are shared by every instance in the process.
         */
        var previousNavModule: NavModule? = null
        var incomingExcludeIds: MutableSet<String> = linkedSetOf()
        var outgoingExcludeIds: MutableSet<String> = linkedSetOf()

        /**
         * For example, on a move from home to sports, the ids gathered in outgoing while on home
         * become incoming and outgoing starts empty; a repeat call with the same module changes
         * nothing.
         */
        @JvmStatic
        fun updateExclusions(navModule: NavModule?) {
            if (previousNavModule != navModule) {
                incomingExcludeIds = outgoingExcludeIds
                outgoingExcludeIds = linkedSetOf()
                previousNavModule = navModule
            }
        }

        /**
         * Returns a new instance of this fragment for the given nav module.
         */
        @JvmStatic
        fun newInstance(
            navModuleName: String, localPropertyAppId: String? = null,
            letPagerTrackPV: Boolean = true
        ): SectionNewsListFragment {
            val fragment = SectionNewsListFragment()
            val args = Bundle()
            args.putString(NAV_MODULE_ARG, navModuleName)
            args.putString(LOCAL_PROPERTY_ARG, localPropertyAppId)
            fragment.arguments = args
            return fragment
        }
    }
}
