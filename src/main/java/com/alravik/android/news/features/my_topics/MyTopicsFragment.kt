/*
 * Hosts the My Topics screen: a ViewPager with a Following page and, when the app config enables
 * it, a second featured page, each one a MyTopicsPagerFragment. onCreate builds the tab adapter
 * and reads featuredTopicsConfig, and onCreateView depends on both, so that order must hold. Page
 * changes and resumes send analytics events. A Manage menu item, shown only while topics are
 * followed, opens ManageFollowTopicsActivity. The new-stories button, the tooltip and request
 * cancelling are passed on to whichever page is currently selected.
 */
package com.alravik.android.news.features.my_topics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alravik.android.configuration.impl.FeaturedTopicsConfig
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.utils.ParselyUtility
import com.google.android.material.tabs.TabLayout

class MyTopicsFragment : Fragment() {

    private var listener: MyTopicsFragmentInteractionListener? = null
    private var forceRefresh = false
    private var newContentAvailable = false
    private var manageItemView: View? = null

    lateinit var pager: ViewPager
    private lateinit var adapter: TabAdapter
    lateinit var topicsTabLayout: TabLayout
    var isFeaturedTabEnabled = false
    lateinit var featuredTopicsConfig: FeaturedTopicsConfig

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.my_topics_pager, container, false)

        pager = view.findViewById(R.id.topics_pager)

        // GA Screen Name & Page view change
        pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Position 1 exists only when the featured tab is enabled; with a tag of election
                // the event is mytopicshome|electiontab.
                if(position == 1) {
                    AnalyticsUtility.trackGenericEvent("mytopicshome|${featuredTopicsConfig.featuredTopicsTag}tab", context)
                    AnalyticsUtility.setScreenName("featuredtopics")
                } else {
                    AnalyticsUtility.setScreenName("mytopics")
                }
                // The screen-view event uses mytopics on every page, even after the screen name
                // was set to featuredtopics.
                context?.let {
                    AnalyticsUtility.gaScreenView(it, screenName = "mytopics")
                }
            }
        })

        topicsTabLayout = view.findViewById(R.id.topics_tabs)
        // With the featured tab disabled there is only the Following page, so the tab strip is
        // hidden.
        if (!ApplicationConfiguration.getAppConfig(context).isFeaturedTopicTabEnabled) {
            topicsTabLayout.visibility = View.GONE
        }

        // The adapter is created in onCreate, which runs before onCreateView.
        pager.adapter = adapter
        topicsTabLayout.setupWithViewPager(pager)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        val appConfig = ApplicationConfiguration.getAppConfig(context)
        isFeaturedTabEnabled = appConfig.isFeaturedTopicTabEnabled
        // Uses the first featured config, or a default one when the list is null or empty;
        // suggestedTopicsConfig must not be null, or the !! throws.
        featuredTopicsConfig = appConfig
                .suggestedTopicsConfig!!.featuredTopicsConfigs?.takeIf {
                    it.isNotEmpty() }?.get(0) ?: FeaturedTopicsConfig()


        // getBoolean gives false for a missing key, so both flags stay false unless the caller set
        // them.
        arguments?.let {
            forceRefresh = it.getBoolean("FORCE_REFRESH")
            newContentAvailable = it.getBoolean("NEW_TOPIC_CONTENT")
        }

        adapter = TabAdapter(childFragmentManager)
        adapter.addFragment(MyTopicsPagerFragment.newInstance(false, forceRefresh, newContentAvailable), "Following")
        // A null or blank label from the config falls back to Featured.
        if (ApplicationConfiguration.getAppConfig(context).isFeaturedTopicTabEnabled) {
            adapter.addFragment(MyTopicsPagerFragment.newInstance(true, forceRefresh, newContentAvailable),
                featuredTopicsConfig.featuredTopicsTabLabel.takeUnless { it.isNullOrBlank() } ?: "Featured")
        }
    }

    /**
     * Uses the pager's current position, so it needs onCreateView to have run; the cast assumes
     * every page is a MyTopicsPagerFragment.
     */
    fun getCurrentTopicsFragment(): MyTopicsPagerFragment {
        return adapter.getItem(pager.currentItem) as MyTopicsPagerFragment
    }

    override fun onResume() {
        super.onResume()
        // Invalidating the menu runs onPrepareOptionsMenu again, so the Manage item's visibility
        // reflects topics changed in another screen.
        activity?.invalidateOptionsMenu()

        AnalyticsUtility.setScreenName("mytopics")
        context?.let {
            AnalyticsUtility.gaScreenView(it, screenName = "mytopics")
        }

        ParselyUtility.trackPageView(ParselyUtility.myTopicsUrl())
    }

    override fun onDestroyView() {
        val topicsFragment = getCurrentTopicsFragment()
        // Only the visible page's presenter request is cancelled before its view is destroyed.
        topicsFragment.presenter.cancelRequest()

        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.my_topics_fragment_menu, menu)
        val item = menu.findItem(R.id.alerts_manage)
        // An item with an action view does not reach onOptionsItemSelected on its own, so its
        // clicks are sent there by hand.
        item?.actionView?.setOnClickListener { view ->
            onOptionsItemSelected(item)
        }
        manageItemView = item?.actionView
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val manage = menu.findItem(R.id.alerts_manage)
        manage?.apply {
            val followedTopics = PreferencesManager.getFollowedTopicsList(context)
            // The Manage item is hidden while the followed list is empty.
            isVisible = !followedTopics.isEmpty()
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.alerts_manage) {
            context?.let {
                AnalyticsUtility.trackAction("mytopics|manage", it)
            }

            startActivity(Intent(context, ManageFollowTopicsActivity::class.java))
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun showNewStoriesButton() {
        getCurrentTopicsFragment().showNewStoriesButton()
    }

    fun clearToolTip() {
        getCurrentTopicsFragment().clearToolTip()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement MyTopicsFragmentInteractionListener, or attaching
        // throws a RuntimeException.
        if (context is MyTopicsFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement SearchFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference on detach keeps the fragment from holding the old activity.
        listener = null
    }

    interface MyTopicsFragmentInteractionListener {
        fun onSettingsIconClicked()
    }


}
