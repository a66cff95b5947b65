/*
 * Shows a media section front as a grid list for one navigation module, named in the fragment
 * arguments and resolved in onCreate from the bundled navigation config. View creation or view
 * reuse binds the views and calls loadContent, which picks a presenter by module type, makes this
 * fragment its view and swipe-refresh listener, and starts loading. Content arrives through
 * setData, or through makeGalleryCalls, whose multi-loader answers via getGalleries and
 * setDayGalleryData. Both data paths replace the adapter, span rules and spacing decoration, while
 * the progress and error methods switch between the list, spinner and error layout. Clicks pass a
 * paywall check before the base listener handles them.
 */
package com.alravik.android.news.features.media_news_list

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.R
import com.alravik.android.news.features.base.LocalSectionPagerFragment
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.NewsListAdapter
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.tool_tip.SimpleTooltipUtils
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.view.SavedArticleIcon
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.ErrorMessageUtility
import com.alravik.android.utils.NavigationTransformer
import com.alravik.android.utils.ParselyUtility

/**
 * A simple [Fragment] subclass.
 * Use the [MediaNewsListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MediaNewsListFragment : NewsListFragment(), MediaPresenter.MediaListView, DayInPicturesMultiLoader.GalleriesLoaderListener {

    /**
     * These views are bound in createNewView or instantiateFromOldView; reading them before either
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var errorLayout: RelativeLayout
    lateinit var errorMessage: TextView
    lateinit var retryButton: Button
    lateinit var swipeContainer: SwipeRefreshLayout
    lateinit var layoutManager: GridLayoutManager

    /**
     * Assigned only in onCreate and only when a context is present; every later use, including
     * isOnScreen and the click listener, requires that assignment.
     */
    private lateinit var navModule: NavModule

    /**
     * Inner class instance, so its handlers read this fragment's navModule and context at click
     * time.
     */
    override val newsListClickListener = MediaNewsListClickListener()
    /**
     * Stays null until setData, setDayGalleryData or a reused adapter sets it; onResume tracking
     * and isDataDisplayed depend on that.
     */
    override var frontAdapter: NewsListAdapter? = null

    /**
     * Replaced on every loadContent call, so retry and refresh always reach the latest presenter.
     */
    var mediaPresenter: MediaPresenter? = null

    /**
     * Kept so the previous decoration can be removed before a new one is added; without that,
     * spacing would stack on each data load.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Holds the host activity from onAttach until onDetach.
     */
    private var listener: MediaNewsListFragmentInteractionListener? = null

    /**
     * Holds the most recent gallery loader; each makeGalleryCalls replaces it.
     */
    private var loader: DayInPicturesMultiLoader? = null

    override fun findRecyclerView(view: View): RecyclerView {
        return (view.findViewById(R.id.list) as RecyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.context?.let {
            // The navigation is parsed from the raw config resource on every fragment creation.
            val navigation: Navigation = NewsContent.getNavigation(it, R.raw.nav_config, NavigationTransformer())
            // The key must match the one written by newInstance.
            navModule = navigation.getModuleByName(arguments?.getString("NAV_MODULE_ARG"))
        }
    }

    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val view = inflater.inflate(R.layout.media_front_view, container, false)
        recyclerView = findRecyclerView(view)

        errorLayout = view.findViewById(R.id.error_layout)
        errorMessage = errorLayout.findViewById(R.id.front_error_message)
        retryButton = view.findViewById(R.id.retry_button)
        swipeContainer = view.findViewById(R.id.swipeContainer)

        // Two columns on tablets unless the small-tablet-portrait flag is set, otherwise one; a
        // phone therefore gets a single-column list.
        layoutManager = GridLayoutManager(context, if (resources.getBoolean(R.bool.isTablet) && !resources.getBoolean(R.bool.isSmallTabletPortrait)) 2 else 1)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // Places the refresh spinner's resting position at twice the default action bar height.
        swipeContainer.setProgressViewOffset(false, 0, 2 * resources.getDimension(R.dimen.abc_action_bar_default_height_material).toInt())
        // The lambda reads mediaPresenter when clicked, so it uses whichever presenter loadContent
        // created last.
        retryButton.setOnClickListener { mediaPresenter?.onRetryClicked() }

        // Must run after swipeContainer is bound, because loadContent registers the refresh
        // listener on it.
        loadContent()

        return view
    }

    /**
     * Rebinds the fields to a retained view; the cast assumes the grid layout manager installed by
     * createNewView.
     */
    override fun instantiateFromOldView(view: View) {
        super.instantiateFromOldView(view)

        errorLayout = view.findViewById(R.id.error_layout)
        errorMessage = errorLayout.findViewById(R.id.front_error_message)
        retryButton = view.findViewById(R.id.retry_button)
        swipeContainer = view.findViewById(R.id.swipeContainer)
        retryButton.setOnClickListener { mediaPresenter?.onRetryClicked() }

        layoutManager = recyclerView.layoutManager as GridLayoutManager

        val adapter = recyclerView.getAdapter()
        // Only a MediaNewsListAdapter is reattached; a retained DayInPicturesListAdapter leaves
        // frontAdapter unchanged.
        if (adapter is MediaNewsListAdapter) {
            frontAdapter = adapter
            // Points the reused adapter's callbacks at this fragment instance, then redraws it.
            adapter.newsListClickListener = newsListClickListener
            adapter.iconStatusUpdateRegistrationListener = this
            adapter.notifyDataSetChanged()
        }

        // Content is reloaded even when the old adapter was reused.
        loadContent()
    }

    fun loadContent() {
        // The TAGGALLERYINDEX module type selects the day-in-pictures presenter; every other type
        // uses the general media presenter.
        val presenter: MediaPresenter = if (navModule.navigationType == NavModule.NavType.TAGGALLERYINDEX) {
            DayInPicturesPresenter()
        } else {
            MediaPresenter()
        }

        // The view is set before loadNavModule so callbacks fired during loading reach this
        // fragment.
        presenter.view = this
        presenter.loadNavModule(navModule, false)
        mediaPresenter = presenter
        swipeContainer.setOnRefreshListener(mediaPresenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the interaction interface, otherwise attaching fails
        // with a RuntimeException.
        if (context is MediaNewsListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement MediaNewsListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Tracks only when data is shown, the presenter exists and is not loading (a null
        // presenter counts as loading), and the module is visible.
        if (frontAdapter != null && !(mediaPresenter?.isLoading ?: true) && isOnScreen) {
            trackFront(mediaPresenter?.contentLoader?.mainFeed?.sectionCst)
        }
        // Screen name and Parsely front tracking run on every resume, whatever the loading state.
        AnalyticsUtility.setScreenName("sectionfront")
        ParselyUtility.trackFront(ActivityNavigation.getCurrentModule())
    }

    override fun setData(contents: List<Content>?, frontHeadlines: Map<String, String>?) {
        // A null or empty list is ignored, so the previously shown adapter stays in place.
        if (contents == null || contents.isEmpty()) {
            return
        }

        activity?.let {
            // The span lookup is replaced only on two-column layouts and only while the manager
            // already has a lookup.
            if (resources.getBoolean(R.bool.isTablet) && !resources.getBoolean(R.bool.isSmallTabletPortrait) && layoutManager.spanSizeLookup != null) {
                layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With 5 items, position 0 spans both columns, positions 1 to 4 take one
                        // column each, and any position from 5 on spans both again.
                        return if (position == 0 || position >= contents.size) 2 else 1
                    }
                })
            }
            val mediaAdapter = MediaNewsListAdapter(it, contents, frontHeadlines, newsListClickListener, this@MediaNewsListFragment)
            // Tracking uses the presenter's main feed tag and runs before the new adapter is
            // attached.
            if (isResumed && isOnScreen) {
                trackFront(mediaPresenter?.contentLoader?.mainFeed?.sectionCst)
            }
            frontAdapter = mediaAdapter
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = mediaAdapter
            // The old decoration is removed first so only one spacing rule applies.
            itemDecoration?.let { recyclerView.removeItemDecoration(it) }
            val spaceId = if (resources.getBoolean(R.bool.isTablet)) R.dimen.card_spacing else R.dimen.glossy_card_spacing
            // The VR flag comes from the new adapter's model and changes how spacing is applied.
            itemDecoration = MediaSpaceItemDecoration(resources.getDimensionPixelOffset(spaceId), mediaAdapter.model.isVRMediaFront)
            recyclerView.addItemDecoration(itemDecoration!!)
        }
    }

    override fun setDayGalleryData(galleries: MutableList<AssetGallery>?) {
        if (galleries == null || galleries.isEmpty()) {
            return
        }
        // Same span rule as setData, measured against the gallery count; here it is installed even
        // when no activity is present.
        if (resources.getBoolean(R.bool.isTablet) && !resources.getBoolean(R.bool.isSmallTabletPortrait) && layoutManager.spanSizeLookup != null) {
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0 || position >= galleries.size) 2 else 1
                }
            })
        }
        activity?.let {
            frontAdapter = DayInPicturesListAdapter(it, galleries, newsListClickListener, this@MediaNewsListFragment)
            if (isResumed && isOnScreen) {
                trackFront(mediaPresenter?.contentLoader?.mainFeed?.sectionCst)
            }
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = frontAdapter
            itemDecoration?.let { recyclerView.removeItemDecoration(it) }
            val spaceId = if (resources.getBoolean(R.bool.isTablet)) R.dimen.card_spacing else R.dimen.glossy_card_spacing
            // Gallery fronts always pass false for the VR flag.
            itemDecoration = MediaSpaceItemDecoration(resources.getDimensionPixelOffset(spaceId), false)
            recyclerView.addItemDecoration(itemDecoration!!)
        }
    }

    override fun hideProgressBar() {
        recyclerView.visibility = View.VISIBLE
        // Stops the refresh spinner and re-enables pull-to-refresh after loading.
        swipeContainer.isRefreshing = false
        swipeContainer.isEnabled = true
    }

    override fun showError(e: Exception?) {
        // Hides the whole swipe container, list included, while the error text is shown.
        swipeContainer.visibility = View.GONE
        errorMessage.text = ErrorMessageUtility.getErrorMessageWithException(context, e)
        errorLayout.visibility = View.VISIBLE
    }

    override fun hideError() {
        errorLayout.visibility = View.GONE
        swipeContainer.visibility = View.VISIBLE
    }

    override fun showProgressBar() {
        // The list stays hidden until hideProgressBar makes it visible again.
        recyclerView.visibility = View.GONE
        swipeContainer.isRefreshing = true
    }

    /**
     * Collects the ids in array order and builds a loader with the application context; this
     * fragment receives the result through getGalleries.
     */
    override fun makeGalleryCalls(dayGalleryElements: Array<Content>) {
        val ids = mutableListOf<String>()
        dayGalleryElements.forEach { content -> ids.add(content.id) }
        val galleryBuilder = DayInPicturesMultiLoader.GalleryBuilder(context?.applicationContext).withIds(ids)
        loader = galleryBuilder.build()
        loader?.load(this)
    }

    override fun getGalleries(assetGalleries: MutableList<AssetGallery>?) {
        // Results that arrive after the fragment has lost its context are dropped.
        context?.let {
            setDayGalleryData(assetGalleries)
            hideProgressBar()
        }
    }

    val isOnScreen: Boolean
        get() {
            // Inside a SectionPagerFragment the parent decides whether this module is visible;
            // inside a LocalSectionPagerFragment it is never on screen; with any other parent, or
            // none, it counts as on screen.
            val f = parentFragment
            return if (f is SectionPagerFragment) {
                f.isNavModuleOnScreen(navModule)
            } else f !is LocalSectionPagerFragment
        }

    val isDataDisplayed: Boolean
        get() = frontAdapter != null

    fun trackFront(cst: String?) {
        // Does nothing when the fragment is detached.
        context?.let {
            AnalyticsUtility.trackMediaIndex(navModule, it, cst)
        }
    }

    override fun createFragmentLabel(): String {
        // The module name is appended so labels differ between media fronts.
        return super.createFragmentLabel() + "_" + navModule.name
    }

    inner class MediaNewsListClickListener : NewsListClickListener() {
        /**
         * For a paid module with the front paywall enabled, the paywall opens with position -1 and
         * the icon is registered for a later update; the cast requires the view to be a
         * SavedArticleIcon.
         */
        override fun onSaveClicked(content: Content, view: View?) {
            context?.let {
                if (!navModule.isFree && Utils.isFrontPaywallEnabled(it)) {
                    showPaywall(content, -1, navModule, NewsListFragment.ACTION_ID.SAVE)
                    setIconToUpdate(view as SavedArticleIcon)
                    return
                }
            }
            context?.also {
                val message = ApplicationConfiguration.getAppConfig().getSavedRegistrationTooltipText(it)

                // A logged-out user with non-blank tooltip text sees the create-account tooltip
                // above the icon, and the base save runs only from its onComplete callback;
                // everyone else saves at once.
                if (!SubscriptionManager.isLoggedIn(it) && !message.isBlank()) {
                    view?.apply {
                        SimpleTooltipUtils.showCreateAccountToolTip(
                                it,
                                message,
                                this,
                                object : SubscriptionManager.LoginStatusCheckListener {
                                    override fun onComplete() {
                                        super@MediaNewsListClickListener.onSaveClicked(content, this@apply)
                                    }
                                },
                                4,
                                Gravity.TOP)
                    }
                } else {
                    super.onSaveClicked(content, view)
                }
            }
        }

        override fun onContentClicked(content: Content, view: View?, position: Int, sectionType: SectionType?, sectionName: String?) {
            context?.let {
                // Content clicks hit the same paywall rule as saves, passing the real list
                // position.
                if (!navModule.isFree && Utils.isFrontPaywallEnabled(it)) {
                    showPaywall(content, position, navModule, NewsListFragment.ACTION_ID.CONTENT)
                    return
                }
            }

            super.onContentClicked(content, view, position, sectionType, sectionName)
        }
    }

    /**
     * The host activity must implement this for onAttach to succeed.
     */
    interface MediaNewsListFragmentInteractionListener {
        fun onSettingsIconClicked()
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * @return A new instance of fragment MediaNewsListFragment.
         */
        @JvmStatic
        fun newInstance(navModuleName: String): MediaNewsListFragment {
            val frag = MediaNewsListFragment()
            val args = Bundle()
            // Stores the module name under the key that onCreate reads back.
            args.putString("NAV_MODULE_ARG", navModuleName)
            frag.arguments = args
            return frag
        }
    }
}
