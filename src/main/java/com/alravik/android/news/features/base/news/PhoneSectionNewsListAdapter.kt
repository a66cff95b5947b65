/*
 * Builds and binds the rows of a phone news front in a RecyclerView, using model.newsListItems
 * from PhoneSectionNewsListViewModel as the one list of rows and view types. View holders come
 * first from the injected ViewHolderFactory and otherwise from the view-type chain in
 * onCreateViewHolder. onBindViewHolder then picks a branch by the holder's class and casts the row
 * to the item type that holder expects. Every other method edits model.newsListItems in place and
 * then sends the matching notify call, so the list and the RecyclerView must always change
 * together. Continuous load-more depends on a spinner row kept last: initComponents appends it,
 * and continuousLoadMore swaps it for new stories, ads and, while paging continues, a fresh
 * spinner.
 */
package com.alravik.android.news.features.base.news

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.common.ui.DelegateViewHolder
import com.alravik.android.common.ui.view.ComposeViewHolder
import com.alravik.android.configuration.entities.PersonalizeModuleType
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.BodyElement
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation
import com.alravik.android.content.news.articles.impl.AbstractArticle
import com.alravik.android.content.news.articles.impl.BodyElementImpl
import com.alravik.android.content.news.articles.populateContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.extensions.findActivity
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontArticleTopInfoView
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.news.NewsListViewModel.LoadMoreNewsListContentItem
import com.alravik.android.news.features.base.news.NewsListViewModel.NewsListContentItem
import com.alravik.android.news.features.base.news.NewsListViewModel.NewsListItem
import com.alravik.android.news.features.base.news.NewsListViewModel.NewsListNewsLetterItem
import com.alravik.android.news.features.base.news.NewsListViewModel.NewsListPersonalizedContentItem
import com.alravik.android.news.features.base.news.NewsListViewModel.NewsListTaboolaItemBottom
import com.alravik.android.news.features.base.news.NewsListViewModel.NewsListTaboolaItemMid
import com.alravik.android.news.features.base.news.PhoneSectionNewsListViewModel.ViewTypes
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.CaughtUpItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.ConfigurableViewItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListHeaderItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListHeroContentItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListLocalContentItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListOembedItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListPopularContentItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListPremiumContentItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListSuggestedTopicsItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListTopicsItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.SectionNewsListAdItem
import com.alravik.android.news.features.base.news.modules.ui.CaughtUpViewHolder
import com.alravik.android.news.features.base.news.modules.ui.PersonalizedViewHolder
import com.alravik.android.news.features.base.news.modules.ui.SavedArticlesViewHolder
import com.alravik.android.news.features.base.news.modules.ui.ScoresViewHolder
import com.alravik.android.news.features.base.news.modules.ui.SectionHeaderLocalViewHolder
import com.alravik.android.news.features.base.news.modules.ui.WeatherViewHolder
import com.alravik.android.news.features.base.news.ui.ModuleHeaderViewHolder
import com.alravik.android.news.features.base.news.ui.ModuleViewHolderFactory
import com.alravik.android.news.features.base.news.ui.ViewHolderFactory
import com.alravik.android.news.features.base.targeting.TargetingConfigModuleImpl
import com.alravik.android.news.features.base.targeting.TargetingConfiguration
import com.alravik.android.news.features.base.targeting.TargetingConfigurationImpl
import com.alravik.android.news.features.base.targeting.module_components.AnalyticsImpl
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.base.utils.NavModuleContentLoader
import com.alravik.android.news.features.base.utils.OpinionLabeling
import com.alravik.android.news.features.base.utils.ReaderProfileRepositoryOld
import com.alravik.android.news.features.base.utils.TaboolaUtils
import com.alravik.android.news.features.base.view.AdFreeInlineView
import com.alravik.android.news.features.base.view.ContinuousLoadMoreView
import com.alravik.android.news.features.base.view.FeaturedTopicsFrontView
import com.alravik.android.news.features.base.view.FrontGallery
import com.alravik.android.news.features.base.view.FrontGlossArticle
import com.alravik.android.news.features.base.view.FrontStackedHeroArticle
import com.alravik.android.news.features.base.view.FrontStackedHeroArticlePager
import com.alravik.android.news.features.base.view.SlateView
import com.alravik.android.news.features.base.view.SuggestedTopicsFrontView
import com.alravik.android.news.features.caught_up.domain.FilterAndFreezeCatchUpIdsUseCase
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.front.modules.newsletter.NewsLetterModule
import com.alravik.android.news.features.front.modules.newsletter.NewsLetterUseCase
import com.alravik.android.news.features.front.modules.newsletter.NewsLetterViewModel
import com.alravik.android.news.features.front.modules.yoursections.FrontCTAYS
import com.alravik.android.news.features.front.modules.yoursections.FrontFooterYS
import com.alravik.android.news.features.front.modules.yoursections.FrontHeaderYS
import com.alravik.android.news.features.front.view.ActionViewTemplate
import com.alravik.android.news.features.front.view.EnhancedFeedbackViewModel
import com.alravik.android.news.features.front.view.FrontArticle
import com.alravik.android.news.features.front.view.FrontHeroArticle
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.NavigationTransformer
import com.alravik.android.weather.utils.IWeatherUrlProducer
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Adapter for one phone section front. The feed, the navigation module and the use cases are used
 * only to build the view model and the holder factory. The listeners go to SectionNewsListAdapter.
 * Members used below but not declared here, such as context, newsListClickListener and
 * navModuleContentLoader, are inherited from that base class.
 */
