/*
 * Drives the real article screen against the stub content server. Before each test the app's
 * server routing, subscriptions and remote configuration are all pointed at that server;
 * afterwards subscriptions are disabled and the server stops. Each test builds ActivityArticle
 * from its launch intent and turns the main looper until rows are laid out. It then scrolls
 * through every adapter position to gather every view that was attached at some point. Assertions
 * read the collected text views, the custom row views and the paywall binding, and check the
 * viewed-premium ids in preferences and the intent a subscribe click starts.
 */
package com.alravik.android.news.features.article

import com.alravik.android.subscriptions.loadConfiguration
import com.alravik.android.news.EuclidApp
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.article.view.ArticleImageView
import com.alravik.android.news.features.article.view.RelatedContentView
import com.alravik.android.news.features.base.view.PaywallViewBlocking
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.routeAppServerTo
import com.alravik.android.subscriptions.startSubscriptions
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class ActivityArticleTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    /**
     * Assigned in start before each test and stopped in stop after it.
     */
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // All three calls use the same server, so the app's subscription and configuration
        // requests during a test are answered from the stub data.
        app.routeAppServerTo(server)
        app.startSubscriptions(server)
        // The started app's configuration: the asset paywall after one paragraph, a meter of two.
        app.loadConfiguration(server, "dynamic_config.js")
    }

    @After
    fun stop() {
        // SubscriptionManager is a single object shared by every test in the process, so it is
        // disabled here before the server it was started against goes away.
        SubscriptionManager.disable()
        server.stop()
    }

    /** The article screen opened for [contentId] as a front opens it, once its rows are laid out. */
    private fun open(contentId: String): RecyclerView = openScreen(contentId).findViewById(R.id.article_list)

    private fun openScreen(contentId: String): ActivityArticle {
        val intent = ActivityArticle.getLaunchIntent(app, contentId, "News", "news", null, null)
        // setup drives the activity through create, start and resume, so the screen begins loading
        // its content straight away.
        val activity = Robolectric.buildActivity(ActivityArticle::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.article_list)
        // Content arrives asynchronously; requiring more than one adapter item and more than one
        // attached child means a lone first row is not taken as a loaded article.
        turnMainLooperUntil { (list.adapter?.itemCount ?: 0) > 1 && list.childCount > 1 }
        return activity
    }

    /**
     * Depth-first walk that returns the view itself followed by all its descendants; a view that
     * is not a group gives a one-element list.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The views of all the article's rows, scrolled through from top to bottom. */
    private fun rows(list: RecyclerView): List<View> = (0 until list.adapter!!.itemCount).flatMap {
        // RecyclerView only creates views for rows on screen, so scrolling to each position and
        // idling the looper makes it bind and lay out that row.
        list.scrollToPosition(it)
        shadowOf(Looper.getMainLooper()).idle()
        // Each pass collects every attached view, so views seen from several positions repeat, and
        // distinct removes them by identity. Recycled views can be rebound to other rows, and
        // their text is read only after all scrolling.
        views(list)
    }.distinct()

    /**
     * Only TextView and its subclasses count, and each text is read at the moment this runs.
     */
    private fun texts(rows: List<View>) = rows.filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Shared checks for story 100403; passing the text list as the message prints everything
     * collected when a check fails.
     */
    private fun showsTheStory(rows: List<View>) {
        val texts = texts(rows)
        assertTrue(texts.toString(), "What the budget means for your commute" in texts)
        // The byline view is expected to start with a name line ending in a newline, with more
        // text after it.
        assertTrue(texts.toString(), texts.any { it.startsWith("Robin Editor\n") })
        assertTrue(texts.toString(), texts.any { it.contains("Fares stay the same, the council decided. See the new routes.") })
        assertTrue(texts.toString(), texts.any { it.contains("Two new bus routes start in May.") })
    }

    @Test
    fun anArticleOpenedFromItsLaunchIntentShowsItsHeadlineBylineParagraphsAndImage() {
        val rows = rows(open("100403"))
        showsTheStory(rows)
        assertTrue(rows.any { it is ArticleImageView })
    }

    @Test
    fun theArticlesPopularModuleListsTheSitesTopPostsFromParsely() {
        // Only the related-content rows, in the order they were collected.
        val popular = rows(open("100403")).filterIsInstance<RelatedContentView>()
        assertEquals(listOf("Council passes the new transit budget", "City wins the derby in stoppage time",
            "Why the league should expand the playoffs"),
            popular.map { it.findViewById<TextView>(R.id.related_headline).text.toString() })
        // The opinion column has no promo image: its row shows its headline and time without a picture.
        assertTrue(popular[2].findViewById<TextView>(R.id.related_timestamp).text.isNotEmpty())
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun onATabletTheArticleIsLaidOutInTheTabletLayout() {
        val list = open("100403")
        // The list's adapter is a ConcatAdapter; under these wide landscape qualifiers its second
        // child must be the tablet adapter, and the first child is not checked.
        assertTrue(list.adapter!!.let { (it as androidx.recyclerview.widget.ConcatAdapter).adapters[1] } is TabletArticleAdapter)
        val rows = rows(list)
        showsTheStory(rows)
        // On tablet the image is recognised by its view id.
        assertTrue(rows.any { it.id == R.id.img_nativearticle_landscape_image })
    }

    @Test
    fun aPremiumArticleShowsThePremiumPaywallAfterItsVisibleParagraphToASignedOutReaderWithinTheMeter() {
        val rows = rows(open("100402"))
        val texts = texts(rows)
        // single() fails unless exactly one blocking paywall is among the rows; its view model's
        // tracking value identifies the premium paywall.
        assertTrue(rows.filterIsInstance<PaywallViewBlocking>().single().binding.paywallBlockingViewModel!!.trackingValue == "paywall-premium")
        assertTrue(texts.toString(), texts.any { it.contains("The deal came together late on Thursday.") })
        // The second paragraph must not appear in any collected text view for this premium story.
        assertFalse(texts.toString(), texts.any { it.contains("The mayor is expected to sign it next week.") })
        // Opening the premium story as a signed-out reader records its id in the viewed-premium
        // list that PreferencesManager keeps.
        assertEquals(listOf("100402"), PreferencesManager.getViewedPremiumContentIds(app))
    }

    @Test
    fun theThirdStoryPastAMeterOfTwoShowsItsVisibleParagraphThenThePaywallWhoseSubscribeOpensThePurchaseScreen() {
        // Opening two stories first uses up the meter of two that the loaded configuration sets.
        open("100001")
        open("100002")
        val screen = openScreen("100403")
        // The activity is kept so that its shadow can report the activity the subscribe click
        // starts.
        val rows = rows(screen.findViewById(R.id.article_list))
        val texts = texts(rows)
        assertTrue(texts.toString(), texts.any { it.contains("Fares stay the same, the council decided.") })
        // The next paragraph shows only as the paywall's fading teaser, as text without its markup.
        val paywall = rows.filterIsInstance<PaywallViewBlocking>().single()
        // Exactly one text view among all rows mentions the bus routes, and it is the paywall's
        // hidden-paragraph view.
        assertEquals(listOf(paywall.binding.hiddenParagraph), rows.filter { it is TextView && "bus routes" in it.text })
        assertEquals("Two new bus routes start in May.", paywall.binding.hiddenParagraph.text.toString())
        // The third story is not added; the list holds only the two opens that the meter let
        // through.
        assertEquals(listOf("100001", "100002"), PreferencesManager.getViewedPremiumContentIds(app))

        // The click is expected to start subscription selection with an entry-point extra; access
        // stays denied because no purchase is made.
        paywall.binding.subscribeButton.performClick()
        val purchase = shadowOf(screen).nextStartedActivity
        assertEquals(ActivitySubscriptionSelection::class.java.name, purchase.component?.className)
        assertEquals("articlesnippet", purchase.getStringExtra("ENTRY_POINT"))
        assertFalse(SubscriptionManager.hasAccess(app))
    }
}
