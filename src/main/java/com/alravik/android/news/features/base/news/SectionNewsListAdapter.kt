/*
 * Serves as the shared base for section-front list adapters. It holds the modules and listeners
 * that front rows need, decides whether a front may load more stories as the user scrolls, and
 * defines the view holders that bind each row kind. Subclasses supply the row layout through the
 * abstract members. AdViewHolder creates ad modules lazily, one per view type, and keeps them in
 * frontAdModules, while ad pause and resume are passed on to inline gallery adapters. Continuous
 * load more runs as a chain: a load-more holder's bind adds the configured interval to a running
 * count and starts a cursor search. ExtraContentRetrievalListener then sorts the result and posts
 * it to the main thread, where the subclass's continuousLoadMore receives it.
 */
package com.alravik.android.news.features.base.news

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.ads.getFrontPageType
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.common.ui.view.ErrorHandlingView
import com.alravik.android.configuration.entities.AdConfiguration
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.DEFAULT_CONTENT_TYPES
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.content.news.articles.getDefaultSiteCode
import com.alravik.android.content.news.articles.loadAssetSearchUsingCursor
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.R
import com.alravik.android.news.features.base.AdapterInlineGallery
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.targeting.TargetingConfigModuleImpl
import com.alravik.android.news.features.base.targeting.TargetingConfiguration
import com.alravik.android.news.features.base.targeting.TargetingConfigurationImpl
import com.alravik.android.news.features.base.targeting.module_components.AnalyticsImpl
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.base.utils.NavModuleContentLoader
import com.alravik.android.news.features.base.utils.UrlProducer
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.view.ContinuousLoadMoreView
import com.alravik.android.news.features.base.view.FeaturedTopicsFrontView
import com.alravik.android.news.features.base.view.FrontOembed
import com.alravik.android.news.features.base.view.HideAdDialogView
import com.alravik.android.news.features.base.view.LocalFrontRibbon
import com.alravik.android.news.features.base.view.LocalPromoView
import com.alravik.android.news.features.base.view.SuggestedTopicsFrontView
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.front.modules.DayGalleryModule
import com.alravik.android.news.features.front.modules.ad.FrontAdModule
import com.alravik.android.news.features.front.modules.weather.WeatherModule
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity
import com.alravik.android.news.utils.SubscriptionMessagingHelper
import com.alravik.android.subscriptions.SubscriptionManager

import java.lang.ref.WeakReference

/**
 * Base adapter for section fronts.
 *
 * @param context The Context this adapter will run in.
 * @param sectionNewsListClickListener [SectionNewsListFragment.SectionNewsListClickListener]
 */
