/*
 * Exercises ActivityNavigation against a local ContentServer. Each test starts the server,
 * installs a configuration with a navigation ribbon, and loads the server's navigation file, so
 * the sections and fronts come from it. The tests cover several flows: the bottom-bar tabs,
 * switching modules from the ribbon, and the breaking-news banner opening an article and closing.
 * They also cover the sections list leading to a front that survives recreation, and a local front
 * shown in its own pager. A test can call configure again to change the ribbon before building its
 * screen.
 */
package com.alravik.android.news.features.front

import com.alravik.android.news.EuclidApp
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.news.R
import com.alravik.android.news.features.base.LocalSectionPagerFragment
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.front.domain.BottomBarItem
import com.alravik.android.news.features.sections.SectionsFragment
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.front.navigation.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class ActivityNavigationTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // The default ribbon is home and sports; a test that needs another calls configure before
        // building its activity.
        configure(listOf("home", "sports"))
        // The navigation the server serves (with its local front), loaded as the app loads it.
        NewsContent.setNavConfigUrl(server.url() + "/files/nav_config.js")
        // Set from either callback, so the wait below ends on success or on error alike.
        var loaded: Any? = null
        NewsContent.loadNav(app, object : ContentRetrievalListener<Navigation> {
            override fun onResponse(data: Navigation) { loaded = data }
            override fun onError(e: Exception) { loaded = e }
        }, R.raw.nav_config)
        turnMainLooperUntil { loaded != null }
    }

    /**
     * Rebuilds the whole configuration each time, keeping the phone front flags fixed while only
     * the ribbon items vary.
     */
    private fun configure(ribbon: List<String>) = ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
        "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s", "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS"),
        "isFollowTopicsEnabled" to true, "isTopicsFrontEnabledOnPhone" to true, "isSavedFrontEnabledOnPhone" to true,
        "navigationRibbon" to mapOf("enabled" to true, "items" to ribbon))))

    @After
    fun stop() {
        server.stop()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun mainScreenShowsTheConfiguredTabsTheRibbonAndTheBreakingNewsUntilClosed() {
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        val banner = screen.findViewById<View>(R.id.breaking_news_banner)
        // The breaking news arrives from the server after setup, so the test waits for the banner
        // before checking anything.
        turnMainLooperUntil { banner.visibility == View.VISIBLE }

        val tabs = screen.findViewById<ViewGroup>(R.id.bottom_bar)
        // The bottom bar's children, in order, must be exactly these four tabs.
        assertEquals(listOf(R.id.top_stories_tab, R.id.sections_tab, R.id.alerts_tab, R.id.saved_articles_tab),
            (0 until tabs.childCount).map { tabs.getChildAt(it).id })
        assertEquals("home", ActivityNavigation.getCurrentModule().name)
        // Tapping the ribbon's Sports item changes the current module, which is read statically
        // from ActivityNavigation.
        compose.onNodeWithText("Sports").performClick()
        compose.waitForIdle()
        assertEquals("sports", ActivityNavigation.getCurrentModule().name)

        assertEquals("Council passes the new transit budget",
            screen.findViewById<TextView>(R.id.breaking_news_headline).text.toString())
        // Tapping the banner must start ActivityArticle with the story's content id as its extra.
        banner.performClick()
        val article = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityArticle::class.java.name, article.component?.className)
        assertEquals("100002", article.getStringExtra(ActivityArticle.EXTRA_CONTENT_ID))

        screen.findViewById<View>(R.id.breaking_news_close).performClick()
        // The banner hides only after the looper runs, hence the wait.
        turnMainLooperUntil { banner.visibility == View.GONE }
        assertEquals(View.GONE, banner.visibility)
    }

    /**
     * Returns the fragment now in the navigation content container, which each test casts to the
     * type it expects.
     */
    private fun ActivityNavigation.content() = supportFragmentManager.findFragmentById(R.id.navigation_content)

    @Test
    fun theSectionsTabListsTheSectionsAndOneChosenShowsItsFrontOverTheList() {
        val controller = Robolectric.buildActivity(ActivityNavigation::class.java).setup()
        var screen = controller.get()
        screen.findViewById<View>(R.id.sections_tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sections list is the first child of the fragment's root view, and each row in it is
        // a TextView.
        val list = ((screen.content() as SectionsFragment).requireView() as ViewGroup).getChildAt(0) as ViewGroup
        val sections = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        assertEquals(listOf("News", "Sports", "Opinion", "Photos"), sections.map { it.text.toString() })

        // Index 1 is Sports; its front must be on show while the Sections tab stays selected.
        sections[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sports = NewsContent.getNavigation(app, R.raw.nav_config).getModuleByName("sports-home")
        assertTrue((screen.content() as SectionPagerFragment).isNavModuleOnScreen(sports))
        assertEquals(BottomBarItem.Sections, screen.selectedTab)
        // Turning the device keeps the front on show, over the list.
        screen = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((screen.content() as SectionPagerFragment).isNavModuleOnScreen(sports))
        assertEquals(BottomBarItem.Sections, screen.selectedTab)
        // Back then pops the front and leaves the sections list in the container.
        screen.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.content() is SectionsFragment)
    }

    @Test
    fun aLocalFrontChosenOnTheRibbonShowsInTheLocalPagerUntilAnotherRibbonTabIs() {
        // Replaces the ribbon set in start, so this test's ribbon holds home and local.
        configure(listOf("home", "local"))
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        compose.onNodeWithText("Local").performClick()
        compose.waitForIdle()
        val local = screen.content() as LocalSectionPagerFragment
        // The local pager must hold exactly one list fragment, and it must be for the local
        // module.
        assertEquals(listOf("local"), local.childFragmentManager.fragments.filterIsInstance<SectionNewsListFragment>()
            .map { it.requireArguments().getString(SectionNewsListFragment.NAV_MODULE_ARG) })

        // Choosing another ribbon tab replaces the local pager with the ordinary section pager.
        compose.onNodeWithText("Top Stories").performClick()
        compose.waitForIdle()
        assertTrue(screen.content() is SectionPagerFragment)
    }
}
