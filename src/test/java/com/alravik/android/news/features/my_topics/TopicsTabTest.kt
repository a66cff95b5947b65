/*
 * Opens the navigation activity with follow topics, the topics front on phone and a featured
 * Elections tab all enabled. It follows sports with a FollowTopicButton, switches to the alerts
 * tab, and reads the stories each page of the topics pager lists. Those stories come from the
 * ContentServer that the content API pattern points at. storiesOfPage moves the pager and waits
 * until the current page's adapter has rows, so each check sees loaded content.
 */
package com.alravik.android.news.features.my_topics

import com.alravik.android.news.EuclidApp
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.view.FollowTopicButton
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.my_topics.tab.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class TopicsTabTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s",
            "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS", "featureUAID" to emptyMap<String, String>()),
            "isFollowTopicsEnabled" to true, "isTopicsFrontEnabledOnPhone" to true, "isFeaturedTopicTabEnabled" to true,
            "suggestedTopicsConfig" to mapOf("featuredTopicsConfigs" to listOf(mapOf("featuredTopicsTag" to "elections",
                "featuredTopicsTabLabel" to "Elections", "featuredTopics" to listOf(mapOf("id" to "politics", "displayName" to "Politics"))))))))
    }

    @After
    fun stop() = server.stop()

    /** The stories the Topics tab's page [page] lists, once they come. */
    private fun storiesOfPage(screen: ActivityNavigation, page: Int): List<String> {
        // single fails if the alerts tab added no MyTopicsFragment, or more than one.
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<MyTopicsFragment>().single()
        // Selecting the page makes it the current one, so getCurrentTopicsFragment returns that
        // page.
        tab.pager.currentItem = page
        var adapter: TopicsContentAdapter? = null
        // The adapter is read again on every turn, because the page's fragment and its adapter may
        // not exist yet. The wait ends once the adapter has a row.
        turnMainLooperUntil {
            adapter = tab.getCurrentTopicsFragment().frontAdapter
            (adapter?.itemCount ?: 0) > 0
        }
        // Keeps only story rows and reduces each one to its content id.
        return adapter!!.model.newsListItems.filterIsInstance<NewsListViewModel.NewsListContentItem>().map { it.content.id }
    }

    @Test
    fun aTopicFollowedFromItsButtonIsListedWithItsStoriesOnTheTopicsTabBesideTheFeaturedTab() {
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        // The button is never attached to the screen and no precondition is passed, yet the click
        // still stores the follow.
        FollowTopicButton(screen).apply { setTopic("sports", "Sports", "topic", false, null) }.performClick()

        screen.findViewById<View>(R.id.alerts_tab).performClick()
        // The topics fragment is added after the tab click, not during it, hence the wait.
        turnMainLooperUntil { screen.supportFragmentManager.fragments.any { it is MyTopicsFragment } }
        // Page 0 lists the followed topic's stories, and page 1 lists the featured Elections
        // topic's stories.
        assertEquals(listOf("100001", "100003"), storiesOfPage(screen, 0))
        assertEquals(listOf("100002"), storiesOfPage(screen, 1))
    }
}