class PhoneSectionNewsListAdapter(
    context: Activity,
    contentFeed: ContentFeed,
    val navModule: NavModule,
    navModuleContentLoader: NavModuleContentLoader,
    sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
    paramountAdRequestListener: AdUtility.ParamountAdRequestListener,
    adInteractionListener: AdUtility.AdInteractionListener,
    iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
    emailSubmissionListener: FrontUtilities.EmailSubmissionListener,
    val preferencesRepository: IPreferencesRepository,
    private val weatherUrlProducer: IWeatherUrlProducer,
    relatedContentRepository: RelatedContentRepository,
    backgroundDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher,
    filterAndFreezeCatchUpIdsUseCase: FilterAndFreezeCatchUpIdsUseCase,
    getAllFrozenCatchUpIdsUseCase: GetFrozenCatchUpIdsUseCase,
    getPopularArticlesUsecase: GetPopularArticlesUsecase,
    viewHolderFactoryAssistedFactory: ModuleViewHolderFactory.AssistedFactory
) : SectionNewsListAdapter(
    context,
    navModuleContentLoader,
    sectionNewsListClickListener,
    paramountAdRequestListener,
    adInteractionListener,
    iconStatusUpdateRegistrationListener,
    emailSubmissionListener
) {
    companion object {
        /**
         * Bundle key that onViewStateRestored sets to true, so any state saved afterwards records
         * that a restore took place.
         */
        private const val VIEW_HAS_BEEN_RESTORED = "hasRestored"
    }

    /**
     * Built with this adapter so the module holders it makes can reach it. onCreateViewHolder asks
     * this factory first and uses its own chain only when the factory returns null.
     */
    private val viewHolderFactory: ViewHolderFactory<RecyclerView.ViewHolder> = viewHolderFactoryAssistedFactory.create(
        this,
        preferencesRepository,
        weatherUrlProducer
    )
    /**
     * Stays true until the first non-empty continuousLoadMore call adds the "more stories" header.
     * It keeps that header to one per adapter instance, and nothing in this class sets it back to
     * true, including rebuildContent.
     */
    private var needsContinuousHeader = true
    /**
     * View model created once per adapter. Ad-free access, the column-count resource and the
     * current module are read here at construction and passed in as plain values.
     */
    override val model: PhoneSectionNewsListViewModel = PhoneSectionNewsListViewModel(context, contentFeed, navModule, navModuleContentLoader,
        SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.id),
        context.resources.getInteger(R.integer.numberOfFrontCols), ActivityNavigation.getCurrentModule(), relatedContentRepository,
    backgroundDispatcher, mainDispatcher, filterAndFreezeCatchUpIdsUseCase, getAllFrozenCatchUpIdsUseCase, getPopularArticlesUsecase)
    /**
     * One view instance that is reused as the item view of every branded-content row. It is
     * assigned in init because building it needs model, which is initialised earlier in
     * declaration order.
     */
    override var brandedContentView: ViewGroup

    /**
     * View types that get an AdViewHolder. The list starts with the fixed ad slots and grows in
     * continuousLoadMore, which adds one view type for each ad it inserts.
     */
    private val adViewTypes = mutableListOf(ViewTypes.VIEW_TYPE_AD_0, ViewTypes.VIEW_TYPE_AD_1, ViewTypes.VIEW_TYPE_AD_2, ViewTypes.VIEW_TYPE_AD_3, ViewTypes.VIEW_TYPE_AD_4, ViewTypes.VIEW_TYPE_AD_LOCAL, ViewTypes.VIEW_TYPE_AD_YOUR_SECTIONS)

    /**
     * Passed to every stacked hero pager through setData so the pagers can keep their state in it.
     * onViewStateRestored replaces it and onSaveInstanceState copies it out.
     */
    var stateBundle = Bundle()
    /**
     * Adapter position of the newsletter row that has just subscribed, or -1 when none has.
     * NewsLetterViewHolder compares it with its own position to decide whether to show the
     * subscribed state.
     */
    var justSubscribed = -1

    init {
        // Runs before the branded tile is built. It adds Taboola rows and the load-more row to the
        // rows the model already holds.
        initComponents()

        val brandedContentUrl =
            model.navModule.url
        val adConfig = ApplicationConfiguration.getAdConfig(context)
        // The branded tile is built from the module URL, the app's ad config and the model's cst
        // and ssts values. It is later shown by any row whose type is VIEW_TYPE_BRANDED_CONTENT.
        brandedContentView = getBrandedContentTile(
            context,
            brandedContentUrl,
            adConfig,
            model.cst,
            model.ssts
        )
    }

    private fun initComponents() {
        // Taboola rows are added only on fronts other than For You.
        if (!FrontUtilities.isForYouFront(model.navModule)) {
            // The configs depend on the module name, on whether continuous load-more is on, and on
            // the current row count, which the Taboola positions are measured against.
            val taboolaConfigList = TaboolaUtils.createPreLoadMoreNewsListItems(context, model.navModule.name, isContinuousLoadMoreEnabled(context, model.navModule), model.newsListItems.size)
            if (taboolaConfigList.isNotEmpty()) {
                requestTaboolaRecommendations(taboolaConfigList)
            }
        }

        // The load-more row is appended after the Taboola rows so that it is the last row.
        // continuousLoadMore removes the last row on the assumption that it is this spinner. When
        // both kinds of load-more are enabled, the standard one wins.
        if (isContinuousLoadMoreEnabled(context, model.navModule)) {
            model.newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_CONTINUOUS_LOAD_MORE))
        } else if (isPremiumContinuousLoadMoreEnabled(context, model.navModule)) {
            model.newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_PREMIUM_CONTINUOUS_LOAD_MORE))
        }

    }

    /**
     * After the base rebuild, this adds the Taboola and load-more rows again in the same order as
     * the first setup. Newsletter rows are inserted last, so their configured positions count the
     * rows already present.
     */
    override fun rebuildContent() {
        super.rebuildContent()
        initComponents()
        newsLetterConfigsLoaded()
    }

    /**
     * Creates a holder for viewType. Each branch pairs a view with the holder class that
     * onBindViewHolder later matches, and a new branch needs a matching bind branch there as well.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Module holders from the factory take precedence, so a view type the factory handles
        // never reaches the chain below.
        var viewHolder: RecyclerView.ViewHolder? =
            viewHolderFactory.getViewHolder(parent, viewType)

        if (viewHolder == null) {
            val itemView: View
            if (viewType == ViewTypes.VIEW_TYPE_BIG_STORY) {
                itemView = FrontUtilities.getBigStoryTitleView(parent)
                viewHolder = SectionHeaderViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_HEADER_TOP_STORIES) {
                itemView = FrontUtilities.getHeaderView(parent)
                viewHolder = SectionHeaderViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_CONTENT_HERO) {
                itemView = FrontHeroArticle(parent.context)
                // The holder keeps the value that model.isBigStoryOn had when it was created; a
                // recycled holder does not read it again.
                viewHolder = HeroContentViewHolder(itemView, model.isBigStoryOn)
            } else if (viewType == ViewTypes.VIEW_TYPE_CONTENT_HERO_TALL_STACKED) {
                itemView = FrontStackedHeroArticlePager(parent.context)
                viewHolder = StackedHeroContentViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_CONTENT) {
                itemView = FrontArticle(parent.context)
                viewHolder = ContentViewHolder(
                    itemView,
                    model.isBigStoryOn,
                    model.isBigStoryHeaderVisible
                )
            } else if (viewType == ViewTypes.VIEW_TYPE_CONTENT_POPULAR) {
                // Popular rows reuse ContentViewHolder with the popular layout. onBindViewHolder
                // calls the popular overload for them.
                itemView = FrontArticle(parent.context, R.layout.front_article_popular)
                viewHolder = ContentViewHolder(
                    itemView,
                    model.isBigStoryOn,
                    model.isBigStoryHeaderVisible
                )
            } else if (viewType == ViewTypes.VIEW_TYPE_CONTENT_GLOSS) {
                itemView = FrontGlossArticle(parent.context)
                viewHolder = GlossContentViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_CONTENT_GLOSS_PROMOTED) {
                itemView = FrontGlossArticle(parent.context)
                viewHolder = GlossContentViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_INLINE_GALLERY) {
                itemView = FrontGallery(parent.context)
                viewHolder = GalleryViewHolder(itemView, this)
            } else if (viewType == ViewTypes.VIEW_TYPE_BRANDED_CONTENT) {
                // Every branded holder gets the same view instance. setBrandedContentTile removes
                // it from its current parent before the list is redrawn.
                itemView = brandedContentView
                viewHolder = BrandedContentViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_PREMIUM_CONTENT) {
                viewHolder = PremiumContentViewHolder(parent.context, this)
            } else if (viewType == ViewTypes.VIEW_TYPE_NEWSLETTER) {
                itemView = FrontUtilities.getNewsLetterView(parent.context, emailSubmissionListener)
                viewHolder = SimpleViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_DAY_GALLERY) {
                viewHolder = DayGalleryViewHolder(parent.context, this)
            } else if (viewType == ViewTypes.VIEW_TYPE_LOCAL_PROMO) {
                itemView = FrontUtilities.getLocalPromoView(parent.context)
                viewHolder = LocalPromoViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_LOCAL_ERROR) {
                itemView = FrontUtilities.getLocalErrorView(parent)
                viewHolder = LocalErrorViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_LOCAL_FOOTER) {
                itemView = FrontUtilities.getLocalFooterView(parent.context, parent)
                viewHolder = LocalFooterViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_FOOTER) {
                itemView = FrontUtilities.getFooterView(parent.context)
                viewHolder = SimpleViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_OEMBED) {
                itemView = FrontUtilities.getOembedView(parent.context)
                viewHolder = FrontOembedViewHolder(itemView)
            } else if (viewType == ViewTypes.VIEW_TYPE_AD_FREE_INLINE) {
                viewHolder = SectionNewsViewHolder(AdFreeInlineView(context))
            } else if (viewType == ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE) {
                viewHolder = SectionNewsViewHolder(ActionViewTemplate.Companion.getViewTemplate<EnhancedFeedbackViewModel>(parent.context))
            } else if (viewType == ViewTypes.VIEW_TYPE_CONFIGURABLE) {
                viewHolder = ConfigurableViewHolder(SlateView(context))
            } else if (viewType == ViewTypes.VIEW_TYPE_CONTINUOUS_LOAD_MORE) {
                // The excluded asset ids are worked out when the holder is created, not each time
                // it is bound.
                viewHolder = ContinuousLoadMoreViewHolder(ContinuousLoadMoreView(context), navModule, getExcludedAssetIds(context))
            } else if (viewType == ViewTypes.VIEW_TYPE_PREMIUM_CONTINUOUS_LOAD_MORE) {
                viewHolder = PremiumContinuousLoadMoreViewHolder(ContinuousLoadMoreView(context), navModule.attributes.feedUrlSuffixPhone)
            } else if (viewType == ViewTypes.VIEW_TYPE_TOPICS) {
                // The activity found from context must implement
                // ManageFollowTopicsActivity.OnTopicFollowListener, or the cast throws
                // ClassCastException.
                viewHolder = FeaturedTopicsViewHolder(FeaturedTopicsFrontView(context), context.findActivity() as ManageFollowTopicsActivity.OnTopicFollowListener)
            } else if (viewType == ViewTypes.VIEW_TYPE_SUGGESTED_TOPICS) {
                // Here context itself is cast to the follow listener, not the activity found
                // through findActivity, and the model wraps it in the listener the view gets.
                viewHolder = SuggestedTopicsViewHolder(SuggestedTopicsFrontView(context), model.getFollowListener(context as ManageFollowTopicsActivity.OnTopicFollowListener))
            } else if (viewType == ViewTypes.VIEW_TYPE_YOUR_SECTIONS_CTA) {
                viewHolder = SstsMoreModuleCTAHolder(FrontCTAYS(parent.context), this)
            } else if (viewType == ViewTypes.VIEW_TYPE_YOUR_SECTIONS_HEADER) {
                viewHolder = SstsMoreModuleHeaderHolder(FrontHeaderYS(parent.context))
            } else if (viewType == ViewTypes.VIEW_TYPE_YOUR_SECTIONS_FOOTER) {
                viewHolder = SstsMoreModuleFooterHolder(FrontFooterYS(parent.context))
            } else if (viewType == ViewTypes.VIEW_TYPE_NEWSLETTER_MODULE) {
                viewHolder = NewsLetterViewHolder(NewsLetterModule(context))
            } else if (viewType == ViewTypes.VIEW_TYPE_TABOOLA_MID) {
                // The module name is lowercased with Locale.ROOT, so "Home" and "HOME" both count
                // as home. In the pair, first is the placement label and second the page type, and
                // the two are passed to setupPlacement in reverse order.
                val frontUrl = when (navModule.name.lowercase(Locale.ROOT) == "home") {
                    true -> {
                        "Mid Homepage Thumbnails" to "home"
                    }

                    else -> {
                        "Mid Section Front Thumbnails" to "category"
                    }
                }
                // The side padding equals the dimension and the top and bottom padding are half of
                // it. For example, a 16 px dimension gives padding of 16, 8, 16 and 8.
                val padding = context.resources.getDimension(
                    R.dimen.paramount_header_side_padding).toInt()
                // The mid placement differs from the bottom one only in its labels, the
                // "thumbnails-c" argument and the index 0.
                val taboolaContainer = TaboolaUtils.setupPlacement(
                    context,
                    navModule.url,
                    frontUrl.second,
                    frontUrl.first,
                    "thumbnails-c",
                    0,
                    navModule.name)
                taboolaContainer.apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.standard_background_color))
                    setPadding(padding, padding / 2, padding, padding / 2)
                }
                viewHolder = TaboolaViewHolder(taboolaContainer)
            } else if (viewType == ViewTypes.VIEW_TYPE_TABOOLA_BOTTOM) {
                val frontUrl = when (navModule.name.lowercase(Locale.ROOT) == "home") {
                    true -> {
                        "Below Homepage Thumbnails" to "home"
                    }

                    else -> {
                        "Below Section Front Thumbnails" to "category"
                    }
                }
                val padding = context.resources.getDimension(
                    R.dimen.paramount_header_side_padding).toInt()
                // The bottom placement passes "thumbnails-b" and 2 where the mid placement passes
                // "thumbnails-c" and 0.
                val taboolaContainer = TaboolaUtils.setupPlacement(
                    context,
                    navModule.url,
                    frontUrl.second,
                    frontUrl.first,
                    "thumbnails-b",
                    2,
                    navModule.name)
                taboolaContainer.apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.standard_background_color))
                    setPadding(padding, padding / 2, padding, padding / 2)
                }
                viewHolder = TaboolaViewHolder(taboolaContainer)
            } else if (adViewTypes.contains(viewType)) {
                viewHolder = AdViewHolder(parent)
            } else {
                // Any view type that no branch claims gets a CollapseViewHolder.
                viewHolder = CollapseViewHolder(parent.context)
            }
        }
        return viewHolder
    }

    /**
     * Adds one Taboola row per config, in list order. Each insert shifts the rows after it, so
     * every config's position is applied to the list as it stands at that moment.
     */
    fun requestTaboolaRecommendations(taboolaConfigList: List<TaboolaUtils.SinglePositionTaboolaConfig>) {
        taboolaConfigList.forEach { item ->
            setRecommendedContentData(item)
        }
    }

    /**
     * Picks a branch by the holder's class, not by the row's view type, and casts the row to the
     * type that holder expects. A row whose class does not match its holder throws
     * ClassCastException. Only the first matching branch runs, so the order of the checks matters
     * wherever a holder could match more than one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = model.newsListItems[position]
        if (holder is SavedArticlesViewHolder) {
            // The saved-articles module receives only the row's item count.
            holder.savedArticlesModule.itemCount = item.itemsSize
        } else if (holder is SectionHeaderViewHolder) {
            holder.bind(item as NewsListHeaderItem)
        } else if (holder is ModuleHeaderViewHolder) {
            holder.bindHeaderItem(item as NewsListHeaderItem)
        } else if (holder is SectionHeaderLocalViewHolder) {
            holder.bind(item as NewsListHeaderItem, newsListClickListener, navModule.name)
        } else if (holder is StackedHeroContentViewHolder) {
            holder.bind(item as NewsListHeroContentItem, newsListClickListener)
        } else if (holder is HeroContentViewHolder) {
            holder.bind(
                item as NewsListHeroContentItem,
                iconStatusUpdateRegistrationListener,
                newsListClickListener
            )
        } else if (holder is ContentViewHolder) {
            // Popular items are checked first because they are also NewsListContentItem: the
            // popular bind passes them to setClickListeners as one. This order makes them use the
            // popular overload.
            if (item is NewsListPopularContentItem) {
                holder.bind(
                    item,
                    iconStatusUpdateRegistrationListener,
                    newsListClickListener
                )
            } else if (item is NewsListContentItem) {
                holder.bind(
                    item,
                    iconStatusUpdateRegistrationListener,
                    newsListClickListener
                )
            }
        } else if (holder is GlossContentViewHolder) {
            holder.bind(
                item as NewsListContentItem,
                iconStatusUpdateRegistrationListener,
                newsListClickListener
            )
        } else if (holder is GalleryViewHolder) {
            holder.bind(item as NewsListContentItem)
        } else if (holder is BrandedContentViewHolder) {
            holder.bind()
        } else if (holder is AdViewHolder) {
            holder.bind(item as SectionNewsListAdItem, this)
        } else if (holder is WeatherViewHolder) {
            holder.bind()
        } else if (holder is ScoresViewHolder) {
            holder.bind()
        } else if (holder is PersonalizedViewHolder) {
            holder.bind(item as NewsListPersonalizedContentItem, newsListClickListener)
        } else if (holder is DayGalleryViewHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is LocalPromoViewHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is LocalFooterViewHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is LocalErrorViewHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is FrontOembedViewHolder) {
            // Oembed and SectionNewsViewHolder rows receive whether their position is listed in
            // the targeting configuration.
            holder.bind(item as NewsListOembedItem, newsListClickListener, isPositionTargetedContent(position), position)
        } else if (holder is SectionNewsViewHolder) {
            holder.bind(isPositionTargetedContent(position), position)
        } else if (holder is ConfigurableViewHolder) {
            holder.bind(item as ConfigurableViewItem)
        } else if (holder is CaughtUpViewHolder) {
            holder.bind(item as CaughtUpItem, newsListClickListener)
        } else if (holder is ContinuousLoadMoreViewHolder) {
            holder.bind()
        } else if (holder is PremiumContinuousLoadMoreViewHolder) {
            holder.bind()
        } else if (holder is FeaturedTopicsViewHolder) {
            holder.bind(item as NewsListTopicsItem)
        } else if (holder is SuggestedTopicsViewHolder) {
            holder.bind(item as NewsListSuggestedTopicsItem)
        } else if (holder is NewsLetterViewHolder) {
            holder.bind(item as NewsListNewsLetterItem, position)
        } else if (holder is SstsMoreModuleCTAHolder) {
            holder.bind()
        } else if (holder is SstsMoreModuleFooterHolder) {
            holder.bind()
        } else if (holder is SstsMoreModuleHeaderHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is PremiumContentViewHolder) {
            holder.bind(
                item as NewsListPremiumContentItem,
                iconStatusUpdateRegistrationListener,
                newsListClickListener
            )
        } else if (holder is DelegateViewHolder) {
            // Delegate and Compose holders get the whole row and interpret it themselves.
            holder.bindData(item)
        } else if (holder is ComposeViewHolder<*>) {
            holder.bindData(item)
        } else if (holder is TaboolaViewHolder) {
            holder.bind()
        }

        // Every row reports an impression whichever branch ran, including rows whose holder
        // matched no branch.
        AnalyticsUtility.gaARModuleImpression(holder.itemView.context, item)
    }

    /**
     * Returns false while no targeting response has loaded. Otherwise it returns whether that
     * response's positions list contains the given adapter position.
     */
    private fun isPositionTargetedContent(pos: Int): Boolean {
        model.targetingConfigResponse?.let {
            return it.positions.contains(pos)
        } ?: run {
            return false
        }
    }

    /**
     * The model recounts first, then only the first caught-up row is redrawn. When indexOfFirst
     * returns -1 there is no such row and nothing is notified.
     */
    fun updateCaughtUpCount() {
        model.updateCaughtUpCount()

        val caughtUpViewIndex = model.newsListItems.indexOfFirst { it.viewType == ViewTypes.VIEW_TYPE_CAUGHT_UP }
        if(caughtUpViewIndex >= 0) {
            notifyItemChanged(caughtUpViewIndex)
        }
    }

    /**
     * Prepares the shared branded view to be shown again. A View can have only one parent, so it
     * is removed from the row it was last in before the RecyclerView binds it again.
     */
    override fun setBrandedContentTile() {
        if (brandedContentView.parent != null) {
            (brandedContentView.parent as ViewGroup).removeView(brandedContentView)
        }
        // The ad is sized to full width and a height of 128, one less than the 129 dp row height
        // set in BrandedContentViewHolder.bind. The container's first child is cast to
        // AdManagerAdView, so any other child type throws.
        val container = brandedContentView.findViewById<ViewGroup>(R.id.adViewContainer)
        if (container != null) {
            val adView = container.getChildAt(0)
            (adView as AdManagerAdView).setAdSizes(
                AdSize(
                    AdSize.FULL_WIDTH,
                    128
                )
            )
        }
        // A position of -1 means the model does not know where the branded row is, so the whole
        // list is redrawn instead of one row.
        if (model.brandedContentTilePosition != -1) {
            notifyItemChanged(model.brandedContentTilePosition)
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Removes the branded row only when the model knows its position; -1 leaves the list as it is.
     */
    override fun removeBrandedContentTile() {
        val brandedContentTilePosition = model.brandedContentTilePosition
        if (brandedContentTilePosition != -1) {
            model.newsListItems.removeAt(brandedContentTilePosition)
            notifyItemRemoved(brandedContentTilePosition)
        }
    }

    /**
     * Finds the row for the given ad count and stores the new paramount mode on that ad item,
     * which AdViewHolder receives on its next bind.
     */
    override fun updateParamountAd(paramountMode: ParamountLayout.ParamountMode, adCount: Int) {
        val position = model.getPositionFromAdCount(adCount)
        if (position != -1) {
            val ad = model.newsListItems[position] as SectionNewsListAdItem
            ad.paramountMode = paramountMode
        }
        notifyItemChanged(position)
    }

    /**
     * Row position for a front element type, as the model reports it.
     */
    override fun getElementTypePosition(type: FrontElementType): Int {
        return model.getPositionFromFrontEmelentType(type)
    }

    override fun getLocalSectionFirstItemAdapterPosition(): Int {
        return model.firstLocalSectionContentPosition
    }

    override fun getLocalSectionLength(): Int {
        return model.localSectionLength
    }

    /**
     * Removes the row at the first local-section position, which is where the local promo sits. It
     * returns early when that position is not inside the list.
     */
    override fun removeLocalPromo() {
        val firstLocalSectionContentPosition = model.firstLocalSectionContentPosition
        if (model.newsListItems.size <= firstLocalSectionContentPosition) return
        if (firstLocalSectionContentPosition != -1) {
            model.newsListItems.removeAt(firstLocalSectionContentPosition)
            notifyItemRemoved(firstLocalSectionContentPosition)

            //Content now under local promo is moved up one.
            notifyItemRangeChanged(
                firstLocalSectionContentPosition,
                model.itemCount - firstLocalSectionContentPosition
            )
        }
    }

    /**
     * Requires model.enhancedFeedbackPosition to be an index inside the list, because removeAt
     * throws for -1 or an index past the end.
     */
    override fun removeEnhancedFeedback() {
        val enhancedFeedbackPosition = model.enhancedFeedbackPosition
        model.newsListItems.removeAt(enhancedFeedbackPosition)
        notifyItemRemoved(enhancedFeedbackPosition)

        //Content now under the removed item is moved up one.
        notifyItemRangeChanged(
            enhancedFeedbackPosition,
            model.itemCount - enhancedFeedbackPosition
        )
    }

    /**
     * Hides the local-content rows of the Your Sections block without removing them;
     * ContentViewHolder draws them INVISIBLE, so they keep their space. Indexes past the end of
     * the list are skipped. For example, first = 10 and length = 3 hides rows 10 to 12 and redraws
     * rows 10 to 13.
     */
    fun fadeYourSectionsItems() {
        val first = model.firstYourSectionsContentPosition
        val last = first + model.yourSectionsLength
        for (i in first until last) {
            if (i >= model.newsListItems.size) continue
            val item = model.newsListItems[i]
            if (item is NewsListLocalContentItem) {
                item.visible = false
            }
        }
        notifyItemRangeChanged(first, model.yourSectionsLength + 1)
    }

    /**
     * Same as fadeYourSectionsItems, but for the local section: it hides its
     * NewsListLocalContentItem rows and redraws length + 1 rows from the first local position.
     */
    fun fadeLocalItems() {
        val first = model.firstLocalSectionContentPosition
        val last = first + model.localSectionLength
        for (i in first until last) {
            if (i >= model.newsListItems.size) continue
            val item = model.newsListItems[i]
            if (item is NewsListLocalContentItem) {
                item.visible = false
            }

        }
        notifyItemRangeChanged(first, model.localSectionLength + 1)
    }

    /**
     * Refills the local section's slots from the secondary local feed and makes them visible
     * again. When the feed is missing, addContent stays empty, so every slot becomes visible with
     * its old content.
     */
    public override fun updateLocalItems() {
        val secondaryFeed: ContentFeed? = navModuleContentLoader
            .getSecondaryFeed(FrontElementType.SECTION_LOCAL.toSectionType())
        val addContent =
            ArrayList<Content>()
        if (secondaryFeed != null) {
            addContent.addAll(secondaryFeed.contents)
        }
        val first = model.firstLocalSectionContentPosition
        val last = first + model.localSectionLength
        var i = first
        var ai = 0
        // i walks the section's slots and ai walks the feed. ai only moves forward, so each feed
        // entry fills at most one slot. For example, with 3 slots and a feed [A (excluded), B, C,
        // D], the slots get B, C and D.
        while (i < last) {
            if (model.newsListItems.size <= i) {
                i++
                continue
            }
            val item = model.newsListItems[i]
            if (item is NewsListLocalContentItem) {
                item.visible = true
                while (ai < addContent.size) {
                    val c = addContent[ai]
                    // Ids the fragment has marked as excluded are skipped without using up a slot.
                    if (SectionNewsListFragment.incomingExcludeIds.contains(c.id)) {
                        ++ai
                    } else {
                        // Each id placed in a slot is added to the fragment's outgoing exclude
                        // list. The !! below is reached only when the feed exists, because
                        // addContent is filled only from it.
                        SectionNewsListFragment.outgoingExcludeIds.add(c.id)
                        item.content = c
                        item.promoImage = secondaryFeed!!.contentsPromoImages[c.id]
                        item.frontHeadline = secondaryFeed.contentsFrontHeadlines[c.id]
                        ++ai
                        break
                    }
                }

                // The view type is recomputed even when the feed ran out and the slot kept its old
                // content.
                item.viewType = model.getContentItemViewType(model.frontConfig, item.content)
            }
            i++
        }
        // Redraws length + 1 rows starting at the first local position, the same range the fade
        // methods use.
        notifyItemRangeChanged(first, model.localSectionLength + 1)
    }

    /**
     * Fills the Your Sections slots from that section's secondary feed. mainFeed must already be
     * loaded, because the !! throws when it is null. A candidate is skipped when its id already
     * appears in the main feed or in the fragment's incoming exclude list.
     */
    public override fun updateYourSections() {
        val mainFeed: ContentFeed = navModuleContentLoader.mainFeed!!
        val secondaryFeed: ContentFeed? = navModuleContentLoader
            .getSecondaryFeed(FrontElementType.SECTION_YOUR_SECTIONS.toSectionType())
        val addContent =
            secondaryFeed?.contents
        var ai = 0
        val first = model.firstYourSectionsContentPosition
        if (addContent != null) {
            var i = 0
            // ai moves on for every candidate, but i moves on only for accepted ones. The loop
            // stops when every slot has had an accepted candidate or the feed runs out, whichever
            // comes first.
            while (i < model.yourSectionsLength && ai < addContent.size) {
                val c = addContent[ai]
                val p = first + i
                ++ai
                if (mainFeed.contents.find { article: Content -> article.id == c?.id } == null
                    && !SectionNewsListFragment.incomingExcludeIds.contains(c.id)) {
                    // p stays below first + yourSectionsLength because i never reaches
                    // yourSectionsLength inside the loop.
                    val item = model.newsListItems[p]
                    if (item is NewsListLocalContentItem) {
                        item.visible = true
                        if (addContent.size > ai) {
                            item.content = c
                            item.promoImage =
                                secondaryFeed!!.contentsPromoImages[item.content.id]
                            item.frontHeadline =
                                secondaryFeed.contentsFrontHeadlines[item.content.id]
                        }
                        item.viewType =
                            model.getContentItemViewType(model.frontConfig, item.content)
                    }
                    i++
                }
            }
            // Rows are redrawn only when the secondary feed exists; otherwise nothing changes.
            notifyItemRangeChanged(first, model.yourSectionsLength + 1)
        }
    }

    /**
     * Adds one page of load-more results in place of the trailing spinner. For example, with 30
     * rows and the spinner at 29, a first page of 10 stories with ads on adds a header, 10
     * stories, 2 ads and a new spinner: 29 + 14 = 43 rows, reported as 14 inserted from position
     * 29.
     */
    public override fun continuousLoadMore(
        contentList: Array<Content>?,
        searchCount: Int,
        isPremium: Boolean
    ) {
        // An empty or null page ends paging: the last row, which is the spinner, is removed and
        // nothing else is added.
        if (contentList == null || contentList.isEmpty()) {
            if (model.newsListItems.isNotEmpty()) {
                val currentLastItem = model.newsListItems.size - 1
                model.newsListItems.removeAt(currentLastItem)
                notifyItemRemoved(currentLastItem)
            }

            return
        }

        val previousViewCount = model.newsListItems.size

        // Content already shown on the front is filtered out only when the app config turns on
        // excludeAssetIds.
        val filteredList = if (ApplicationConfiguration.getAppConfig(context).contentApiFeatures.excludeAssetIds) {
            filterLoadMoreContent(contentList)
        } else {
            contentList.toList() // No filtering
        }

        AnalyticsUtility.trackContinuousLoadMore(context, filteredList.size)

        // Counts the ads already in the list so that the new ads continue the ad index instead of
        // starting at 0.
        var stories = 0
        var pos = 0
        for (item in model.newsListItems) {
            if (item is SectionNewsListAdItem) {
                stories++
            }
        }
        pos = searchCount + 209 // View types for the load-more ads start here

        //Remove the spinner before inserting items
        model.newsListItems.removeAt(model.newsListItems.size - 1)
        notifyItemRemoved(model.newsListItems.size)
        val firstItemPosition = model.newsListItems.size
        var currentItemPosition = model.newsListItems.size
        // The "more stories" header, or its premium variant, is added only on the first page this
        // adapter loads.
        if (needsContinuousHeader) {
            val headerStringId: Int =
                if (isPremium) {
                    R.string.more_premium_stories_header
                } else {
                    R.string.more_stories_header
                }
            model.newsListItems.add(
                NewsListHeaderItem(
                    ViewTypes.VIEW_TYPE_HEADER_MORE_STORIES,
                    context.getString(headerStringId)))
            needsContinuousHeader = false
        }

        var count = 0
        for (content in filteredList) {
            count++
            AnalyticsUtility.setLoadMorePosition(content.id, currentItemPosition)
            currentItemPosition++
            model.loadMoreIds.add(content.id)
            model.newsListItems.add(
                LoadMoreNewsListContentItem(
                    ViewTypes.VIEW_TYPE_CONTENT,
                    content
                )
            )
            //insert an ad after every 4th item
            if (count > 0 && count % 4 == 0 && !SubscriptionManager.hasFeatureAccess(context,
                    SubscriptionFeature.AdFree.id)) {
                // An ad follows every 4th story in this page unless the user has ad-free access.
                // For example, 10 stories give ads after the 4th and 8th. Each ad takes the
                // paramount mode last recorded for its index, or the single-column default when
                // none was recorded.
                val mode = SectionNewsListPresenter.getMostRecentParamountState(stories)
                model.newsListItems.add(
                    SectionNewsListAdItem(pos,
                        stories,
                        model.cst,
                        model.navModule.url,
                        model.cst,
                        model.isBigStoryOn,
                        mode ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN))
                // Each inserted ad gets its own view type, registered here so that
                // onCreateViewHolder builds an AdViewHolder for it.
                adViewTypes.add(pos)
                pos++
                stories++
            }
        }
        // A new spinner is added only while searchCount is below the configured searchCount. Once
        // it reaches that limit, the list ends without a spinner and paging stops.
        if (searchCount < ApplicationConfiguration.getAppConfig(context).continuousLoadMoreConfig.searchCount) {
            val continuousLoadMoreViewType = if (isPremium) {
                ViewTypes.VIEW_TYPE_PREMIUM_CONTINUOUS_LOAD_MORE
            } else {
                ViewTypes.VIEW_TYPE_CONTINUOUS_LOAD_MORE
            }

            model.newsListItems.add(
                NewsListItem(continuousLoadMoreViewType)
            )
        }

        // The header's position, or -1 when there is none, is passed so the Taboola positions
        // after the load can be worked out.
        val continuousLoadMoreHeaderPosition = model.newsListItems.indexOfFirst { it.viewType == ViewTypes.VIEW_TYPE_HEADER_MORE_STORIES }

        // Taboola rows for this page go into the list before the insert notification below, so the
        // count reported includes any rows they add at or after the old spinner position.
        val taboolaConfigList = TaboolaUtils.createPostLoadMoreNewsListItems(context, model.navModule.name, firstItemPosition, model.newsListItems.size, continuousLoadMoreHeaderPosition)
        if (taboolaConfigList.isNotEmpty()) {
            requestTaboolaRecommendations(taboolaConfigList)
        }

        // Rows from the removed spinner's position onward are reported as inserted.
        notifyItemRangeInserted(previousViewCount - 1, model.newsListItems.size - (previousViewCount - 1))
    }

    /**
     * A restored bundle replaces the current one. The restored flag is set even when there is
     * nothing to restore, so the next save records that a restore ran.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            stateBundle = savedInstanceState
        }
        stateBundle.putBoolean(VIEW_HAS_BEEN_RESTORED, true)
    }

    /**
     * Copies every entry of the shared state bundle, including the pagers' state and the restored
     * flag, into the outgoing state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putAll(stateBundle)
    }

    /**
     * Keeps only the incoming items for which no row passes the check below: same content id, or a
     * description equal to that row's content description. Items keep their original order.
     */
    private fun filterLoadMoreContent(data: Array<Content>): List<Content> {
        val currentIds = arrayListOf<Content>()
        for (newData in data) {
            model.newsListItems.find {
                val contentItem = (it as? NewsListViewModel.NewsListContentItem)
                contentItem?.content?.id == newData.id ||
                        newData.description == contentItem?.content?.description
            } ?: run {
                currentIds.add(newData)
            }
        }

        return currentIds
    }

    /**
     * Synchronised on the adapter, so two calls never edit newsListItems at the same time through
     * this method.
     */
    @Synchronized
    private fun setRecommendedContentData(singleConfig: TaboolaUtils.SinglePositionTaboolaConfig?) {
        if (model.newsListItems.isEmpty()) return  // return ONLY if there aren't any newsListItems

        singleConfig?.let {
            if (it.config.enabled) {
                // A Taboola config before load-more in the standard group adds a bottom row at the
                // end. Every other enabled config adds a mid row at adjustedPosition, which must
                // lie between 0 and the list size or add throws. Disabled configs add nothing.
                if (it.isPreLoadMore && it.isStandardTaboolaGroup) {
                    model.newsListItems.add(model.newsListItems.size, NewsListTaboolaItemBottom())
                } else {
                    model.newsListItems.add(it.adjustedPosition, NewsListTaboolaItemMid())
                }
            }
        }

    }

    /**
     * Adds the newsletter rows that NewsLetterUseCase returns for this module. When it returns
     * null, nothing changes.
     */
    fun newsLetterConfigsLoaded() {
        val insert =
            NewsLetterUseCase.insert(context, model.navModule.name)
        var firstUpdate = -1
        if (insert != null) {
            // On the For You front, one randomly chosen config is placed just before the first
            // popular-content personalised module. If there is no such module, no row is added.
            if (FrontUtilities.isForYouFront(model.navModule) && insert.isNotEmpty()) {
                val i = model.newsListItems.indexOfFirst {
                    it is NewsListViewModel.NewsListPersonalizedContentItem &&
                            it.module.config.type == PersonalizeModuleType.POPULAR_CONTENT
                }
                if (i >= 0) {
                    model.newsListItems.add(
                        i,
                        NewsListViewModel.NewsListNewsLetterItem(insert.random())
                    )
                }
            } else {
                for (config in insert) {
                    // Configs whose position lies past the end of the list are skipped.
                    if (model.newsListItems.size >= config.position) {
                        // A new row is added when the position is the end of the list or holds no
                        // newsletter row. Otherwise the config joins the upsell list of the
                        // newsletter row already there, so one row can carry several configs.
                        if (config.position == model.newsListItems.size ||
                            model.newsListItems[config.position] !is NewsListViewModel.NewsListNewsLetterItem) {
                            // firstUpdate keeps the smallest position inserted. For example,
                            // configs at 12 and then 5 leave firstUpdate at 5.
                            firstUpdate = when (firstUpdate) {
                                -1 -> config.position
                                else -> min(firstUpdate, config.position)
                            }
                            model.newsListItems.add(
                                config.position,
                                NewsListViewModel.NewsListNewsLetterItem(config)
                            )
                        } else {
                            val newsList: NewsListViewModel.NewsListNewsLetterItem =
                                model.newsListItems[config.position] as NewsListViewModel.NewsListNewsLetterItem
                            newsList.upsellNewsletters.add(config)
                        }
                    }
                }
            }
        }

        // Only one insert at the smallest position is reported, however many newsletter rows were
        // added.
        if (firstUpdate != -1) {
            notifyItemInserted(firstUpdate)
        }
    }

    /**
     * Holder for the shared branded view. Each bind sets its size and background again, because
     * the same view moves between rows.
     */
    class BrandedContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val brandedContentView: ViewGroup

        init {
            this.brandedContentView = itemView as ViewGroup
        }

        fun bind() {
            AnalyticsUtility.gaModuleImpression(
                itemView.context,
                "brandedContentModule"
            )

            // The row height is 129 dp converted to pixels, one more than the 128 height given to
            // the ad inside it.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FrontUtils.dpToPx(brandedContentView.context, 129))
            brandedContentView.layoutParams = params
            brandedContentView.setBackgroundColor(
                ContextCompat.getColor(
                    brandedContentView.context, R.color.standard_background_color
                )
            )

            // Same resizing as in setBrandedContentTile: the first child of the container must be
            // an AdManagerAdView or the cast throws.
            val container = brandedContentView.findViewById<ViewGroup>(R.id.adViewContainer)
            if (container != null) {
                val adView = container.getChildAt(0)
                (adView as AdManagerAdView).setAdSizes(
                    AdSize(
                        AdSize.FULL_WIDTH,
                        128
                    )
                )
            }
        }
    }

    /**
     * An inner class so it can pass the adapter's shared stateBundle to the pager, where the pager
     * can store its state across saves and restores.
     */
    inner class StackedHeroContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: FrontStackedHeroArticlePager
        /**
         * Module name handed to the pager; it ends with "|" and is passed on unchanged.
         */
        var analyticsModuleName: String = "toptablehero|"

        init {
            this.view = itemView as FrontStackedHeroArticlePager
        }

        fun bind(
            data: NewsListHeroContentItem,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
        ) {
            AnalyticsUtility.gaModuleImpression(
                itemView.context,
                "toptablehero"
            )

            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.standard_background_color
                )
            )

            view.setData(data, sectionNewsListClickListener, analyticsModuleName, stateBundle)
        }
    }

    /**
     * Holder for a single hero article. isBigStoryOn is fixed when the holder is created and
     * decides whether clicks on video content are tracked as big-story taps.
     */
    class HeroContentViewHolder(itemView: View, val isBigStoryOn: Boolean) :
        RecyclerView.ViewHolder(itemView) {
        var frontArticle: FrontHeroArticle
        init {
            frontArticle = itemView as FrontHeroArticle
        }

        fun bind(
            data: NewsListHeroContentItem,
            iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
        ) {
            // Big-story rows get their own background and all other rows the standard one. Both
            // branches set a colour, so a recycled view never keeps the previous row's colour.
            frontArticle.setHeroSpikesEnabled(data.heroSpikesEnabled)
            if (data.isBigStoryArticle) {
                frontArticle.setBackgroundColor(
                    ContextCompat.getColor(
                        frontArticle.context,
                        R.color.bigstory_background_color
                    )
                )
            } else {
                frontArticle.setBackgroundColor(
                    ContextCompat.getColor(
                        frontArticle.context,
                        R.color.standard_background_color
                    )
                )
            }

            // The card type is set only for single-column items: 2 for a tall hero, 1 otherwise.
            if (data.isSingleColumn) {
                if (data.isTallHero) {
                    frontArticle.setCardType(2)
                } else {
                    frontArticle.setCardType(1)
                }
            }

            val frontModel =
                FrontContentViewModel.Mapper.map(
                    data.content,
                    data.frontHeadline,
                    data.promoImage,
                    frontArticle.context,
                    FrontContentViewModel.Theme.THEME_LIGHT,
                    FrontContentViewModel.FrontType.HOME,
                )
            // The viewed flag is read when the row is bound and passed to setData.
            val isViewed = RealmDb.isViewed(data.content.id)
            frontArticle.setData(
                frontModel,
                iconStatusUpdateRegistrationListener,
                sectionNewsListClickListener,
                isViewed
            )

            // The click listeners are replaced on every bind, so each one acts on the row
            // currently bound. layoutPosition is read at click time, not at bind time.
            frontArticle.setContentClickListener {
                // A video or video-playlist hero tap on a big-story front is tracked at position
                // 0.
                if (isBigStoryOn && (data.content.contentType == Content.ContentType.VIDEO || data.content.contentType == Content.ContentType.VIDEO_PLAYLIST)) {
                    AnalyticsUtility.trackBigStoryArticle(frontArticle.context, 0)
                }

                if (data.isSingleColumn) {
                    AnalyticsUtility.setOriginatingFrontCardContext(data.content.contentType != Content.ContentType.TEXT, true, false)
                }

                sectionNewsListClickListener.onContentClicked(
                    data.content,
                    it,
                    layoutPosition,
                    data.sectionType
                )
            }
            frontArticle.setShareClickListener {
                sectionNewsListClickListener.onShareClicked(
                    data.content,
                    it
                )
            }
            frontArticle.setSaveClickListener {
                sectionNewsListClickListener.onSaveClicked(
                    data.content,
                    it
                )
            }
            frontArticle.setOnLongClickListener {
                sectionNewsListClickListener.onLongClicked(
                    data.content,
                    it,
                    layoutPosition
                )
                // Returning true consumes the long press, so it does not also count as a normal
                // click.
                true
            }
        }
    }

    /**
     * Holder for a gloss-style article, used for both the plain gloss and the promoted gloss view
     * types.
     */
    class GlossContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val frontGlossArticle: FrontGlossArticle
        init {
            frontGlossArticle = itemView as FrontGlossArticle
        }

        fun bind(
            data: NewsListContentItem,
            iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            // Style 0 is set on every bind, so a recycled view always starts from the same style.
            frontGlossArticle.setStyle(0)

            val frontModel =
                FrontContentViewModel.Mapper.map(
                    data.content,
                    data.frontHeadline,
                    data.promoImage,
                    frontGlossArticle.context,
                    FrontContentViewModel.Theme.THEME_LIGHT,
                    FrontContentViewModel.FrontType.HOME
                )
            frontGlossArticle.setData(frontModel, iconStatusUpdateRegistrationListener)

            setClickListeners(data, sectionNewsListClickListener)
        }

        private fun setClickListeners(
            data: NewsListContentItem,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
        ) {
            frontGlossArticle.setContentClickListener {
                // The third flag is true only for promoted gloss items, taken from the row's view
                // type at click time.
                AnalyticsUtility.setOriginatingFrontCardContext(
                    data.content.contentType != Content.ContentType.TEXT,
                    true,
                    data.viewType == ViewTypes.VIEW_TYPE_CONTENT_GLOSS_PROMOTED)

                sectionNewsListClickListener.onContentClicked(
                    data.content,
                    frontGlossArticle,
                    adapterPosition,
                    data.sectionType
                )
            }
            frontGlossArticle.setSaveClickListener {
                sectionNewsListClickListener.onSaveClicked(
                    data.content,
                    it
                )
            }
            frontGlossArticle.setShareClickListener {
                sectionNewsListClickListener.onShareClicked(
                    data.content,
                    it
                )
            }
            frontGlossArticle.setOnLongClickListener {
                sectionNewsListClickListener.onLongClicked(
                    data.content,
                    it,
                    layoutPosition
                )
                true
            }
        }
    }

    /**
     * Holder for a standard or popular article card. The two big-story flags are fixed when it is
     * created and used only to adjust the position that big-story analytics report.
     */
    class ContentViewHolder(
        itemView: View,
        private val isBigStoryOn: Boolean,
        val isBigStoryHeaderVisible: Boolean
    ) :
        RecyclerView.ViewHolder(itemView) {
        val frontArticle : FrontArticle

        init {
            frontArticle = itemView as FrontArticle
        }

        fun bind(
            data: NewsListContentItem,
            iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
        ) {
            // Layout params are reset on every bind so the card fills the row's width whatever a
            // previous binding left.
            frontArticle.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            if (data.isBigStoryArticle) {
                frontArticle.setBackgroundColor(
                    ContextCompat.getColor(
                        frontArticle.context,
                        R.color.bigstory_background_color
                    )
                )
            } else {
                frontArticle.setBackgroundColor(
                    ContextCompat.getColor(
                        frontArticle.context,
                        R.color.standard_background_color
                    )
                )
            }
            val frontModel =
                FrontContentViewModel.Mapper.map(
                    data.content,
                    data.frontHeadline,
                    data.promoImage,
                    frontArticle.context,
                    FrontContentViewModel.Theme.THEME_LIGHT,
                    FrontContentViewModel.FrontType.HOME,
                    "1_1"
                )
            // The viewed flag and the "1_1" argument passed to the mapper are given to setData as
            // well.
            val isViewed = RealmDb.isViewed(data.content.id)
            frontArticle.setData(
                frontModel,
                iconStatusUpdateRegistrationListener,
                isViewed,
                "1_1"
            )

            setClickListeners(data, sectionNewsListClickListener, false, false)

            // Taboola promo cards hide both icons and the top info, and show the promo's
            // description in the second time field instead.
            if (data.content is TaboolaPromo) {
                frontArticle.findViewById<ImageView>(R.id.icon_1).visibility = View.GONE
                frontArticle.findViewById<ImageView>(R.id.icon_2).visibility = View.GONE
                frontArticle.findViewById<TextView>(R.id.time2).visibility = View.VISIBLE
                frontArticle.findViewById<TextView>(R.id.time2).text = data.content.description
                frontArticle.findViewById<FrontArticleTopInfoView>(R.id.top_info).visibility = View.GONE
            }

            //Hide local items that are marked as not visible
            if (data is NewsListLocalContentItem) {
                // INVISIBLE rather than GONE keeps a hidden local row's space, so the list does
                // not jump when the row is faded out or filled again.
                frontArticle.visibility = if (!data.visible) View.INVISIBLE else View.VISIBLE
            } else {
                frontArticle.visibility = View.VISIBLE
            }
        }

        /**
         * Popular items use a white background and pass their own position to the mapper instead
         * of a front type. Unlike the other overload, this one does not change visibility.
         */
        fun bind(
            data: NewsListPopularContentItem,
            iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
        ) {
            frontArticle.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            frontArticle.setBackgroundColor(
                ContextCompat.getColor(
                    frontArticle.context,
                    R.color.white
                )
            )
            val frontModel =
                FrontContentViewModel.Mapper.map(
                    data.content,
                    data.frontHeadline,
                    data.promoImage,
                    frontArticle.context,
                    FrontContentViewModel.Theme.THEME_LIGHT,
                    data.position
                )
            val isViewed = RealmDb.isViewed(data.content.id)
            frontArticle.setData(frontModel, iconStatusUpdateRegistrationListener, isViewed)

            setClickListeners(data, sectionNewsListClickListener, false, false)


        }

        /**
         * Wires the card's click, save, share and long-press actions for the bound item. isLarge
         * and isBoosted are only passed on to the analytics context set when the card is tapped.
         */
        private fun setClickListeners(
            data: NewsListContentItem,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
            isLarge: Boolean,
            isBoosted: Boolean) {
            frontArticle.setContentClickListener {
                AnalyticsUtility.setOriginatingFrontCardContext(data.content.contentType != Content.ContentType.TEXT, isLarge, isBoosted)

                // The reported position is adjusted only for big-story video taps within the first
                // five rows: when the big-story header is visible, one is subtracted. For example,
                // adapter position 3 is tracked as 2.
                var viewPosition = adapterPosition
                //Subtract 1 if the big story header is visible.
                if (isBigStoryOn && (data.content.contentType == Content.ContentType.VIDEO || data.content.contentType == Content.ContentType.VIDEO_PLAYLIST) && viewPosition <= 4) {
                    viewPosition = if (isBigStoryHeaderVisible) viewPosition - 1 else viewPosition
                    AnalyticsUtility.trackBigStoryArticle(frontArticle.context, viewPosition)
                }

                // Stories added by continuous load-more go to a separate callback, without the
                // view, position or section type.
                if (data is NewsListViewModel.LoadMoreNewsListContentItem) {
                    sectionNewsListClickListener.onLoadMoreContentClicked(data.content)
                } else {
                    sectionNewsListClickListener.onContentClicked(
                        data.content,
                        frontArticle,
                        viewPosition,
                        data.sectionType
                    )
                }
            }
            frontArticle.setSaveClickListener {
                sectionNewsListClickListener.onSaveClicked(
                    data.content,
                    it
                )
            }
            frontArticle.setShareClickListener {
                sectionNewsListClickListener.onShareClicked(
                    data.content,
                    it
                )
            }
            frontArticle.setOnLongClickListener {
                sectionNewsListClickListener.onLongClicked(
                    data.content,
                    it,
                    layoutPosition
                )
                true
            }
        }
    }

    /**
     * Holder for an inline gallery. It keeps the adapter so the gallery's slide adapter can be
     * registered with it once the slides arrive.
     */
    class GalleryViewHolder(itemView: View, private val phoneSectionNewsListAdapter: PhoneSectionNewsListAdapter) :
        RecyclerView.ViewHolder(itemView) {
        private val frontGallery: FrontGallery

        init {
            frontGallery = itemView as FrontGallery
        }

        fun bind(data: NewsListContentItem) {
            // Setup runs only while the gallery has no data, so a view that already holds slides
            // is not filled or fetched again when it is bound to another gallery row.
            if(frontGallery.data == null) {
                val frontModel = FrontContentViewModel()
                val topInfoText = FrontContentViewModel.Mapper.getTopInfo(
                    itemView.context, data.content, frontModel
                )
                val topInfo = frontGallery.findViewById<TextView>(R.id.top_info)
                if (topInfoText != null && topInfo != null) {
                    topInfo.text = topInfoText
                    val isEnableOpinionLabeling = ApplicationConfiguration.getAppConfig(frontGallery.context)
                        .isOpinionLabelingEnabled
                    if (OpinionLabeling.show(
                            frontGallery.context,
                            topInfoText.toString(),
                            isEnableOpinionLabeling
                        )
                    ) {
                        topInfo.setBackgroundColor(
                            ContextCompat.getColor(
                                frontGallery.context,
                                R.color.opinion_background
                            )
                        )
                    } else {
                        // A colour value of 0 is fully transparent, which clears a previous
                        // opinion background.
                        topInfo.setBackgroundColor(0)
                    }
                    topInfo.setTextColor(
                        FrontContentViewModel.Mapper.getAccentColor(
                            frontModel.accentColor,
                            frontModel.topInfo,
                            frontGallery.context
                        )
                    )
                    topInfo.visibility = View.VISIBLE
                }

                // The front headline is used when present; otherwise the content's short headline.
                frontGallery.title.text = if (data.frontHeadline != null)
                    data.frontHeadline
                else
                    data.content.shortHeadline

                // The title turns grey only when the item has been viewed and identifying viewed
                // content is turned on.
                if (RealmDb.isViewed(data.content.id) && RealmDb.identifyViewedContentEnabled) {
                    frontGallery.title.setTextColor(
                        ContextCompat.getColor(
                            frontGallery.context,
                            R.color.viewed_content_grey
                        )
                    )
                } else {
                    frontGallery.title.setTextColor(
                        ContextCompat.getColor(
                            frontGallery.context,
                            R.color.standard_prominent_text_color
                        )
                    )
                }
                frontGallery.findViewById<View>(R.id.bottom_section).visibility = View.VISIBLE

                val isProduction = ApiEnvironmentManager.isProduction(frontGallery.context)

                // Fetches the gallery content with a PREFER_FRESH cache policy. The slides are set
                // later, in GallerySlidesRetriever, using the layoutPosition captured here.
                populateContent(
                    isProduction,
                    data.content,
                    cachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH,
                    listener = GallerySlidesRetriever(
                        data.content as AssetGallery,
                        frontGallery,
                        layoutPosition,
                        phoneSectionNewsListAdapter
                    )
                )
            }
        }

        /**
         * Fills the gallery view once the gallery content arrives. It holds the adapter only
         * through a WeakReference, so a pending request does not keep the adapter in memory.
         */
        private class GallerySlidesRetriever(
            val assetGallery: AssetGallery,
            val frontGalleryView: FrontGallery,
            val pos: Int,
            phoneSectionNewsListAdapter: PhoneSectionNewsListAdapter
        ) :
            ContentRetrievalListener<Content> {

            val ref = WeakReference(phoneSectionNewsListAdapter)

            override fun onResponse(data: Content) {
                // When the adapter is gone the response is ignored. Otherwise the slides are set
                // and the gallery's adapter is added to inlineGalleryAdapters.
                ref.get()?.let {
                    frontGalleryView.setData(assetGallery, pos, frontGalleryView.context, it.newsListClickListener)
                    it.inlineGalleryAdapters.add(frontGalleryView.adapter)
                }
            }

            /**
             * Errors are ignored; the gallery keeps the title and top info set during bind, with
             * no slides.
             */
            override fun onError(e: Exception) {

            }
        }
    }

    /**
     * Inner holder for the newsletter module. It needs the adapter's list, its justSubscribed
     * value and its context to close the module and to record sign-ups.
     */
    private inner class NewsLetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val module : NewsLetterModule = itemView as NewsLetterModule
        val viewModel : NewsLetterViewModel = NewsLetterViewModel(itemView.context)
        /**
         * Position from the most recent bind. It is used by both the close action and the sign-up
         * listener.
         */
        private var listItemPosition : Int = -1

        fun bind(item: NewsListNewsLetterItem, position : Int) {
            AnalyticsUtility.gaModuleImpression(
                itemView.context,
                "toptablehero"
            )
            // The view model receives the current email, the row's config and its upsell configs
            // before the UI is set up.
            viewModel.updateEmail()
            viewModel.config = item.config
            viewModel.upsell = item.upsellNewsletters
            // The subscribed state shows only on the row whose position equals justSubscribed.
            viewModel.justSubscribed = justSubscribed == bindingAdapterPosition
            module.setupUi(viewModel, Listener())
            listItemPosition = position
            // Closing removes this row first, then may put a new row at the same position. On For
            // You a random config from the use case is used; elsewhere, a generic row with no
            // config is added only if the row that moved into this position is not already a
            // newsletter row.
            module.closeAction {
                model.newsListItems.removeAt(listItemPosition)
                notifyItemRemoved(listItemPosition)

                AnalyticsUtility.trackNewsletterCloseAction(
                    context,
                    viewModel.fullAnalyticsName,
                    viewModel.config?.newsletter ?: "newsletter")

                val insert = NewsLetterUseCase.insert(context, model.navModule.name)
                val newItem = when {
                    FrontUtilities.isForYouFront(model.navModule) && insert != null && insert.isNotEmpty()  -> {
                        NewsListNewsLetterItem(insert.random())
                    }
                    model.newsListItems.getOrNull(listItemPosition) !is NewsListNewsLetterItem -> {
                        NewsListNewsLetterItem(null)
                    }
                    else -> {
                        null
                    }
                }

                newItem?.let {
                    model.newsListItems.add(listItemPosition, it)
                    notifyItemInserted(listItemPosition)
                }
            }
        }

        /**
         * Listens for the newsletter sign-up result. On success it marks this row as just
         * subscribed; on failure it shows the module's error state.
         */
        private inner class Listener : ContentRetrievalListener<NewsletterPublicationResponse> {
            override fun onResponse(data: NewsletterPublicationResponse) {
                AnalyticsUtility.gaNewsletterSignup(
                    context,
                    viewModel.fullAnalyticsName,
                    viewModel.config?.newsletter ?: "newsletter",
                    "success",
                    null)
                viewModel.saveStatus(context)
                // The row is replaced with a fresh item that holds only the subscribed config, so
                // the upsell list is dropped.
                model.newsListItems.set(listItemPosition, NewsListNewsLetterItem(viewModel.config))
                // justSubscribed points at this row only when there is a config, which makes the
                // next bind show the subscribed state.
                justSubscribed = if (viewModel.config != null) bindingAdapterPosition else -1
                notifyItemChanged(bindingAdapterPosition)
            }

            override fun onError(e: Exception) {
                AnalyticsUtility.gaNewsletterSignup(
                    context,
                    viewModel.fullAnalyticsName,
                    viewModel.config?.newsletter ?: "newsletter",
                    "fail",
                    e.message)
                e.printStackTrace()
                module.error()
            }
        }
    }

    /**
     * Holder for the premium-content module. It rebuilds its vertical LinearLayout from scratch on
     * every bind, and the layout depends on subscription access and on whether this is the For You
     * front.
     */
    inner class PremiumContentViewHolder(val context: Context, val adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(LinearLayout(context)) {
        /**
         * Passed as the position in every click from this module, instead of a real row position.
         */
        val forceOpenInStandaloneModule = -1
        var headerTextColor = R.color.premium_content_module_header_color
        var backgroundColor = R.color.standard_offwhite_background_color
        var textColor = R.color.standard_prominent_text_color
        var hasPremiumAccess = SubscriptionManager.hasSubscriptionAccess(context)
        var isForYou = FrontUtilities.isForYouFront(navModule)
        var analyticsModuleName = "premium|"

        /**
         * Non-subscribers outside For You get the non-subscriber colours. They are chosen once,
         * when the holder is created.
         */
        init {
            (itemView as LinearLayout).orientation = LinearLayout.VERTICAL

            if(!hasPremiumAccess && !isForYou) {
                headerTextColor = R.color.premium_content_module_header_color_nonsub
                backgroundColor = R.color.premium_module_content_background_nonsub
                textColor = R.color.white
            }
        }

        fun bind(data: NewsListPremiumContentItem, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                 newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            // Access is read again on each bind; it decides which views are built and how the
            // header is styled.
            hasPremiumAccess = SubscriptionManager.hasSubscriptionAccess(context)
            AnalyticsUtility.gaModuleImpression(itemView.context, "premium")

            val itemLinearLayout = itemView as LinearLayout
            // All child views are removed first, so views from a previous bind never remain.
            itemLinearLayout.removeAllViews()

            val moduleByName = NewsContent.getNavigation(context, R.raw.nav_config, NavigationTransformer())
                .getModuleByName(context.getString(R.string.for_subscribers_module_name))
            // With no content yet, or no for-subscribers module in the navigation config, the row
            // stays empty. The item gets a callback that redraws this row when the item calls it.
            if (data.content.id.isEmpty() || moduleByName == null) {
                data.updateView = {
                    adapter.notifyItemChanged(adapterPosition)
                }

                return
            }

            // Every front except For You gets the module header.
            if(!isForYou) {
                itemLinearLayout.addView(header(newsListClickListener, moduleByName))
            }

            // Non-subscribers outside For You see a single hero, then the extra hero items as
            // article cards numbered from 0, then a footer. Everyone else gets one stacked hero
            // pager.
            if (!hasPremiumAccess && !isForYou) {
                if (data.content.id.isNotEmpty()) {
                    itemLinearLayout.addView(hero(data.content, newsListClickListener))
                }

                data.extraHeroContent?.apply {
                    var index = 0
                    forEach {
                        itemLinearLayout.addView(contentView(it, iconStatusUpdateRegistrationListener, newsListClickListener, index))
                        index++
                    }
                }
            } else {
                val heroView = FrontStackedHeroArticlePager(context)
                heroView.setBackgroundColor(ContextCompat.getColor(heroView.context, R.color.standard_background_color))
                // The pager shares the adapter's stateBundle, like the stacked hero rows.
                heroView.setData(data, newsListClickListener, analyticsModuleName, stateBundle)

                itemLinearLayout.addView(heroView)
            }

            if (!hasPremiumAccess && !isForYou) {
                itemLinearLayout.addView(footer(newsListClickListener, moduleByName))
            }
        }


        /**
         * Inflates the premium header. For non-subscribers it uses a gradient background, the
         * header colour and a hidden "view all" link. For subscribers the link opens the module
         * from the navigation config.
         */
        fun header(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener, navModule: NavModule): View {
            val header = LayoutInflater.from(context).inflate(R.layout.premium_content_header, itemView as LinearLayout, false)
            if(!hasPremiumAccess) {
                val container = header.findViewById<ConstraintLayout>(R.id.container)
                container.background = ContextCompat.getDrawable(header.context, R.drawable.gradient_bottom_up_navy)
                val title = header.findViewById<TextView>(R.id.premium_content_header_title)
                title.setTextColor(ContextCompat.getColor(header.context, headerTextColor))
                val viewAll = header.findViewById<TextView>(R.id.premium_content_view_all_text)
                viewAll.setTextColor(ContextCompat.getColor(header.context, headerTextColor))
                header.findViewById<TextView>(R.id.premium_content_view_all_text).visibility = View.GONE
            } else {
                // The listener set here uses the module passed in. The next lines replace it with
                // the for-subscribers module from the navigation config whenever that lookup
                // succeeds.
                header.findViewById<TextView>(R.id.premium_content_view_all_text).setOnClickListener { sectionNewsListClickListener.onViewAllClicked(navModule) }
                val navModule = NewsContent.getNavigation(header.context, R.raw.nav_config, NavigationTransformer())
                    ?.getModuleByName(header.context.getString(R.string.for_subscribers_module_name))
                navModule?.let { module ->
                    header.findViewById<TextView>(R.id.premium_content_view_all_text).setOnClickListener { sectionNewsListClickListener.onViewAllClicked(module) }
                }
            }
            return header
        }

        /**
         * Builds the large hero card used for non-subscribers. Clicks report the premium section
         * type with the fixed -1 position.
         */
        fun hero(content: Content, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener): View {
            val heroContent = FrontStackedHeroArticle(context)
            heroContent.setBackgroundColor(ContextCompat.getColor(heroContent.context, R.color.standard_background_color))

            val frontModel =
                FrontContentViewModel.Mapper.map(
                    content,
                    content.headline,
                    content.promoImage,
                    heroContent.context,
                    FrontContentViewModel.Theme.THEME_LIGHT,
                    FrontContentViewModel.FrontType.HOME,
                )
            val isViewed = RealmDb.isViewed(content.id)
            heroContent.setData(
                frontModel,
                sectionNewsListClickListener,
                isViewed,
                0
            )

            heroContent.setContentClickListener {
                sectionNewsListClickListener.onContentClicked(
                    content,
                    it,
                    forceOpenInStandaloneModule,
                    SectionType.PREMIUM_CONTENT
                )
            }
            heroContent.setOnLongClickListener {
                sectionNewsListClickListener.onLongClicked(
                    content,
                    it,
                    forceOpenInStandaloneModule
                )
                true
            }

            return heroContent
        }

        /**
         * Builds one article card in the dark theme on the module background. index is the card's
         * place among the extra hero items, counted from 0.
         */
        fun contentView(content: Content, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                        sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener, index: Int): View {
            val contentView = FrontArticle(context)
            contentView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            contentView.setBackgroundColor(ContextCompat.getColor(contentView.context, backgroundColor))

            val frontModel =
                FrontContentViewModel.Mapper.map(
                    content,
                    content.headline,
                    content.promoImage,
                    contentView.context,
                    FrontContentViewModel.Theme.THEME_DARK,
                    FrontContentViewModel.FrontType.HOME,
                    "1_1"
                )
            val isViewed = RealmDb.isViewed(content.id)
            contentView.setData(frontModel, iconStatusUpdateRegistrationListener, isViewed, "1_1")
            contentView.visibility = View.VISIBLE

            contentView.setContentClickListener {
                AnalyticsUtility.setOriginatingFrontCardContext(
                    content.contentType != Content.ContentType.TEXT,
                    false,
                    false
                )
                // Analytics numbers the cards from 1, so index 0 is reported as 1.
                AnalyticsUtility.gaModuleArticleTap(it.context, "premium", content, index + 1)
                sectionNewsListClickListener.onContentClicked(
                    content,
                    contentView,
                    forceOpenInStandaloneModule,
                    SectionType.PREMIUM_CONTENT
                )
            }
            contentView.setSaveClickListener {
                sectionNewsListClickListener.onSaveClicked(
                    content,
                    it
                )
            }
            contentView.setShareClickListener {
                sectionNewsListClickListener.onShareClicked(
                    content,
                    it
                )
            }
            contentView.setOnLongClickListener {
                sectionNewsListClickListener.onLongClicked(
                    content,
                    it,
                    forceOpenInStandaloneModule
                )
                true
            }

            return contentView
        }

        /**
         * Inflates the footer. Its background and title colour come from the holder's colours, and
         * a tap anywhere on it opens the given module.
         */
        fun footer(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener, navModule: NavModule): View {
            val footer = LayoutInflater.from(context).inflate(R.layout.premium_content_footer, itemView as LinearLayout, false)
            (footer.findViewById<ViewGroup>(R.id.container)).setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            val title = footer.findViewById<TextView>(R.id.premium_content_footer_title)
            title.setTextColor(ContextCompat.getColor(context, textColor))

            footer.setOnClickListener { sectionNewsListClickListener.onViewAllClicked(navModule) }

            return footer
        }
    }

    /**
     * Holder for a Taboola placement container; binding only reports an impression.
     */
    class TaboolaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            AnalyticsUtility.gaModuleImpression(itemView.context, "taboolaModule")
        }
    }

    /**
     * Article type used for Taboola recommendations. It is marked as a promo, reports TEXT as its
     * content type, and has no body elements.
     */
    class TaboolaPromo() : AbstractArticle() {
        var frontHeadline: String = ""
        var thumbnailUrl: String = ""

        /**
         * Fills the promo from a Taboola asset. The first thumbnail's URL is used, if there is
         * one. The description becomes "Ad Content", which ContentViewHolder shows in place of the
         * time.
         */
        constructor(article: TaboolaRecommendation.TaboolaAsset) : this() {
            authoringTypeCode = "promo"
            frontHeadline = article.name
            if (article.thumbnails?.isNotEmpty() == true) {
                thumbnailUrl = article.thumbnails[0].url
            }

            id = ""
            url = article.url
            description = "Ad Content"
        }

        override fun isPromo(): Boolean = true
        override val contentType: Content.ContentType get() = Content.ContentType.TEXT
        override fun getBodyElements(): MutableList<BodyElement> = mutableListOf()
        override fun getInternalBodyElements(): MutableList<BodyElementImpl>  = mutableListOf()
        override fun setBodyElements(bodyElements: MutableList<BodyElementImpl>) {}
    }

    /**
     * Holder for configurable slate rows. The row's template draws the view, and analytics are
     * sent only when a targeting module exists for this position.
     */
    class ConfigurableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(data: ConfigurableViewItem) {
            var analyticsValue = ""
            data.template.onBind(itemView)
            // The global targeting configuration is cast to TargetingConfigurationImpl, which
            // throws if it is another type. The module lookup uses a safe cast, so a lookup that
            // fails skips the analytics.
            val targetingConfigModuleImpl =  (TargetingConfiguration.targetingConfiguration as TargetingConfigurationImpl).getModuleByFrontPosition(adapterPosition) as? TargetingConfigModuleImpl
            targetingConfigModuleImpl?.let { module ->
                module.analytics.map {
                    if((it as AnalyticsImpl).type.equals("view") && it.value != null) {
                        analyticsValue = it.value!!
                    }
                }

                // For example, value "promo", module "home" and position 7 give
                // "module|promo|inview|home|7".
                val segmentValue =
                    "module|" + analyticsValue + "|inview|" + ActivityNavigation.getCurrentModule().name + "|" + adapterPosition
                AnalyticsUtility.trackGenericEvent(segmentValue, itemView.context)
                AnalyticsUtility.gaModuleImpression(itemView.context, segmentValue)
            }
        }
    }

    /**
     * Holder for the Your Sections call to action. Closing it removes its own row from the
     * adapter's list.
     */
    class SstsMoreModuleCTAHolder(itemView: View, val adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(itemView) {
        val view : FrontCTAYS = itemView as FrontCTAYS
        fun bind() {
            AnalyticsUtility.gaModuleImpression(itemView.context, "yourSections")

            // Falls back to "sports" when the repository recommends no section.
            val section = ReaderProfileRepositoryOld.getRecommendedYourSectionsModuleSection(view.context) ?: "sports"
            view.bind(section, object : FrontCTAYS.InteractionListener {
                override fun onClose() {
                    // The row is removed only when the holder still has an adapter position inside
                    // the list, so a close that comes after the row is gone does nothing.
                    if (RecyclerView.NO_POSITION != adapterPosition &&
                        adapter.model.newsListItems.size > adapterPosition) {
                        AnalyticsUtility.gaModuleDismiss(itemView.context, "yourSections")
                        adapter.model.newsListItems.removeAt(adapterPosition)
                        adapter.notifyItemRemoved(adapterPosition)
                    }
                }
            })
        }
    }

    /**
     * Holder for the Your Sections footer. Its "more from" action is given an empty listener, so
     * tapping it does nothing here.
     */
    class SstsMoreModuleFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view : FrontFooterYS = itemView as FrontFooterYS
        fun bind() {
            view.bind(object : FrontFooterYS.InteractionListener {
                override fun onMoreFromTap(context: Context) {
                }
            })
        }
    }

    /**
     * Holder for the Your Sections header. It shows the navigation modules whose names are among
     * the user's selected sections, and passes its manage and select taps to the click listener.
     */
    class SstsMoreModuleHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view : FrontHeaderYS = itemView as FrontHeaderYS
        fun bind(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            AnalyticsUtility.gaModuleImpression(itemView.context, "yourSections")

            val sectionIds = PreferencesManager.getSelectedSections(itemView.context)
            val navModules = NewsContent.getNavigation(itemView.context, R.raw.nav_config).allModules
            // Modules keep their navigation-config order, not the order the user selected them in.
            val sectionViewModel = navModules.filter { sectionIds.contains(it.name) }
            view.bind(sectionViewModel, object : FrontHeaderYS.InteractionListener {
                override fun onManageTap(context: Context) {
                    sectionNewsListClickListener.onSeeAllClicked()
                }

                override fun onSectionSelected() {
                    sectionNewsListClickListener.onNestedFrontYourSectionSelected()
                }
            })
        }
    }
}
