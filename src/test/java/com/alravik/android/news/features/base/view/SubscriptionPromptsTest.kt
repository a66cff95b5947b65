/*
 * Runs the real article and main screens against the content server and checks which subscription
 * modal each adds and where its positive button leads. Before each test the server and
 * subscription layer start; afterwards subscriptions are disabled before the server stops. Each
 * test sets its firefly values with configure, then opens screens through article or mainScreen,
 * which turn the main looper until content shows. modal looks among a container's direct children
 * for a prompt type, and purchaseEntryPoint reads the last started intent. Saved state, such as
 * viewed stories, sessions or subscription status, carries from one screen to the next within a
 * test.
 */
package com.alravik.android.news.features.base.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.gup.impl.SubscriptionStatus
import com.alravik.android.news.EuclidApp
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.article.view.ArticleView
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.configure
import com.alravik.android.subscriptions.startSubscriptions
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.base.view.prompts.sandbox"

/** The subscription prompts where the app shows them: the meter's modal on a story, winback and free trial on the fronts. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class SubscriptionPromptsTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.startSubscriptions(server)
    }

    @After
    fun stop() {
        SubscriptionManager.disable()
        server.stop()
    }

    /**
     * Each call passes the content API pattern for this server along with only the firefly pairs
     * given.
     */
    private fun configure(vararg firefly: Pair<String, Any>) = app.configure(server,
        "contentApiUrlPattern" to server.url() + "/api/%s", "fireflyConfig" to mapOf(*firefly))

    /**
     * Searches only direct children, so a prompt nested deeper is not found. null means no prompt
     * of that type is shown.
     */
    private inline fun <reified T : View> ViewGroup.modal(): T? =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<T>().firstOrNull()

    /** The ENTRY_POINT of the purchase screen that [activity] opened last. */
    private fun purchaseEntryPoint(activity: Activity): String? = shadowOf(activity).nextStartedActivity.let {
        // Fails the test unless the intent opened the purchase screen. nextStartedActivity takes
        // the intent off the queue, so each call sees a newer one.
        assertEquals(ActivitySubscriptionSelection::class.java.name, it.component?.className)
        it.getStringExtra("ENTRY_POINT")
    }

    /** The article screen on [contentId], once the story is laid out. */
    private fun article(contentId: String): Pair<ActivityArticle, ArticleView> {
        val activity = Robolectric.buildActivity(ActivityArticle::class.java,
            ActivityArticle.getLaunchIntent(app, contentId, "News", "news", null, null)).setup().get()
        val view = activity.findViewById<ArticleView>(R.id.article_view)
        // Waits until the adapter holds more than one item, so the story has loaded.
        turnMainLooperUntil { (view.adapter?.itemCount ?: 0) > 1 }
        return activity to view
    }

    /** The main screen, once its first front has shown its stories, and the root its prompts show over. */
    private fun mainScreen(): Pair<ActivityNavigation, RootView> {
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        turnMainLooperUntil {
            // The as? cast and the ?. chain keep the wait going while the pager or its front is
            // still missing.
            val pager = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as? SectionPagerFragment
            pager?.childFragmentManager?.fragments?.filterIsInstance<SectionNewsListFragment>()?.firstOrNull()?.isDataDisplayed == true
        }
        return screen to screen.findViewById(R.id.root_view)
    }

    @Test
    fun theMetersModalShowsOnTheStoryThatBringsTheCountItNamesAndLeadsToThePurchaseScreen() {
        // The modal is set for view count 2 of a meter of 3, with one visible paragraph and its
        // own title.
        configure("paywallMode" to "asset", "numberOfVisibleParagraphs" to 1, "maxMeteredContentViewCount" to 3,
            "paywallShowModalAtContentViewsCount" to 2, "paywallMeterModalTitle" to "Your last free story this month")
        // 100403 is the first story viewed, below the modal's count, so no modal shows.
        assertNull(article("100403").second.modal<PaywallMeterDialogView>())

        // The second story brings the count to 2, and the modal shows on it.
        val (activity, view) = article("100001")
        val dialog = view.modal<PaywallMeterDialogView>()!!
        assertEquals("Your last free story this month", dialog.findViewById<TextView>(R.id.paywall_modal_header).text.toString())
        dialog.positiveButton.performClick()
        // The modal's button leads to purchase with the metered entry point.
        assertEquals("articleRoadblockMetered", purchaseEntryPoint(activity))
    }

    @Test
    fun theWinbackPromptShowsOverTheFrontsForAnEndedSubscriptionWhileTheConfigurationAllowsIt() {
        // The expired status is saved before any screen is built.
        SubscriptionManager.getInstance()!!.subscriptionStore.saveSubscriptionStatus(SubscriptionStatus.EXPIRED, null)
        configure("winbackPromptsEnabled" to false)
        // With the prompt disabled, the front shows no winback modal.
        assertNull(mainScreen().second.modal<FrontTwoButtonModalView>())

        // The saved status stays expired; only the setting changes.
        configure("winbackPromptsEnabled" to true)
        val (screen, root) = mainScreen()
        val prompt = root.modal<FrontTwoButtonModalView>()!!
        // An expired subscription gets the expired cancellation header.
        assertEquals(app.getString(R.string.winback_cancelation_expired_header), prompt.findViewById<TextView>(R.id.header).text.toString())
        prompt.findViewById<View>(R.id.positive_button).performClick()
        // Gives the winback entry point, as WinbackUtils returns for an expired status.
        assertEquals("winback", purchaseEntryPoint(screen))
        // Tapping the button also removes the prompt from the root.
        assertNull(root.modal<FrontTwoButtonModalView>())
    }

    @Test
    fun theFreeTrialModalShowsOverTheFrontsOnTheConfiguredSessionToAReaderWithoutAccess() {
        // The trial modal is set to appear on the second session.
        configure("modalEnabled" to true, "sessionsUntilModal" to 2)
        // Counts as one session, and after just one the modal is still absent.
        PreferencesManager.hasEverStarted(app)
        assertNull(mainScreen().second.modal<TrialModalView>())

        // The second session reaches sessionsUntilModal, so the modal shows on this screen.
        PreferencesManager.hasEverStarted(app)
        val (screen, root) = mainScreen()
        val modal = root.modal<TrialModalView>()!!
        assertEquals(app.getString(R.string.trial_modal_title), modal.findViewById<TextView>(R.id.header).text.toString())
        modal.positiveButton.performClick()
        // The trial modal opens purchase with the default entry point.
        assertEquals("default", purchaseEntryPoint(screen))
    }
}
