/*
 * Shows a swipeable sequence of catch-up articles, optionally with one interstitial ad page, and
 * tracks which of them the reader has consumed. Once the view exists, it asks the view model for
 * frozen article ids. Each emission either loads articles directly for ad-free subscribers or
 * first requests an ad, and then the ad callbacks or a 2.5-second timeout call loadArticles.
 * Loaded contents go through getCaughtUpItems to build the page list for the pager adapter, and
 * each page selection updates read state, analytics and the toolbar counter through
 * invalidateOptionsMenu. The adapter field also serves as a loaded flag: it stays null until
 * setData runs and becomes null again after the view is destroyed.
 */
package com.alravik.android.news.features.caught_up

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.common.ui.view.CircularProgressBar
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.R
import com.alravik.android.news.features.FeedRecAiUseCase
import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.ReaderProfileRepositoryOld
import com.alravik.android.news.features.caught_up.domain.FrozenCatchUpIds
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.ErrorMessageUtility
import com.google.android.gms.ads.admanager.AdManagerAdView
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Acts as the listener for its own pages and receives their top-stories button click.
 */
@AndroidEntryPoint
class CaughtUpFragment : Hilt_CaughtUpFragment(), CaughtUpView.CaughtUpViewListener {
    lateinit var pager: CaughtUpViewPager
    private var loadingProgressBar: ProgressBar? = null
    private var errorView: LinearLayout? = null
    private var errorDescription: TextView? = null
    private var retry: Button? = null
    private var adapter: CaughtUpPagerAdapter? = null
    /**
     * Page list built by getCaughtUpItems and read by the page listener, getContentId and
     * getAssetPosition; it is cleared and refilled on each build.
     */
    private val list = mutableListOf<CaughtUpItem>()
    /**
     * Contents shown in this session, used for the unread counter and the "XofY" position totals;
     * intro, ad and end pages are not in it.
     */
    private val contentItems = mutableListOf<Content>()
    private var itemView: View? = null
    private var counter: TextView? = null
    private var progressBar: CircularProgressBar? = null
    private var caughtUpCheck: ImageView? = null
    /**
     * Ad view from the retriever; null means no ad page will be inserted.
     */
    private var ad: View? = null

    private val CAUGHT_UP_AD_POSITION = "caught_up_transitional"
    private val cst = "homepage"

    private val caughtUpViewModel: CaughtUpViewModel by viewModels()

    @Inject
    lateinit var trainParselyProfileUseCase: TrainParselyProfileUseCase

    private lateinit var adRequestListener: AdUtility.AdRequestListener
    private lateinit var adInteractionListener: AdUtility.AdInteractionListener
    private lateinit var dfpAdRetriever: DfpAdRetriever

    /**
     * List index where the ad page goes; it is raised by one when the intro page is shown and
     * lowered to the unread count when one to three articles are unread.
     */
    private var normalAdSlot = 4
    private var entertainmentAdSlot = 4

    /**
     * Page view types stored in CaughtUpItem.viewType.
     */
    companion object {
        const val CAUGHT_UP_INTRO_SCREEN = 100
        const val CAUGHT_UP_CONTENT = 101
        const val CAUGHT_UP_ENTERTAINMENT_END_SCREEN = 103
        const val CAUGHT_UP_NORMAL_END_SCREEN = 102
        const val CAUGHT_UP_AD = 104
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val v: View = inflater.inflate(R.layout.fragment_caught_up, container, false)

        pager = v.findViewById(R.id.pager)
        loadingProgressBar = v.findViewById(R.id.progress_bar)
        errorView = v.findViewById(R.id.error_view)
        errorDescription = v.findViewById(R.id.description)
        retry = v.findViewById(R.id.retry)

        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu run and the unread counter
        // appears in the toolbar.
        setHasOptionsMenu(true)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission restarts loading, but loadArticles does nothing once an adapter exists.
        val ids = caughtUpViewModel.getFrozenIdsLiveData()
        ids.observe(viewLifecycleOwner) {
            if (SubscriptionManager.hasFeatureAccess(
                    context,
                    SubscriptionFeature.AdFree.id
                )
            ) {
                loadArticles()
            } else {
                loadAd()
            }
        }
        // Starts the fetch whose result reaches the observer registered above.
        caughtUpViewModel.fetchFrozenCatchUpIdsByType()
    }