abstract class SectionNewsListAdapter(
    context: Context,
    var navModuleContentLoader: NavModuleContentLoader,
    sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
    val paramountAdRequestListener: AdUtility.ParamountAdRequestListener,
    val adInteractionListener: AdUtility.AdInteractionListener,
    var iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
    val emailSubmissionListener: FrontUtilities.EmailSubmissionListener
) : NewsListAdapter(context) {
    /**
     * Created by the first DayGalleryViewHolder bind and reused after that, so the same gallery
     * view is moved between frames instead of being rebuilt.
     */
    var dayGalleryModule: DayGalleryModule? = null
    /**
     * Left null until assigned; updateLocalFrontRibbon does nothing while it is null.
     */
    var localFrontRibbon: LocalFrontRibbon? = null
    /**
     * Left null until assigned; refreshWeather does nothing while it is null.
     */
    var weatherModule: WeatherModule? = null

    /**
     * Running total of items requested by regular load more. Each ContinuousLoadMoreViewHolder
     * bind adds searchInterval before its request, so three binds with an interval of 10 give 30.
     * The listener reads this value when the response arrives, so a result carries the total as of
     * that moment, not as of its request.
     */
    private var continuousLoadMoreSearchCount: Int = 0
    /**
     * Running total for premium load more, kept apart from the regular count and grown the same
     * way by PremiumContinuousLoadMoreViewHolder.
     */
    private var premiumContinuousLoadMoreSearchCount: Int = 0
    /**
     * Holds the latest search started by either load-more holder; each bind overwrites it, so only
     * the newest request is kept here.
     */
    private var continuousLoadMoreCancelableRequest: CancelableRequest? = null
    protected var recyclerView: RecyclerView? = null

    /**
     * Each adapter in this list gets onResume and onPause from resumeAds and pauseAds, after the
     * base class has handled its own ads.
     */
    internal var inlineGalleryAdapters: MutableList<AdapterInlineGallery> = mutableListOf()
    /**
     * Narrows the base listener to the section listener, so the holders below can call
     * section-only callbacks such as onCloseLocalPromoClicked and onLocalFooterClicked.
     */
    override var newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener = sectionNewsListClickListener
    /**
     * Replaced each time getBrandedContentTile runs. The adapter holds this listener strongly,
     * while the listener refers back to the adapter only weakly.
     */
    private var brandedContentTileInteractionListener: BrandedContentTileInteractionListener? = null

    /**
     * rebuildContent, getExcludedAssetIds, secondaryFeedPositionsMap and DayGalleryViewHolder all
     * read the front's rows and config from this subclass-supplied model.
     */
    abstract override val model: SectionNewsListViewModel

    abstract var brandedContentView: ViewGroup

    abstract fun updateLocalItems()

    abstract fun removeLocalPromo()

    /**
     * Called from BrandedContentTileInteractionListener once the tile ad has loaded.
     */
    abstract fun setBrandedContentTile()

    /**
     * Called when the tile ad collapses, and also, for phone adapters only, when the tile ad fails
     * to load.
     */
    abstract fun removeBrandedContentTile()

    abstract fun removeEnhancedFeedback()

    abstract fun updateParamountAd(
        paramountMode: ParamountLayout.ParamountMode,
        adCount: Int
    )

    abstract fun getLocalSectionLength(): Int

    abstract fun getLocalSectionFirstItemAdapterPosition(): Int

    abstract fun updateYourSections()

    abstract fun getElementTypePosition(type: FrontElementType): Int

    abstract fun onViewStateRestored(savedInstanceState: Bundle?)

    abstract fun onSaveInstanceState(outState: Bundle)

    /**
     * Receives load-more results on the main thread. contentList is null when the search failed,
     * searchCount is the running total for that kind, and isPremium tells which kind of load more
     * produced it.
     */
    abstract fun continuousLoadMore(contentList: Array<Content>?, searchCount: Int, isPremium: Boolean)

    /** Builds the front's rows again from its feeds and shows them. */
    open fun rebuildContent() {
        model.rebuild()
        // A full refresh is used because a rebuild may add, remove or reorder any row; it must
        // come after rebuild so the adapter reads the new rows.
        notifyDataSetChanged()
    }

    /**
     * The base class resumes its own ads first, then each inline gallery adapter is resumed.
     */
    override fun resumeAds() {
        super.resumeAds()
        inlineGalleryAdapters.forEach {
            it.onResume()
        }
    }

    /**
     * Mirrors resumeAds: base ads are paused first, then each inline gallery adapter.
     */
    override fun pauseAds() {
        super.pauseAds()
        inlineGalleryAdapters.forEach {
            it.onPause()
        }
    }

    fun refreshWeather() {
        weatherModule?.updateWeather()
    }

    fun updateLocalFrontRibbon() {
        // Clears the current tab highlight before marking the selected tab; does nothing while the
        // ribbon is unset.
        localFrontRibbon?.apply {
            clearTabHighlight()
            updateSelectedTab()
        }
    }

    /**
     * Passes the model's map through unchanged; the map, its keys and its values may all be null.
     */
    val secondaryFeedPositionsMap: Map<FrontElementType?, Int?>?
        get() = model.secondaryFeedPositionsMap

    /**
     * Creates the branded content front tile ad.
     */
    protected fun getBrandedContentTile(
        context: Context,
        sectionUrl: String?,
        adConfig: AdConfiguration,
        sectionCst: String?,
        sectionSsts: Classification?
    ): ViewGroup {
        // Targeting values are read fresh on each call, so the tile reflects the user's
        // subscription, login, night-mode and test-trait state at the time it is created, together
        // with the section's URL, cst and ssts.
        val adParams = AdParams.MutableBuilder(context)
            .setQqid(SubscriptionManager.getGupUser(context)?.commaSeparatedQqid)
            .setPageType(getFrontPageType(sectionSsts))
            .setContentUrl(sectionUrl)
            .setCst(sectionCst)
            .setSsts(sectionSsts)
            .setHasEverLoggedIn(SubscriptionManager.isKnownUser())
            .setLastActiveTimestamp(PreferencesManager.getLastActivityTimestamp(context))
            .setTestUserTraitsPair(PreferencesManager.getTestUserTraitEnabled(context))
            .setIsNightMode(PreferencesManager.getNightModeEnabled(context))
            .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
            .setUserGuid(SubscriptionManager.getAnonymousId(context))
            .build()

        // A new listener is made for every tile and stored, replacing the one from any earlier
        // tile.
        brandedContentTileInteractionListener = BrandedContentTileInteractionListener(this, context)
        // The context must be an Activity, or the cast throws ClassCastException; the retriever's
        // ad is then returned cast to ViewGroup.
        return DfpAdRetriever(
            context as Activity,
            adConfig,
            "native-front_tile",
            sectionCst,
            adParams,
            object : AdUtility.AdRequestListener {
                override fun onAdRetrieved(adPosition: String) {}

                override fun onAdNotRetrieved(adPosition: String) {
                    // Only phone adapters drop the tile when no ad arrives; other subclasses leave
                    // it in place.
                    if (this@SectionNewsListAdapter is PhoneSectionNewsListAdapter) {
                        removeBrandedContentTile()
                    }
                }
            },
            brandedContentTileInteractionListener,
            "Front",
            ApplicationConfiguration.getAppConfig(context).criteoConfig,
        ).ad as ViewGroup
    }

    /**
     * Returns true only when all of these hold: the device's feed suffix is set, the feature is on
     * in config, the module is the first child of some nav module or is named home, and the phone
     * suffix is non-empty. For example, a tablet module with only a tablet suffix fails the last
     * check and returns false.
     */
    protected fun isContinuousLoadMoreEnabled(
        context: Context,
        navModule: NavModule
    ): Boolean {
        val continuousLoadMoreConfig = ApplicationConfiguration.getAppConfig(context).continuousLoadMoreConfig
        // The isTablet resource picks which feed suffix must be present for this device.
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        val sectionName = if (isTablet) {
            navModule.attributes.feedUrlSuffixTablet
        } else {
            navModule.attributes.feedUrlSuffixPhone
        }
        if (sectionName.isNullOrEmpty()) {
            return false
        }
        // The navigation config is loaded from the raw resource on every call, and every module in
        // it is searched.
        val gatesStack: List<NavModule> =
            NewsContent.getNavigation(context, R.raw.nav_config).allModules
        // The first branch fails when the feature is off or the module is neither a first child in
        // the nav tree nor the home front.
        return if (!continuousLoadMoreConfig.enabled ||
            !(gatesStack.any { it.children?.firstOrNull()?.name == navModule.name } || navModule.name == "home")
        ) {
            false
        } else if (navModule.attributes.feedUrlSuffixPhone.isNullOrEmpty()) {
            false
        } else {
            true
        }
    }

    /**
     * Same checks as isContinuousLoadMoreEnabled, but the front matched by name is foryou, and a
     * front that FrontUtilities.isForYouFront accepts passes at once when the feature is on,
     * skipping the suffix checks.
     */
    protected fun isPremiumContinuousLoadMoreEnabled(
        context: Context,
        navModule: NavModule
    ): Boolean {
        val premiumContinuousLoadMoreConfig = ApplicationConfiguration.getAppConfig(context).premiumContinuousLoadMoreConfig
        if (premiumContinuousLoadMoreConfig.enabled && FrontUtilities.isForYouFront(navModule)) {
            return true
        }
        // Reached when the feature is off or the front is not a For You front; with the feature
        // off, the later check below always returns false.
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        val sectionName = if (isTablet) {
            navModule.attributes.feedUrlSuffixTablet
        } else {
            navModule.attributes.feedUrlSuffixPhone
        }
        if (sectionName.isNullOrEmpty()) {
            return false
        }
        val gatesStack: List<NavModule> =
            NewsContent.getNavigation(context, R.raw.nav_config).allModules
        return if (!premiumContinuousLoadMoreConfig.enabled ||
            !(gatesStack.any { it.children?.firstOrNull()?.name == navModule.name } || navModule.name == "foryou")
        ) {
            false
        } else if (navModule.attributes.feedUrlSuffixPhone.isNullOrEmpty()) {
            false
        } else {
            true
        }
    }

    /**
     * Sets the presenter as the ad request listener of every front ad module
     */
    fun updateAdModules(presenter: SectionNewsListPresenter) {
        // Only modules already in frontAdModules get the presenter; modules that AdViewHolder
        // creates afterwards are not touched unless this runs again.
        frontAdModules.forEach {
            it.value.adRequestListener = presenter
        }
    }

    /**
     * Collects the ids of the content rows currently in the model, skipping ads, headers and other
     * rows; the list is a snapshot taken at call time. When the config flag is off, the result is
     * empty and nothing is excluded.
     */
    fun getExcludedAssetIds(context: Context): List<String> =
        if (ApplicationConfiguration.getAppConfig(context).contentApiFeatures.excludeAssetIds) {
            model.newsListItems
                .filterIsInstance<NewsListViewModel.NewsListContentItem>()
                .map { it.content.id }
        } else emptyList()

    /** Listens for interactions with the branded content tile ad. */
    protected class BrandedContentTileInteractionListener(
        adapter: SectionNewsListAdapter,
        context: Context
    ) : AdUtility.AdInteractionListener() {
        // Weak references let the ad retriever hold this listener without keeping the adapter or
        // context alive; each callback returns quietly once its target has been collected.
        private val adapterRef = WeakReference(adapter)
        private val contextRef = WeakReference(context)

        // Does nothing unless both the adapter and the context are still reachable.
        override fun onBrandedContentAdLoaded() {
            val adapter = adapterRef.get() ?: return
            val context = contextRef.get() ?: return
            adapter.setBrandedContentTile()
        }

        // adCount is not used; any collapse removes the whole tile.
        override fun collapseAd(adCount: Int) {
            val adapter = adapterRef.get() ?: return
            adapter.removeBrandedContentTile()
        }

        // Needs only the context, so it still works after the adapter has been collected.
        override fun onBrandedContentAdClicked(useNative: Boolean, contentId: String, url: String) {
            val context = contextRef.get() ?: return
            Utils.launchBrandedContent(context, useNative, contentId, url)
        }
    }

    /**
     * The item view must be a LocalPromoView, or the cast in init throws ClassCastException.
     */
    class LocalPromoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val localPromoView: LocalPromoView

        fun bind(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            // Logged on every bind, so a row scrolled back into view is counted again.
            AnalyticsUtility.gaModuleImpression(itemView.context, "localnews")
            // Setting the listener on each bind makes a recycled promo call the click listener
            // passed in this time.
            localPromoView.setLocalPromoViewClickListener(object : LocalPromoView.LocalPromoViewClickListener {
                override fun onCloseButtonClicked(v: View) {
                    AnalyticsUtility.gaModuleDismiss(itemView.context, "localnews")
                    sectionNewsListClickListener.onCloseLocalPromoClicked()
                }

                override fun onChoosePublicationsClicked(v: View) {
                    sectionNewsListClickListener.onNestedFrontEditPublicationsClicked()
                }
            })
        }

        init {
            localPromoView = view as LocalPromoView
        }
    }

    /**
     * The item view is a bare FrameLayout made here; it only hosts the shared day gallery view
     * that bind moves into it.
     */
    class DayGalleryViewHolder(context: Context, val adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(FrameLayout(
        context
    )) {
        val galleryFrame: FrameLayout = itemView as FrameLayout

        fun bind(newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            val frontConfig = adapter.model.frontConfig
            // Without a front config, the frame is left as it is and no impression is logged.
            if (frontConfig == null) return

            // The module is built once per adapter; later binds only swap in the current click
            // listener.
            if (adapter.dayGalleryModule == null) {
                adapter.dayGalleryModule = DayGalleryModule(
                    galleryFrame.context,
                    frontConfig.dayGalleryTags,
                    frontConfig.dayGalleryDays,
                    adapter.iconStatusUpdateRegistrationListener,
                    newsListClickListener
                )
            } else {
                adapter.dayGalleryModule?.newsListClickListener = newsListClickListener
            }
            val galleryView = adapter.dayGalleryModule?.getView(galleryFrame)
            // There is one gallery view, and a View may have only one parent, so it is detached
            // from any other frame, such as a recycled holder's, before it is added here.
            if (galleryView?.parent != galleryFrame) {
                galleryView?.let { (it.parent as ViewGroup?)?.removeView(it) }
                galleryFrame.addView(adapter.dayGalleryModule?.getView(galleryFrame))
            }
            // Logged on every bind of this row.
            AnalyticsUtility.gaModuleImpression(itemView.context, "dayGalleryModule")
        }
    }

    class LocalErrorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val errorView: ErrorHandlingView = itemView.findViewById(R.id.error_view)

        fun bind(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            // The error view's button asks the front to refresh.
            errorView.setButtonClickListener {
                sectionNewsListClickListener.onFrontRefreshRequested()
            }
        }
    }

    class LocalFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val footerText: Button = itemView.findViewById(R.id.more_from_btn)

        fun bind(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            // The text is recomputed on each bind rather than once per holder.
            footerText.text = FrontUtilities.getLocalFooterText(itemView.context)
            footerText.setOnClickListener { sectionNewsListClickListener.onLocalFooterClicked() }
        }
    }

    class FrontOembedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Where a tapped card navigates; the choice is made in the click listener below.
         */
        sealed class OembedViewType {
            class DeepLink(val url: Uri) : OembedViewType()
            class CustomTab(val url: Uri) : OembedViewType()
            class WebView(val url: String) : OembedViewType()
        }

        val frontOembed: FrontOembed = itemView as FrontOembed

        /**
         * Built again on each bind from the item and position, then read by the tap handler and
         * the impression event.
         */
        var analyticsTapString: String = ""
        var analyticsViewString: String = ""

        /**
         * Set only when the item has an id; otherwise it keeps the value from an earlier bind of
         * this holder.
         */
        private var moduleName: String? = null

        fun bind(
            data: SectionNewsListViewModel.NewsListOembedItem,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
            targetedContent: Boolean,
            position: Int
        ) {
            // When no ad-free product is offered, an ad_free_dialog card is collapsed to height 0
            // and binding stops, so no analytics or click listener are set for it.
            data.deeplinkUrl?.let {
                val subscriptionMessagingHelper = SubscriptionMessagingHelper(itemView.context)
                val offer = subscriptionMessagingHelper.getOffer("adfree", SubscriptionManager.hasAccess(itemView.context), false)
                if (offer.products.size == 0 && it.contains("ad_free_dialog")) {
                    val params = frontOembed.layoutParams
                    params.height = 0
                    frontOembed.layoutParams = params
                    return
                }
            }
            if (data.contentId != null) {
                analyticsTapString = "webviewcard|tap|" + data.contentId + "|" + position + "|" + data.deeplinkUrl
            } else {
                analyticsTapString = "webviewcard|tap|" + position + "|" + data.deeplinkUrl
            }
            // Experience links report only their experienceID, and only when the query parameter
            // is present.
            if (data.deeplinkUrl?.contains("experienceID") == true) {
                val uri = Uri.parse(data.deeplinkUrl)
                uri?.getQueryParameter("experienceID")?.also { experienceId ->
                    analyticsViewString = "ar_experienceID=$experienceId"
                }
            } else if (data.contentId != null) {
                analyticsViewString = "webviewcard|view|" + data.contentId + "|" + position + "|" + data.deeplinkUrl
            } else {
                analyticsViewString = "webviewcard|view|" + position + "|" + data.deeplinkUrl
            }
            // When the item id matches a targeting module, the module-based strings replace the
            // ones built above; the configuration must be a TargetingConfigurationImpl, or the
            // cast throws.
            data.id?.let {
                moduleName = it
                val configuration = TargetingConfiguration.getTargetingConfiguration() as TargetingConfigurationImpl
                val module = configuration.targetingConfigModules.find { i -> it == i.moduleId } as? TargetingConfigModuleImpl
                if (module != null) {
                    var analyticValue = ""
                    // analyticValue ends as the value of the last analytic with a non-null value
                    // and type view or tap.
                    module.analytics.forEach { analytic ->
                        val analyticImpl = analytic as AnalyticsImpl
                        if (analyticImpl.value != null) {
                            if (analyticImpl.type == "view") {
                                analyticValue = analyticImpl.value!!
                            }
                            if (analyticImpl.type == "tap") {
                                analyticValue = analyticImpl.value!!
                            }
                        }
                    }
                    // Example: current module news, position 2, module id m1 and value v give
                    // module|view|news|2|m1|v. Experience links keep their experienceID string,
                    // and the tap string is always replaced.
                    data.deeplinkUrl?.let {
                        if (!it.contains("experienceID")) {
                            analyticsViewString =
                                "module|view|" + ActivityNavigation.getCurrentModule().name + "|" + position + "|" + module.id + "|" + analyticValue
                        }
                    }
                    analyticsTapString =
                        "module|tap|" + ActivityNavigation.getCurrentModule().name + "|" + position + "|" + module.id + "|"
                }
            }
            val subscriptionMessagingHelper = SubscriptionMessagingHelper(itemView.context)
            val offer = subscriptionMessagingHelper.getOffer("adfree", SubscriptionManager.hasAccess(itemView.context), false)
            // The first offered product id is used for promotion analytics, or notFound when the
            // offer has none.
            val product = offer.products.getOrNull(0)?.subscriptionProductId ?: "notFound"
            // The viewed flag lives on the item, so impressions are sent once per item even when
            // holders rebind it.
            if (!data.viewed) {
                AnalyticsUtility.gaWebViewCardEvent(moduleName, "module_impression", itemView.context, position.toString())
                AnalyticsUtility.trackGenericEvent(analyticsViewString, itemView.context)
                data.viewed = true
                data.deeplinkUrl?.let {
                    if (it.contains("ad_free_dialog")) {
                        AnalyticsUtility.gaPromotionImpression(
                            itemView.context,
                            product,
                            "adfree",
                            "front oembed"
                        )
                    }
                }
            }
            // Taps on a holder that has no adapter position, such as one being removed, are
            // ignored.
            frontOembed.setFrontOembedClickListener { oembedItem, deepLinkUri ->
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // With a link URI, a custom tab takes precedence over a deep link, which takes
                    // precedence over a web view; without one, the card's own URL opens in a web
                    // view.
                    val navItem = if (deepLinkUri != null) {
                        when {
                            data.customTabEnabled -> OembedViewType.CustomTab(deepLinkUri)
                            data.isDeepLink -> OembedViewType.DeepLink(deepLinkUri)
                            else -> OembedViewType.WebView(deepLinkUri.toString())
                        }
                    } else {
                        OembedViewType.WebView(oembedItem.url)
                    }
                    sectionNewsListClickListener.onFrontOembedClicked(navItem)
                    AnalyticsUtility.trackGenericEvent(analyticsTapString, itemView.context)
                    // Set when an ad-free or experience event was sent, so the generic tap event
                    // is skipped; both of those events may fire for one tap.
                    var processed = false
                    data.deeplinkUrl?.let { url ->
                        if (url.contains("ad_free_dialog")) {
                            AnalyticsUtility.gaPromotionClick(
                                itemView.context,
                                product,
                                "adfree",
                                "front oembed"
                            )
                            processed = true
                        }
                        val uri = Uri.parse(url)
                        uri?.getQueryParameter("experienceID")?.let {
                            AnalyticsUtility.gaModuleArticleTap(
                                itemView.context,
                                "ar_experienceID=$it",
                                null,
                                null
                            )
                            processed = true
                        }
                    }
                    if (!processed) {
                        AnalyticsUtility.gaWebViewCardEvent(
                            moduleName,
                            "module_article_tap",
                            itemView.context,
                            position.toString()
                        )
                    }
                }
            }

            // Interaction and the deeplink are applied on every bind, so recycled cards take the
            // new item's settings.
            frontOembed.setAllowUserInteraction(data.allowHtmlInteraction)
            frontOembed.setDeepLinkUrl(data.deeplinkUrl)

            data.oembedHeight?.let { height ->
                if (height.toInt() != null) frontOembed.setOembedHeight(data.oembedHeight)
            }
            // A null or negative padding is replaced with 16 dp converted to pixels and written
            // back to the item, so later binds reuse the stored value.
            if (data.padding != null) {
                if (data.padding!! < 0) {
                    data.padding = FrontUtils.dpToPx(itemView.context, 16)
                }
            } else {
                data.padding = FrontUtils.dpToPx(itemView.context, 16)
            }
            data.padding?.let { frontOembed.setWebViewMargin(it) }
            frontOembed.setElevatedBorder(data.elevatedBorder)

            // An asset id takes precedence over an HTML URL; with neither, nothing new is loaded.
            if (!data.contentId.isNullOrEmpty()) {
                frontOembed.loadAssetId(data.contentId)
            } else if (!data.htmlUrl.isNullOrEmpty()) {
                // The embedded flag is appended and the result is stored back on the item before
                // loading.
                data.htmlUrl = UrlProducer.appendUri(data.htmlUrl, "prm-embedded=true").toString()
                frontOembed.loadHtml(data.htmlUrl)
            }
        }
    }

    /**
     * Inner, so bind can update the adapter's count and request fields. Every bind starts a new
     * search.
     */
    inner class ContinuousLoadMoreViewHolder(
        view: View,
        private val navModule: NavModule,
        private val excludedAssetIds: List<String>
    ) : RecyclerView.ViewHolder(view) {
        private val contentView: ContinuousLoadMoreView = itemView as ContinuousLoadMoreView

        fun bind() {
            val continuousLoadMoreConfig = ApplicationConfiguration.getAppConfig(context).continuousLoadMoreConfig
            // The count is raised before the request, so it already includes the batch being
            // fetched.
            continuousLoadMoreSearchCount += continuousLoadMoreConfig.searchInterval
            contentView.visibility = View.VISIBLE
            // The search is limited to the parent module's name, or left unrestricted by module
            // when there is no parent.
            var relatedModules = navModule.parent?.let { listOf(it.name) }
            // Asks for one interval's worth of default content types from the last seven days,
            // excluding ids given at construction.
            val searchParameters = SearchParameters(
                limit = continuousLoadMoreConfig.searchInterval,
                types = DEFAULT_CONTENT_TYPES,
                relatedModules = relatedModules,
                siteCode = getDefaultSiteCode(),
                lastPublishedOffset = "7d",
                excludedIds = excludedAssetIds
            )

            // Starts a reverse-chronological cursor search that prefers fresh data; its result
            // goes to a non-premium listener.
            continuousLoadMoreCancelableRequest = loadAssetSearchUsingCursor(
                ApiEnvironmentManager.isProduction(context),
                null,
                "asset_reverse_chron",
                searchParameters,
                ContentRetriever.CachePolicy.PREFER_FRESH,
                0L,
                ExtraContentRetrievalListener(false)
            )
        }
    }

    /**
     * Searches premium-tagged content from the last thirty days whose status matches this front's
     * name, limited to the resolved site code.
     */
    inner class PremiumContinuousLoadMoreViewHolder(
        view: View,
        private val frontName: String
    ) : RecyclerView.ViewHolder(view) {
        private val contentView: ContinuousLoadMoreView = itemView as ContinuousLoadMoreView

        fun bind() {
            val premiumContinuousLoadMoreConfig = ApplicationConfiguration.getAppConfig(context).premiumContinuousLoadMoreConfig
            premiumContinuousLoadMoreSearchCount += premiumContinuousLoadMoreConfig.searchInterval
            contentView.visibility = View.VISIBLE

            var siteCodes = listOf(determineSiteCode(getDefaultSiteCode()))
            val searchParameters = SearchParameters(
                limit = premiumContinuousLoadMoreConfig.searchInterval,
                types = DEFAULT_CONTENT_TYPES,
                siteCodes = siteCodes,
                lastPublishedOffset = "30d",
                statuses = listOf(frontName),
                tags = listOf("premium")
            )

            // Uses the asset_by_ssts query, and its result goes to a premium listener.
            continuousLoadMoreCancelableRequest = loadAssetSearchUsingCursor(
                ApiEnvironmentManager.isProduction(context),
                null,
                "asset_by_ssts",
                searchParameters,
                ContentRetriever.CachePolicy.PREFER_FRESH,
                0L,
                ExtraContentRetrievalListener(true),
                true
            )
        }
    }

    /**
     * isPremium picks which running count is reported and is passed on to continuousLoadMore.
     */
    inner class ExtraContentRetrievalListener(
        val isPremium: Boolean
    ) : ContentRetrievalListener<Array<Content>> {
        /**
         * The count is read when the response arrives, not when the request began.
         */
        override fun onResponse(data: Array<Content>) {
            handleContinuousLoadMore(
                data,
                if (isPremium) premiumContinuousLoadMoreSearchCount else continuousLoadMoreSearchCount
            )
        }

        /**
         * A failure is still passed on, as null data, so continuousLoadMore learns that the search
         * ended.
         */
        override fun onError(e: Exception) {
            handleContinuousLoadMore(null,
                if (isPremium) premiumContinuousLoadMoreSearchCount else continuousLoadMoreSearchCount
            )
        }

        fun handleContinuousLoadMore(data: Array<Content>?, count: Int) {
            // Null data from onError skips sorting; otherwise the array is sorted in place, so
            // dates 1, 3, 2 become 3, 2, 1.
            data?.apply {
                // Newest content first
                sortWith { content, other -> other.dateCreated.compareTo(content.dateCreated) }
            }
            // Posting to the main looper makes continuousLoadMore run on the UI thread, whatever
            // thread delivered the result.
            Handler(Looper.getMainLooper()).post {
                continuousLoadMore(data, count, isPremium)
            }
        }
    }

    @Deprecated("", ReplaceWith("ModuleHeaderViewHolder(ModuleHeader.create(...))"))
    class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sectionHeaderTitle: TextView = itemView.findViewById<TextView>(R.id.header_section_title)

        fun bind(data: SectionNewsListViewModel.NewsListHeaderItem) {
            // Shows the header item's label.
            sectionHeaderTitle.text = data.label
        }
    }

    /**
     * The holder inflates ad_wrapper itself from the parent's context.
     */
    open class AdViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.ad_wrapper, parent, false)
    ) {
        var paramountLayout: ParamountLayout = itemView.findViewById(R.id.ad_view_parent)
        val header: View = itemView.findViewById(R.id.paramount_header_layout)
        val footer: View = itemView.findViewById(R.id.paramount_footer_layout)

        open fun bind(data: SectionNewsListViewModel.SectionNewsListAdItem, adapter: SectionNewsListAdapter) {
            // One FrontAdModule is kept per view type, created on first bind and reused by every
            // later holder of that type.
            if (adapter.frontAdModules[data.viewType] == null) {
                adapter.frontAdModules[data.viewType] = FrontAdModule(
                    itemView.context,
                    data.adCount,
                    data.cst,
                    data.ssts,
                    data.adUrl,
                    null,
                    adapter.newsListClickListener as NewsListFragment.NewsListClickListener?,
                    adapter.paramountAdRequestListener,
                    data.isBigStoryOn,
                    adapter.adInteractionListener
                )
            }
            // Clears whatever a recycled layout still shows, so it holds only this module's view.
            if (paramountLayout.childCount > 0) {
                paramountLayout.removeAllViews()
            }
            paramountLayout.addView(adapter.frontAdModules[data.viewType]?.getView(paramountLayout))
            // The mode is assigned only when it differs from the layout's current mode.
            if (paramountLayout.paramountMode != data.paramountMode) {
                paramountLayout.paramountMode = data.paramountMode
            }
            // Paramount mode shows the footer and uses the paramount hide-ad setup; every other
            // mode hides the footer.
            when (paramountLayout.paramountMode) {
                ParamountLayout.ParamountMode.PARAMOUNT -> {
                    footer.visibility = View.VISIBLE
                    HideAdDialogView.configureParamount(itemView, "front")
                }
                else -> {
                    footer.visibility = View.GONE
                    HideAdDialogView.configure(itemView, "front", false, true)
                }
            }
        }
    }

    class FeaturedTopicsViewHolder(
        itemView: View,
        topicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item view must be a FeaturedTopicsFrontView; the follow listener is set once here,
         * while bind requests content and logs an impression each time.
         */
        val featuredTopicsFrontView: FeaturedTopicsFrontView = itemView as FeaturedTopicsFrontView

        init {
            featuredTopicsFrontView.setTopicFollowListener(topicFollowListener)
        }

        fun bind(data: SectionNewsListViewModel.NewsListTopicsItem) {
            featuredTopicsFrontView.requestFeaturedContent(data)
            AnalyticsUtility.gaModuleImpression(itemView.context, "module|${data.featuredTopicsTag}")
        }
    }

    class SuggestedTopicsViewHolder(itemView: View, topicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener?) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item view must be a SuggestedTopicsFrontView; the follow listener may be null and is
         * set once here.
         */
        val suggestedTopicsFrontView: SuggestedTopicsFrontView = itemView as SuggestedTopicsFrontView

        init {
            suggestedTopicsFrontView.setTopicFollowListener(topicFollowListener)
        }

        fun bind(data: SectionNewsListViewModel.NewsListSuggestedTopicsItem) {
            suggestedTopicsFrontView.setData(data)
            AnalyticsUtility.gaModuleImpression(itemView.context, "suggestedTopicsModule")
        }
    }

    /**
     * The item view must implement ViewBinder, and bind simply forwards to its onBind.
     */
    class SectionNewsViewHolder(itemView: ViewBinder) : RecyclerView.ViewHolder(itemView as View) {
        fun bind(targetedContent: Boolean = false, position: Int) {
            (itemView as ViewBinder).onBind(targetedContent, position)
        }
    }

    /**
     * Implemented by row views that bind themselves from the targeting flag and their adapter
     * position.
     */
    interface ViewBinder {
        fun onBind(targetedContent: Boolean = false, position: Int)
    }
}
