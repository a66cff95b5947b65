package com.alravik.android.news.features.front

import com.alravik.android.news.EuclidApp
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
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
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s", "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS"),
            "isFollowTopicsEnabled" to true, "isTopicsFrontEnabledOnPhone" to true, "isSavedFrontEnabledOnPhone" to true,
            "navigationRibbon" to mapOf("enabled" to true, "items" to listOf("home", "sports")))))
    }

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
        turnMainLooperUntil { banner.visibility == View.VISIBLE }

        val tabs = screen.findViewById<ViewGroup>(R.id.bottom_bar)
        assertEquals(listOf(R.id.top_stories_tab, R.id.sections_tab, R.id.alerts_tab, R.id.saved_articles_tab),
            (0 until tabs.childCount).map { tabs.getChildAt(it).id })
        assertEquals("home", ActivityNavigation.getCurrentModule().name)
        compose.onNodeWithText("Sports").performClick()
        compose.waitForIdle()
        assertEquals("sports", ActivityNavigation.getCurrentModule().name)

        assertEquals("Council passes the new transit budget",
            screen.findViewById<TextView>(R.id.breaking_news_headline).text.toString())
        banner.performClick()
        val article = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityArticle::class.java.name, article.component?.className)
        assertEquals("100002", article.getStringExtra(ActivityArticle.EXTRA_CONTENT_ID))

        screen.findViewById<View>(R.id.breaking_news_close).performClick()
        turnMainLooperUntil { banner.visibility == View.GONE }
        assertEquals(View.GONE, banner.visibility)
    }
}