    /**
     * Caps the ad wait at 2500 ms; onTick does nothing because the single interval equals the
     * total duration. If no ad callback arrives first, the pending request is cancelled and
     * articles load without an ad.
     */
    private val adTimeout = object : CountDownTimer(2500, 2500) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            dfpAdRetriever.cancelAdRequest()
            ad = null
            loadArticles()
        }
    }

    /**
     * Ad path for users without ad-free access; it ends in loadArticles either through one of the
     * request callbacks or through adTimeout.
     */
    private fun loadAd() {
        val adParamBuilder: AdParams.MutableBuilder = AdParams.MutableBuilder(context)
        // When the fragment has no context, the qqid, subscriber status and user guid are left
        // unset.
        val adParams = adParamBuilder.setQqid(context?.let { SubscriptionManager.getGupUser(it) }?.commaSeparatedQqid)
            .setPageType(AdUtility.PageType.HOME_FRONT)
            .setAdCount(1).setHasEverLoggedIn(SubscriptionManager.isKnownUser())
            .setLastActiveTimestamp(
                PreferencesManager.getLastActivityTimestamp(context))
            .setTestUserTraitsPair(
                PreferencesManager.getTestUserTraitEnabled(context)).setCst(cst)
            .apply {
                context?.let {
                    setSubscriberStatus(SubscriptionManager.getLicenseDFP(it))
                            .setUserGuid(SubscriptionManager.getAnonymousId(it))
                }
            }.build()

        // Both callbacks cancel the timeout first so this request does not also trigger
        // loadArticles from the timer; loadArticles' adapter check ignores any later call.
        adRequestListener = object : AdUtility.AdRequestListener {
            override fun onAdRetrieved(adPosition: String) {
                adTimeout.cancel()
                var adViewContainer: ViewGroup? = null
                ad?.let {
                    adViewContainer = it.findViewById(R.id.adViewContainer)
                }
                // The ad is kept only when the container's first child is an AdManagerAdView whose
                // ad size height equals 1; any other size or view drops the ad page entirely.
                if (adViewContainer?.getChildAt(0) is AdManagerAdView) {
                    ad = adViewContainer?.getChildAt(0) as AdManagerAdView
                    if ((ad as AdManagerAdView).adSize!!.height != 1) {
                        ad = null
                    }
                } else {
                    ad = null
                }
                loadArticles()
            }

            override fun onAdNotRetrieved(adPosition: String) {
                adTimeout.cancel()
                ad = null
                loadArticles()
            }
        }

        adInteractionListener = object : AdUtility.AdInteractionListener() {
            // This removes the ad page from the adapter's contents. A second removal happens only
            // when the entertainment slot also holds an ad page. The indexes assume the ad still
            // sits at normalAdSlot.
            override fun collapseAd(adCount: Int) {
                ad = null
                val contents = adapter?.contents
                if (contents != null) {
                    contents.remove(contents[normalAdSlot])
                    if (normalAdSlot != entertainmentAdSlot &&
                        (contents[entertainmentAdSlot] as? CaughtUpItem)?.viewType == CAUGHT_UP_AD) {
                        contents.remove(contents[entertainmentAdSlot])
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

        // Results come back through adRequestListener and collapse requests through
        // adInteractionListener.
        dfpAdRetriever = DfpAdRetriever(
            activity,
            ApplicationConfiguration.getAdConfig(context),
            CAUGHT_UP_AD_POSITION,
            cst,
            adParams,
            adRequestListener,
            adInteractionListener,
            "CaughtUp",
            ApplicationConfiguration.getAppConfig(context).criteoConfig
        )

        // Kept so onAdRetrieved can find adViewContainer inside this view; the timer starts only
        // after the request is issued.
        ad = dfpAdRetriever.ad
        adTimeout.start()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the current page's state when the fragment returns to the foreground.
        adapter?.updateView(pager.currentItem)
    }

    override fun onDestroyView() {
        // Clearing the adapter lets loadArticles rebuild the pages when the view is recreated.
        adapter = null
        super.onDestroyView()
    }

    private fun loadArticles() {
        // Shows only the spinner while contents load.
        if (adapter == null) {
            pager.visibility = View.GONE
            errorView?.visibility = View.GONE
            loadingProgressBar?.visibility = View.VISIBLE

            // Requests the current frozen ids; if none have arrived, an empty list is sent.
            loadContentsList(
                production = true,
                articlesIds = caughtUpViewModel.getFrozenIdsLiveData().value?.current?.toList() ?: emptyList(),
                retrieveMore = false,
                listener = CaughtUpContentRetrievalListener(this, caughtUpViewModel.getFrozenIdsLiveData().value)
            )
        }
    }

    /**
     * Holds the fragment weakly so a response arriving after the fragment is gone is dropped
     * instead of touching its views.
     */
    private class CaughtUpContentRetrievalListener(
        view: CaughtUpFragment,
        val ids: FrozenCatchUpIds?
    ) : ContentRetrievalListener<List<Content>> {
        private val ref: WeakReference<CaughtUpFragment>

        init {
            ref = WeakReference(view)
        }

        override fun onResponse(data: List<Content>) {
            ref.get()?.run {
                // Splits the response into the normal and entertainment groups by id; when ids is
                // null nothing is shown and the spinner stays visible.
                ids?.run {

                    setData(
                        data.filter { it.id in normalIds },
                        data.filter { it.id in entertainmentIds }
                    )
                }

            }
        }

        override fun onError(e: Exception) {
            ref.get()?.showErrorView(e)
        }
    }

    /**
     * Passes no special content, so the normal list is always shown.
     */
    fun setDataFeed(data: ContentFeed) {
        setData(data.contents,null)
    }

    fun setData(normalContent: List<Content>, specialContent: List<Content>?) {
        pager.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        loadingProgressBar?.visibility = View.GONE

        // Entertainment content is chosen only when it is supplied and the frozen ids are flagged
        // as entertainment; otherwise the normal list is used.
        val contentToBeLoaded =
            if (specialContent!=null && caughtUpViewModel.getFrozenIdsLiveData().value?.isEntertainment == true) specialContent
            else normalContent

        contentItems.clear()
        contentItems.addAll(contentToBeLoaded)
        // Setting the adapter also marks loading as done for loadArticles; the ad view is passed
        // so the adapter can render the ad page.
        adapter = CaughtUpPagerAdapter(context, getCaughtUpItems(contentItems), this, ad)
        pager.adapter = adapter

        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Updates read state for the selected page and the next one, so the neighbouring page
            // already has the right style before it is swiped to.
            override fun onPageSelected(position: Int) {
                AnalyticsUtility.setScreenName("caughtup")
                if (position < list!!.size && list!![position].viewType == CAUGHT_UP_CONTENT) {
                    val content = list!![position].content
                    if (content != null) {
                        updateViewState(position, content.id)
                        // getContentId returns null for non-content or out-of-range positions, and
                        // updateViewState then skips that page.
                        updateViewState(position + 1, getContentId(position + 1))
                        trackData(content, position)
                    }
                } else if (list!![position].viewType == CAUGHT_UP_AD) {
                    context?.let {
                        AnalyticsUtility.gaScreenView(
                            it,
                            null,
                            null,
                            "interstitialad",
                            null,
                            null,
                            cst,
                            null
                        )
                    }
                }
                // Rebuilds the menu so onPrepareOptionsMenu refreshes the unread counter after
                // trackData has marked the page as viewed.
                activity?.invalidateOptionsMenu()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        pager.addOnPageChangeListener(onPageChangeListener)

        // ViewPager does not call onPageSelected for the first page shown, so it is called once
        // after layout to track that page.
        pager.post { onPageChangeListener.onPageSelected(pager.currentItem) }

        if (context != null) {
            // Marks the intro as seen, so the next build of the page list leaves out the intro
            // page.
            PreferencesManager.setCaughtUpUserEdFrontCardSeen(context, true)
        }
        activity?.invalidateOptionsMenu()
    }

    /*
     * Update the viewpager item's state to read (grey) or unread
     */
    fun updateViewState(position: Int, contentId: String?) {
        // Finds the page view tagged with this position; pages not currently created return null
        // and are skipped.
        val view: CaughtUpView? = pager.findViewWithTag(position) as CaughtUpView?
        if (view != null && contentId != null) {
            if (RealmDb.isConsumed(contentId)) {
                view.updateGreyState()
            } else {
                view.unReadState()
            }
        }
    }

    /**
     * Returns the id only for content pages inside the list bounds, and null for intro, ad, end or
     * out-of-range positions.
     */
    private fun getContentId(position: Int): String? {
        if (position < list!!.size && list!![position].viewType == CAUGHT_UP_CONTENT) {
            val content = list!![position].content
            if (content != null) {
                return content!!.id
            }
        }
        return null
    }

    /*
     * Track article, updates the section, trains recaci,parsely and update the article as read
     */
    fun trackData(content: Content, position: Int) {
        val contentId = content.id
        // Read state is checked before trackViewedContent below, so the first visit reports
        // "caughtup|unread" and later visits report "caughtup|read".
        val variationArticleCst: String =
            if (RealmDb.isConsumed(contentId)) "caughtup|read" else "caughtup|unread"
        // Without a context, analytics and profile training are skipped, but the view is still
        // recorded in the local database below.
        context?.run {
            AnalyticsUtility.trackArticle(
                content as Article,
                "",
                null,
                "caughtup",
                -1,
                "caughtup|" + getAssetPosition(position),
                variationArticleCst,
                "caughtup",
                this
            )

            ReaderProfileRepositoryOld.updateSectionsProfile(content, this)
            FeedRecAiUseCase.trainRecAi(this, contentId, content.siteCode)
            trainParselyProfileUseCase.trainParselyProfile(
                this,
                SubscriptionManager.getAnonymousId(this),
                content.url,
                ApplicationConfiguration.getAppConfig(this).fireFlyConfig.hostname
            )
        }

        //When position changed, track it on Realm
        RealmDb.trackViewedContent(contentId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.caught_up_fragment_menu, menu)
        getMenuItems(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Caches the progress ring, counter and check mark from the count item's action view; they
     * stay null if the menu lacks that item.
     */
    fun getMenuItems(menu: Menu?) {
        val item: MenuItem? = menu?.findItem(R.id.caught_up_count)
        itemView = item?.actionView
        progressBar = itemView?.findViewById(R.id.progress_bar)
        counter = itemView?.findViewById(R.id.counter)
        caughtUpCheck = itemView?.findViewById(R.id.caught_up_check)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Looks the views up again only when an earlier lookup did not find them.
        if (progressBar == null || counter == null) {
            getMenuItems(menu)
        }
        updateMenuItems()
        super.onPrepareOptionsMenu(menu)
    }

    /*
    Update the progess bar with unread count out of total
     */
    fun updateMenuItems() {
        // Example: 10 contents with 3 unread show "3" and setData(7, 10). With 0 unread, the check
        // mark shows only when there are contents, so an empty session shows nothing.
        val unReadArticles = getUnreadArticlesCount()
        if (unReadArticles == 0) {
            if (contentItems.isNotEmpty()) {
                caughtUpCheck?.visibility = View.VISIBLE
            }
            counter?.visibility = View.GONE
            progressBar?.visibility = View.GONE
        } else {
            caughtUpCheck?.visibility = View.GONE
            counter?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            counter?.text = unReadArticles.toString()
            progressBar?.setData(
                contentItems.size - unReadArticles,
                contentItems.size
            )
        }
    }

    /*
    Get the total unread articles by filtering from the realm db
     */
    fun getUnreadArticlesCount(): Int {
        // Counts over contentItems only, so intro, ad and end pages are never counted; the
        // database is queried once per item on each call.
        var unreadArticlesCount = 0
        for (content in contentItems) {
            if (!RealmDb.isConsumed(content.id)) {
                unreadArticlesCount++
            }
        }
        return unreadArticlesCount
    }

    private fun showErrorView(e: Exception?) {
        pager.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        loadingProgressBar?.visibility = View.GONE
        if (e != null && context != null) {
            errorDescription?.text = ErrorMessageUtility.getErrorMessageWithException(context, e)
        }
        // Retry runs loadArticles again, which proceeds because this error path is reached before
        // any adapter is set.
        retry?.setOnClickListener { loadArticles() }
    }

    /*
      Gets the data loaded, Based on states it will add the items to the pager
     */
    private fun getCaughtUpItems(data: MutableList<Content>): MutableList<CaughtUpItem> {
        // The same list object is returned and handed to the adapter, so rebuilding it replaces
        // the previous pages.
        if (!list.isEmpty()) list.clear()

        //Check for first time user and set the ad position
        if (context != null && !PreferencesManager.hasCaughtUpFrontCardSeen(context)) {
            list.add(CaughtUpItem(null, CAUGHT_UP_INTRO_SCREEN))
            normalAdSlot++
        }
        // Sorting happens only when something is unread; data is contentItems itself, as passed
        // from setData.
        if (getUnreadArticlesCount() > 0) {
            caughtUpViewModel.sortContent(data)
        }

        //If there are fewer than 4 unread articles, the ad slot moves to the unread count
        if (getUnreadArticlesCount() < 4 && getUnreadArticlesCount() > 0) normalAdSlot = getUnreadArticlesCount()
        // Fewer than four contents drops the ad, so a short session has no ad page.
        if (contentItems.size < 4) ad = null
        for (content in data) {
            // The ad page goes just before the content that would otherwise land at normalAdSlot.
            // Example: with no intro and ten contents, the slot is 4, contents fill indexes 0 to
            // 3, the ad goes at 4 and the fifth content at 5. With the intro, the slot is 5 and
            // the ad follows the fourth content. If the loop ends before list.size reaches the
            // slot, no ad page is added.
            if (ad != null && ad!! is AdManagerAdView) {
                if (list.size == normalAdSlot) {
                    list.add(CaughtUpItem(null, CAUGHT_UP_AD))
                }
            }
            list.add(CaughtUpItem(content, CAUGHT_UP_CONTENT))
        }
        // The end screen is always last, so even empty data produces one page.
        list.add(CaughtUpItem(null, CAUGHT_UP_NORMAL_END_SCREEN))
        return list
    }

    /*
    To get the page position when didTap event comes (We should ignore the intro screen)
     */
    private fun getAssetPosition(position: Int): String {
        // With the intro at index 0, the pager position already equals the one-based article
        // number, so position 1 gives "1of10"; without the intro, position 0 becomes "1of10".
        return if (list!![0].viewType == CAUGHT_UP_INTRO_SCREEN) {
            position.toString() + "of" + contentItems.size
        } else {
            (position + 1).toString() + "of" + contentItems.size
        }
    }

    /**
     * Requires the host activity to implement ActivityNavigation; the cast throws otherwise.
     */
    override fun onTopStoriesButtonClick() {
        (activity as ActivityNavigation).navigateToTopStories()
    }

    /**
     * One pager page; content is set for CAUGHT_UP_CONTENT items and null for the intro, ad and
     * end pages built here.
     */
    data class CaughtUpItem(
        val content: Content?,
        val viewType: Int
    )

}
