/*
 * Drives the main screen's section fronts against a local ContentServer that serves a per-test
 * copy of the server data, so a test may rewrite a front file. Setup applies a configuration with
 * the news site, the server's content API, a ribbon of home and sports, and front configs that
 * place ads. topStories then builds the screen and turns the looper until the pager's section list
 * has displayed its data. The tests read the adapter's model for card ids and check a card tap,
 * pull-to-refresh, the tablet layout, the ribbon and the videos page.
 */
package com.alravik.android.news.features.base.news

import com.alravik.android.news.EuclidApp
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.media_news_list.MediaNewsListFragment
import com.alravik.android.news.features.saved.SavedContent
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.base.news.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class SectionFrontTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @get:Rule
    val folder = TemporaryFolder()

    /** The stand-in server's data, copied: a test may change a front. */
    private val data by lazy { folder.newFolder("data").toPath() }

    @Before
    fun start() {
        // Files.walk lists a directory before its contents, so each parent exists before its files
        // are copied into it.
        Files.walk(Paths.get("stubs/server/data")).forEach {
            // Relativizing against the source root keeps the layout; for example,
            // stubs/server/data/fronts/news.json becomes data/fronts/news.json.
            val copy = data.resolve(Paths.get("stubs/server/data").relativize(it).toString())
            if (Files.isDirectory(it)) Files.createDirectories(copy) else Files.copy(it, copy)
        }
        server = ContentServer.start(0, data)
        // Builds the configuration from a map here rather than from the server's settings file.
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s",
            "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS"),
            "navigationRibbon" to mapOf("enabled" to true, "items" to listOf("home", "sports")),
            // The fronts place an inline ad after their second story and another after the rest.
            "frontConfigs" to mapOf("1" to listOf("home", "sports").associateWith {
                mapOf("moduleConfigs" to listOf(mapOf("type" to "ad", "position" to 2), mapOf("type" to "ad", "position" to 99)))
            }))))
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
        // The pager and its front are looked up on every pass, because fragment transactions only
        // attach them as the looper turns.
        turnMainLooperUntil {
            pager = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as SectionPagerFragment
            front = pager.childFragmentManager.fragments.filterIsInstance<SectionNewsListFragment>().firstOrNull()
            // Done only when the front reports its data displayed, not merely when the fragment
            // exists.
            front?.isDataDisplayed == true
        }
        // front!! fails here if ten seconds pass without the front showing.
        return Triple(screen, pager, front!!)
    }

    /**
     * Keeps only content items, so ads and other rows are left out of the id list.
     */
    private fun cardIds(front: SectionNewsListFragment) = front.frontAdapter!!.model.newsListItems
        .filterIsInstance<NewsListViewModel.NewsListContentItem>().map { it.content.id }

    @Test
    fun topStoriesListsTheFrontsCardsAndACardTapOpensTheStory() {
        val (screen, _, front) = topStories()
        // Four cards in front order; the configured ads are dropped by cardIds.
        assertEquals(listOf("100001", "100002", "100003", "100201"), cardIds(front))

        // Position 0 is the hero card.
        val hero = front.recyclerView.findViewHolderForAdapterPosition(0) as PhoneSectionNewsListAdapter.HeroContentViewHolder
        hero.frontArticle.performClick()
        val article = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityArticle::class.java.name, article.component?.className)
        assertEquals("100001", article.getStringExtra(ActivityArticle.EXTRA_CONTENT_ID))
    }

    @Test
    fun pullToRefreshLoadsTheFrontAgain() {
        val (_, _, front) = topStories()
        // Counts the server's requests for the news front, so the refresh's fetch can be told
        // apart from the launch load.
        val frontRequests = { server.requests().count { it.contains("/api/fronts/news") } }
        val before = frontRequests()
        // The newsroom drops its first story, while the phone's copy of the front is still fresh.
        val news = data.resolve("fronts/news.json")
        // Renaming the first id makes the list change only if the refresh really fetches again.
        Files.writeString(news, Files.readString(news).replace("\"id\": \"100001\"", "\"id\": \"100009\""))

        // The refresh listener is a private field of SwipeRefreshLayout; reading mListener by
        // reflection lets the test call it as a swipe would.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(front.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(front.swipeRefreshLayout.isRefreshing)
        turnMainLooperUntil { !front.swipeRefreshLayout.isRefreshing }

        // Exactly one new front request, even though the cached copy is still fresh.
        assertEquals(before + 1, frontRequests())
        assertEquals(listOf("100009", "100002", "100003", "100201"), cardIds(front))
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    fun onATabletTheStoriesAfterTheHeroShowTwoToARow() {
        val (_, _, front) = topStories()
        val rows = front.frontAdapter!!.model.newsListItems
        assertTrue(front.frontAdapter is TabletSectionNewsListAdapter)
        assertEquals("100001", (rows[0] as SectionNewsListViewModel.NewsListHeroContentItem).content.id)
        // After the hero, the other three cards pair up two to a row, leaving 100201 alone in the
        // last row.
        assertEquals(listOf(listOf("100002", "100003"), listOf("100201")),
            rows.filterIsInstance<TabletSectionNewsListAdapter.NewsListContentRowItem>().map { row -> row.items.map { it.content.id } })
    }

    /**
     * An empty rule does not set content; it finds the Compose content the activity sets itself,
     * such as the ribbon.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theRibbonSwitchesTheFrontToTheSectionChosen() {
        val (_, _, front) = topStories()
        compose.onNodeWithText("Sports").performClick()
        val sports = listOf("100001", "100201", "100401", "100301")
        // The sports front loads asynchronously, so the looper turns until the list matches its
        // four ids.
        turnMainLooperUntil { cardIds(front) == sports }
        assertEquals(sports, cardIds(front))
        // The ribbon tap also makes sports the current module.
        assertEquals("sports", ActivityNavigation.getCurrentModule().name)
    }

    @Test
    fun theVideosPageOfTheSectionShowsTheMediaList() {
        // A video saved before shows its card's save button as saved.
        SavedContent.put("100201")
        val (_, pager, _) = topStories()
        // Page 1 of the section pager is its videos list.
        pager.pager.currentItem = 1
        var videos: MediaNewsListFragment? = null
        turnMainLooperUntil {
            videos = pager.childFragmentManager.fragments.filterIsInstance<MediaNewsListFragment>().firstOrNull()
            videos?.isDataDisplayed == true
        }
        assertTrue(videos!!.isOnScreen)
        assertEquals("videos", ActivityNavigation.getCurrentModule().name)
        val list = videos!!.recyclerView
        val adapter = list.adapter!!
        // Builds and binds the first two items straight from the adapter, without layout, and
        // reads each one's save button: the first is selected and the second is not, matching
        // 100201 put into SavedContent.
        assertEquals(listOf(true, false), (0 until 2).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
                .itemView.findViewById<View>(R.id.gloss_save).isSelected
        })
        // Removing the id keeps this saved story from carrying into later tests in the same
        // sandbox.
        SavedContent.remove("100201")
    }
}
