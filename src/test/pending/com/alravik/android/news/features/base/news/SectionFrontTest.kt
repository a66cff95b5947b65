package com.alravik.android.news.features.base.news

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.front.FrontTestApp
import com.alravik.android.news.features.media_news_list.MediaNewsListFragment
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.base.news.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(application = FrontTestApp::class, instrumentedPackages = [SANDBOX])
class SectionFrontTest {
    private val app = ApplicationProvider.getApplicationContext<FrontTestApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s",
            "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS"))))
    }

    @After
    fun stop() {
        server.stop()
    }

    /** The main screen on its Top Stories tab, once the section pager's front has shown its cards. */
    private fun topStories(): Triple<ActivityNavigation, SectionPagerFragment, SectionNewsListFragment> {
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        lateinit var pager: SectionPagerFragment
        var front: SectionNewsListFragment? = null
        turnMainLooperUntil {
            pager = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as SectionPagerFragment
            front = pager.childFragmentManager.fragments.filterIsInstance<SectionNewsListFragment>().firstOrNull()
            front?.isDataDisplayed == true
        }
        return Triple(screen, pager, front!!)
    }

    private fun cardIds(front: SectionNewsListFragment) = front.frontAdapter!!.model.newsListItems
        .filterIsInstance<NewsListViewModel.NewsListContentItem>().map { it.content.id }

    @Test
    fun topStoriesListsTheFrontsCardsAndACardTapOpensTheStory() {
        val (screen, _, front) = topStories()
        assertEquals(listOf("100001", "100002", "100003", "100201"), cardIds(front))

        val hero = front.recyclerView.findViewHolderForAdapterPosition(0) as PhoneSectionNewsListAdapter.HeroContentViewHolder
        hero.frontArticle.performClick()
        val article = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityArticle::class.java.name, article.component?.className)
        assertEquals("100001", article.getStringExtra(ActivityArticle.EXTRA_CONTENT_ID))
    }

    @Test
    fun pullToRefreshLoadsTheFrontAgain() {
        val (_, _, front) = topStories()
        val frontRequests = { server.requests().count { it.contains("/api/fronts/news") } }
        val before = frontRequests()

        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(front.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        turnMainLooperUntil { frontRequests() > before && !front.swipeRefreshLayout.isRefreshing }

        assertEquals(before + 1, frontRequests())
        assertEquals(listOf("100001", "100002", "100003", "100201"), cardIds(front))
    }

    @Test
    fun theVideosPageOfTheSectionShowsTheMediaList() {
        val (_, pager, _) = topStories()
        pager.pager.currentItem = 1
        var videos: MediaNewsListFragment? = null
        turnMainLooperUntil {
            videos = pager.childFragmentManager.fragments.filterIsInstance<MediaNewsListFragment>().firstOrNull()
            videos?.isDataDisplayed == true
        }
        assertTrue(videos!!.isOnScreen)
        assertEquals("videos", ActivityNavigation.getCurrentModule().name)
    }
}
