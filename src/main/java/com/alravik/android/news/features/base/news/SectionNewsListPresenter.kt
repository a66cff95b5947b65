/*
 * Drives a section news list fragment by choosing a NavModuleContentLoader for the current
 * NavModule, loading its main feed (or a popular-articles list through the use case on the popular
 * front) and pushing the results to the fragment. setView must run first with a non-null view,
 * because contentLoader is lateinit and most methods read it. onPause snapshots the selected
 * publications and sections, and onResume compares them against current preferences to decide
 * whether to reload. The data, refresh and forceDataSet fields are set when a load starts and read
 * by onFeedsComplete when it ends. The companion maps are shared by every presenter instance.
 */
package com.alravik.android.news.features.base.news

import android.os.Parcelable
import android.util.Log
import android.util.SparseArray
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.resetCursor
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.content.news.articles.impl.ContentFeedImpl
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.utils.NavModuleContentLoader
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.utils.MultiLoader
import com.alravik.android.utils.StringTags

import java.lang.ref.WeakReference

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SectionNewsListPresenter(private val getPopularArticlesUsecase: GetPopularArticlesUsecase)
        : SectionNewsListPresenterContract {

    val TAG = "SectionNewsListPresenter"
    /**
     * Nullable fragment; most methods return early when it is null.
     */
    private var view: SectionNewsListFragment? = null

    /**
     * Snapshots taken in onPause and compared in onResume to detect preference changes made while
     * the fragment was paused.
     */
    private var selectedPublictionsOnPause: List<String>? = null
    private var selectedSectionsOnPause: List<String>? = null
    private var navModuleOnPause: NavModule? = null

    /**
     * Replaced on every load; reading it before setView has received a non-null view throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentLoader: NavModuleContentLoader
    /**
     * Last main feed handed to the view; null makes loadNavModule start a load.
     */
    private var data: ContentFeed? = null
    /**
     * Read from ActivityNavigation at construction, then overwritten at the end of every
     * loadNavModule call.
     */
    var navModule: NavModule = ActivityNavigation.getCurrentModule()
    /**
     * True for loads started by refreshContent, false for loadNavModule; passed to view.setData in
     * onFeedsComplete.
     */
    private var refresh: Boolean = false
    /**
     * Lets onFeedsComplete push the feed even when the loader reports no change.
     */
    private var forceDataSet: Boolean = false
    private var containsVideoInData: Boolean = false
    /**
     * Cancelled before each new load so a stale popular response cannot overwrite newer content.
     */
    private var popularRequest: CancelableRequest? = null

    // MARK: - Internal Lifecycle
    fun setView(_view: SectionNewsListFragment?) {
        this.view = _view
        // A null view leaves the previous loader in place.
        view?.let {
            this.contentLoader = NavModuleContentLoader.Builder(it.activity, navModule, it.getLocalPropertyAppId()).build()
        }
    }

    fun rebuildContentLoader(navModule: NavModule) {
        // Uses the given module but does not change this.navModule.
        this.contentLoader = NavModuleContentLoader.Builder(view?.context, navModule, view?.getLocalPropertyAppId()).build()
    }

    fun onStart() {
    }

    fun onResume() {
        val view = this.view ?: return

        // A stale feed is reloaded without keeping the scroll position.
        if (isStale()) {
            refreshContent(false)
        }
        view.refreshWeather()
        val selectedPublicationsResponse = PreferencesManager.getSelectedPublicationsList(view.context)
        var preventRefreshContent = false
        // Three cases: local front with publications, local front with none (prompt to pick), and
        // any non-local front.
        if (navModule!!.navigationType == NavModule.NavType.LOCAL && !selectedPublicationsResponse.isEmpty()) {
            view.showContent()
            // If the publication list changed while paused, the local front is rebuilt and
            // reloaded, and the section check below is skipped.
            if (Utils.hasNullableStringListChanged(selectedPublictionsOnPause, selectedPublicationsResponse)) {
                this.view?.showLoading()
                onLocalFrontPublicationSelected()
                preventRefreshContent = true

            }
        } else if (navModule!!.navigationType == NavModule.NavType.LOCAL && selectedPublicationsResponse.isEmpty()) {
            view.showPublicatonSelection()
        } else if (navModule!!.navigationType != NavModule.NavType.LOCAL) {
            // For a non-local front, a changed publication list with no publications left only
            // reloads when the loader loads main-feed content; otherwise the existing feed is
            // re-shown with the saved scroll state.
            if (Utils.hasNullableStringListChanged(selectedPublictionsOnPause, selectedPublicationsResponse)) {
                // may need to handle the case where no publications are selected for national front.
                if (selectedPublicationsResponse.isEmpty()) {
                    preventRefreshContent = true
                }
                if (!preventRefreshContent || contentLoader.loadsMainFeedContent()) {
                    refreshContent(true)
                } else {
                    onFeedsComplete(this.view?.saveScrollState())
                }
                preventRefreshContent = true
            }
        }
        if (!preventRefreshContent) {
            // Null until onPause has run once, so the first resume never compares sections.
            if (selectedSectionsOnPause != null) {
                val selectedSectionsOnResume = PreferencesManager.getSelectedSections(this@SectionNewsListPresenter.view?.context)
                if (Utils.hasStringListChanged(selectedSectionsOnPause, selectedSectionsOnResume)) {
                    refreshContent(true)
                }
            }
            view.updateLocalFrontRibbon()
            // Also refreshes the local nested section on every resume that did not start a reload.
            loadNewLocalNestedContent()
        }
    }

    fun onPause() {
        val view = this.view ?: return
        selectedPublictionsOnPause = PreferencesManager.getSelectedPublicationsList(view.context)
        selectedSectionsOnPause = PreferencesManager.getSelectedSections(view.context)
        navModuleOnPause = ActivityNavigation.getCurrentModule()
    }

    fun onStop() {
        val view = this.view ?: return
        view.hideLoading()

        // Cancelling here keeps load callbacks from reaching a stopped fragment.
        if (contentLoader.isInProgress) {
            contentLoader.cancel()
        }
    }

    fun loadNavModule(navModule: NavModule, forceRefresh: Boolean, keepScrollPosition: Boolean = true) {
        val view = this.view ?: return
        // Set when the activity was started with FROM_INITIAL_LAUNCH, so the first result is shown
        // even if unchanged.
        val forceDataSet = view?.activityIntent?.getBooleanExtra(StringTags.FROM_INITIAL_LAUNCH, false) ?: false
        val needsPublicationSelection = navModule.navigationType == NavModule.NavType.LOCAL && Utils.getCurrentlySelectedLocalProperty(view.context) == null
        // Module identity is compared with !==. Example: returning to the same module instance
        // whose loader has completed, with data present, gives false and the cached data is
        // re-shown below.
        val needsLoad = forceRefresh || (this.data == null || this.navModule !== navModule || (!this.contentLoader.isInProgress && !this.contentLoader.isComplete))
        if (needsPublicationSelection) {
            view.showPublicatonSelection()
        } else if (needsLoad) {
            // cancel any in progress loads so the callback doesn't get called on the wrong content loader
            if (this.contentLoader.isInProgress) {
                this.contentLoader.cancel()
            }
            popularRequest?.cancel()
            // A fresh loader per load, so the cancelled one cannot deliver into the new state.
            this.contentLoader =
                    NavModuleContentLoader.Builder(view!!.context, navModule, view.getLocalPropertyAppId()).build()
            view.showLoading()
            this.forceDataSet = forceDataSet
            if (FrontUtilities.isPopularFront(navModule)) {
                loadPopularFront()
            } else {
                refresh = false
                this.contentLoader.load(ContentRetriever.CachePolicy.PREFER_FRESH,
                        ContentFeedsListener(keepScrollPosition))
            }
        } else {
            view.setData(this.data, this.contentLoader, forceRefresh)
            view.hideLoading()
        }
        // Updated in every branch, including when the user must first pick a publication.
        this.navModule = navModule
    }

    /**
     * Returns true at the first VIDEO, VRVIDEO or VIDEO_PLAYLIST item; a null feed or null
     * contents gives false.
     */
    fun containsVideo(contentFeed: ContentFeed?): Boolean {
        contentFeed?.contents?.forEach { item: Content? ->
            if (item?.contentType === Content.ContentType.VIDEO || item?.contentType === Content.ContentType.VRVIDEO || item?.contentType === Content.ContentType.VIDEO_PLAYLIST) {
                return true
            }
        }
        return false
    }

    // MARK: - SectionNewsListPresenterContract
    override fun onCloseButtonClicked(v: View) {
        v?.visibility = View.GONE
    }

    override fun onChoosePublicationsClicked(v: View) {
        view?.launchActivityPublicationSelection()
    }

    override fun onRefresh() {
        val view = this.view ?: return
        AnalyticsUtility.trackGenericEvent("Refresh Content", view.context?.applicationContext)
        refreshContent(false)
    }

    /**
     * Builds the loader from ActivityNavigation.getCurrentModule() rather than this.navModule,
     * then runs a full refresh without keeping the scroll position.
     */
    override fun onLocalFrontPublicationSelected() {
        // cancel any in progress loads so the callback doesn't get called on the wrong content loader
        if (this.contentLoader.isInProgress) {
            this.contentLoader.cancel()
        }
        this.contentLoader = NavModuleContentLoader.Builder(view?.context,
                ActivityNavigation.getCurrentModule(), view?.getLocalPropertyAppId()).build()
        this.refreshContent(false)
    }

    /**
     * Skipped while a main-feed load is running; otherwise loads the local secondary feed and
     * updates the view's local items on success.
     */
    fun loadNewLocalNestedContent() {
        if (!contentLoader.isInProgress) {
            contentLoader.get()
            contentLoader.loadSecondaryFeed(FrontElementType.SECTION_LOCAL.toSectionType(),
                    ContentRetriever.CachePolicy.PREFER_FRESH, LocalContentRetrievalListener(this))
        }
    }

    fun loadYourSectionsNestedContent() {
        if (!contentLoader.isInProgress) {
            contentLoader.get()
            contentLoader.loadSecondaryFeed(FrontElementType.SECTION_YOUR_SECTIONS.toSectionType(),
                    ContentRetriever.CachePolicy.PREFER_FRESH,
                    YourSectionsContentRetrievalListener(this))
        }
    }

    private fun updateLocalItemsView() {
        view?.updateLocalItemsView()
    }

    private fun updateYourSectionsView() {
        view?.updateYourSectionsView()
    }

    /**
     * Holds the presenter weakly so a pending load does not keep it alive; a collected presenter
     * drops the callback.
     */
    private class LocalContentRetrievalListener constructor(presenter: SectionNewsListPresenter) : MultiLoader.MultiLoaderListener {
        private val TAG = "LocalContent"
        private val ref: WeakReference<SectionNewsListPresenter> = WeakReference(presenter)
        override fun onResponse(data: MultiLoader) {
            val presenter = ref.get() ?: return
            presenter.updateLocalItemsView()
        }

        override fun onError(data: MultiLoader, e: Exception) {
            Log.d(TAG, "LocalContentRetrievalListener.onError()", e)
        }
    }

    private class YourSectionsContentRetrievalListener(presenter: SectionNewsListPresenter) : MultiLoader.MultiLoaderListener {
        private val ref: WeakReference<SectionNewsListPresenter> = WeakReference(presenter)
        override fun onResponse(data: MultiLoader) {
            val presenter = ref.get() ?: return
            presenter.updateYourSectionsView()
        }

        override fun onError(data: MultiLoader, e: Exception) {
            // unneeded
        }
    }

    /**
     * Ignores successful responses and only prints errors.
     */
    class NewsletterSubscriptionListener : ContentRetrievalListener<NewsletterPublicationResponse> {
        override fun onResponse(data: NewsletterPublicationResponse) {
            // Nothing to do
        }

        override fun onError(e: Exception) {
            e.printStackTrace()
        }
    }

    override fun submitEmail(email: String, buCode: String?, newsletterListCode: String?, signupUrl: String) {
        val view = this.view ?: return
        // The coroutine runs in a new MainScope, not the fragment's lifecycle scope; nothing is
        // sent when the view or its context is null.
        view.context?.let { context ->
            MainScope().launch {
                submitEmailRequest(context, signupUrl, email, buCode, newsletterListCode)
            }
        }
    }

    /**
     * Each ad callback updates the view and records the mode for that ad count in the shared map,
     * readable later through getMostRecentParamountState.
     */
    override fun onParamountAdRetrieved(adCount: Int) {
        val view = this.view ?: return
        view.updateParamountMode(ParamountLayout.ParamountMode.PARAMOUNT, adCount)
        adCountToParamountModeMap[adCount] = ParamountLayout.ParamountMode.PARAMOUNT
    }

    override fun onNonParamountAdRetrieved(adCount: Int) {
        val view = this.view ?: return
        view.updateParamountMode(ParamountLayout.ParamountMode.POSTER, adCount)
        adCountToParamountModeMap[adCount] = ParamountLayout.ParamountMode.POSTER
    }

    override fun onAdNotRetrieved(adCount: Int) {
        val view = this.view ?: return
        view.updateParamountMode(ParamountLayout.ParamountMode.COLLAPSE, adCount)
        adCountToParamountModeMap[adCount] = ParamountLayout.ParamountMode.COLLAPSE
    }

    /**
     * Unlike loadNavModule, this reuses the current loader and uses the REFRESH cache policy
     * instead of PREFER_FRESH.
     */
    fun refreshContent(keepScrollPosition: Boolean) {
        if (this.contentLoader.isInProgress) {
            this.contentLoader.cancel()
        }
        popularRequest?.cancel()
        this.view?.showLoading()
        // Cleared so a refresh only pushes content the loader reports as changed.
        this.forceDataSet = false
        if (FrontUtilities.isPopularFront(navModule)) {
            loadPopularFront()
        } else {
            this.refresh = true
            // Resets the article cursor, passing whether the current module is the For You front.
            resetCursor(FrontUtilities.isForYouFront(navModule))
            this.contentLoader.load(ContentRetriever.CachePolicy.REFRESH,
                    ContentFeedsListener(keepScrollPosition))
        }
    }

    /**
     * The listener captures the current loader before the coroutine starts; the request runs in
     * the fragment's lifecycleScope and is stored for later cancellation.
     */
    private fun loadPopularFront() {
        val view = this.view ?: return
        val listener = PopularContentRetrievalListener(view, contentLoader)
        val siteCode = ApplicationConfiguration.getAppConfig(view.context).siteCode
        view.lifecycleScope.launch {
            val isProd = ApiEnvironmentManager.isProduction(view.requireContext())
            // 5 * 60 * 1000L evaluates to 300,000 ms.
            popularRequest = getPopularArticlesUsecase.getRequest(isProd, listener, ContentRetriever.CachePolicy.PREFER_FRESH, 5 * 60 * 1000L, siteCode)
        }
    }

    /**
     * @return true if the data the user is seeing is stale
     */
    fun isStale(): Boolean {
        val view = this.view ?: return false
        // Minutes to milliseconds, e.g. a refresh time of 15 gives 900,000.
        val refreshTime = view.getSectionRefreshTime() * 60 * 1000

        // A module with no recorded update time counts from 0, so it is stale whenever no load is
        // running.
        return !contentLoader.isInProgress && (System.currentTimeMillis()
                - getLastModuleUpdateTime(navModule.name)) > refreshTime
    }

    fun  isLoading() : Boolean {
        return contentLoader.isInProgress
    }

    /**
     * Inner class so it can call the presenter's completion handlers; the scroll state is saved
     * when the listener is built, before the load begins, so it can be restored afterwards.
     */
    private inner class ContentFeedsListener constructor(keepScrollPosition: Boolean = false) : MultiLoader.MultiLoaderListener {
        val scrollState: Parcelable? = if (keepScrollPosition) view?.saveScrollState() else null

        override fun onResponse(data: MultiLoader) {
            onFeedsComplete(scrollState)
        }

        override fun onError(data: MultiLoader, e: Exception) {
            onContentFeedError()
        }
    }

    /**
     * Wraps the popular list in a ContentFeedImpl titled "News" and gives it straight to the
     * fragment, held weakly, without updating the presenter's data field.
     */
    private class PopularContentRetrievalListener(
            view: SectionNewsListFragment,
            private val contentLoader: NavModuleContentLoader
    ) : ContentRetrievalListener<List<Content>> {
        private val ref: WeakReference<SectionNewsListFragment>
        override fun onResponse(data: List<Content>) {
            val fragment = ref.get()
            if (fragment != null) {
                val wrappedFeed: ContentFeed = ContentFeedImpl(data, "News")
                fragment.setData(wrappedFeed, contentLoader, false)
                fragment.hideLoading()
                fragment.showContent()
            }
        }

        override fun onError(e: Exception) {
            val fragment = ref.get()
            if (fragment != null) {
                fragment.hideLoading()
                fragment.showErrorView()
            }
        }

        init {
            ref = WeakReference(view)
        }
    }

    private fun onFeedsComplete(scrollState: Parcelable?) {
        Log.d(TAG, "onFeedsComplete")
        val view = this.view
        val mainFeed = this.contentLoader.mainFeed
        // A missing view, feed or contents list goes down the error path.
        if (view == null || mainFeed == null || mainFeed.contents == null) {
            onContentFeedError()
        } else {
            // Unchanged content is not re-sent unless forceDataSet was set for this load; the
            // spinner is hidden either way.
            if (this.contentLoader.isChanged || this.forceDataSet) {
                this.data = mainFeed
                this.containsVideoInData = containsVideo(mainFeed)
                view.setData(mainFeed, this.contentLoader, this.refresh, scrollState)
                view.showContent()
            }
            view.hideLoading()
        }
    }

    private fun onContentFeedError() {
        val view = this.view ?: return
        // Falls back to whatever main feed the loader still holds.
        this.data = this.contentLoader.mainFeed
        view.hideLoading()
        if (this.data == null) {
            if (this.navModule.navigationType == NavModule.NavType.LOCAL) {
                // A local front with no chosen property shows the landing page instead of an
                // error.
                if (Utils.getCurrentlySelectedLocalProperty(view.context) == null) {
                    view.showLocalLandingPage()
                    return
                }
            }
            view.showErrorView()
        } else {
            view.setData(this.data, this.contentLoader, false)
            view.showContent()
        }
    }

    /**
     * Decides whether the For You recommendation should be shown: the module is For You,
     * the incremented view counter equals the cadence and no custom home is selected.
     * @param navModule current module/applet
     * @param forYouCounterAllTime total times for you present in the lifetime
     * @param cadence cadence of the show recommendation menu
     * @param isHomeCustom whether a custom home is selected
     */
    fun showForYouRecommendation(navModule: NavModule, forYouCounterAllTime: Int, cadence: Int, isHomeCustom: Boolean): Boolean {

        // Example: forYouCounterAllTime 4 with cadence 5 gives 4 + 1 == 5, so it triggers for the
        // module named "foryou" when no custom home is set.
        val isForYouModule = navModule.name == "foryou"
        val isTriggerCounter = forYouCounterAllTime + 1 == cadence

        Log.d("For You", "Is for you: ${isForYouModule}, Counter criteria met: ${isTriggerCounter}, Times for you seen: ${forYouCounterAllTime + 1}, Custom Home Not Selected: ${!isHomeCustom}")
        return isForYouModule && isTriggerCounter && !isHomeCustom
    }

    fun getLastModuleUpdateTime(navModuleName: String): Long {
        // 0 when the module has never been recorded.
        return lastModuleUpdateTime[navModuleName] ?: 0
    }

    fun setLastModuleUpdateTime(navModuleName: String, lastUpdatedTime: Long) {
        lastModuleUpdateTime[navModuleName] = lastUpdatedTime
    }

    companion object {

        /**
         * Keyed by ad count and shared by every presenter in the process.
         */
        private val adCountToParamountModeMap = SparseArray<ParamountLayout.ParamountMode>()

        @JvmStatic
        fun getMostRecentParamountState(adCount: Int): ParamountLayout.ParamountMode? {
            return adCountToParamountModeMap[adCount]
        }

        /**
         * Keyed by module name; read by isStale through getLastModuleUpdateTime.
         */
        private val lastModuleUpdateTime: MutableMap<String, Long> = LinkedHashMap()
    }


}
