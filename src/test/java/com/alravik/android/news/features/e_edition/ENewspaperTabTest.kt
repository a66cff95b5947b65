/*
 * Drives the main screen under Robolectric against a local ContentServer to check the eNewspaper
 * tab. Before each test the server starts on a free port. An app configuration is then installed
 * whose content and eNewspaper URLs point at the server, and its blocker settings supply the texts
 * asserted later. The first test opens the tab with the former-print-user extra and waits for the
 * blocker. The second follows the migration deep link through ActivityDeepLink and
 * ActivityNavigation to onboarding. The server is stopped after every test.
 */
package com.alravik.android.news.features.e_edition

import com.alravik.android.news.EuclidApp
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.deeplinks.ActivityDeepLink
import com.alravik.android.news.features.onboarding.ActivityOnBoard
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.SubscriptionStore
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.android.utils.StringTags
import com.alravik.stubs.server.ContentServer
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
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
private const val SANDBOX = "com.alravik.android.news.features.e_edition.tab.sandbox"

/**
 * The qualifiers fix the screen at 411 by 891 dp, so every run lays out the bottom bar the same
 * way.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX], qualifiers = "w411dp-h891dp")
class ENewspaperTabTest {
    /**
     * An empty compose rule hosts no activity itself; it finds the Compose content of the
     * activities the tests build with Robolectric.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        // Port 0 lets the server pick a free port, so every URL below is built from server.url()
        // after it starts.
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // Builds a message map; the footer adds a spans entry to it with map plus pair, marking
        // "Sign in" inside its text.
        val message = { text: String -> mapOf("text" to text, "textColor" to "#FFFFFF") }
        // The blocker settings here supply what the first test later finds on screen: the primary
        // message and the offer button text.
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s", "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS", "featureUAID" to emptyMap<String, String>()),
            "eNewspaperConfig" to mapOf("paperEnabled" to true, "isNative" to false, "url" to server.url() + "/eedition/", "blocker" to mapOf(
                "toolbarTitle" to "eNewspaper",
                "background" to mapOf("gradientStart" to "#13294B", "gradientEnd" to "#3A5A8C"),
                "primaryMessage" to message("Today's paper, page by page"), "secondaryMessage" to message("For subscribers"),
                "offerButton" to mapOf("text" to "See offers", "textColor" to "#13294B"),
                "footerMessage" to message("Already a subscriber? Sign in") + ("spans" to listOf(mapOf("spanText" to "Sign in"))))))))
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Polls up to 100 times, 100 ms apart, which is about ten seconds, and returns at the first
     * node carrying the text. If none appears it still returns, and the assertIsDisplayed that
     * follows is what fails.
     */
    private fun waitForText(text: String) = repeat(100) {
        Thread.sleep(100)
        compose.waitForIdle()
        if (compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) return
    }

    @Test
    fun eNewspaperTabGetsTheLaunchExtrasAndShowsTheBlockerToAReaderWithoutAccess() {
        // The reader is marked as having no access before the screen is built, which is what
        // brings up the blocker.
        SubscriptionStore.hasAccessLiveData.value = false
        val intent = Intent(app, ActivityNavigation::class.java).putExtra(StringTags.FORMER_PRINT_USER, true)
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java, intent).setup().get()
        // The tab may not exist right after setup, so the looper is turned until the bottom bar
        // has it.
        turnMainLooperUntil { screen.findViewById<android.view.View>(R.id.e_edition_tab) != null }
        screen.findViewById<android.view.View>(R.id.e_edition_tab).performClick()
        compose.waitForIdle()

        // The tab's fragment must have received the launch intent's extra as one of its arguments.
        val tab = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as EEditionFragment
        assertTrue(tab.requireArguments().getBoolean(StringTags.FORMER_PRINT_USER))
        // The view model works out the reader's access off the main thread.
        waitForText("See offers")
        compose.onNodeWithText("Today's paper, page by page").assertIsDisplayed()
        compose.onNodeWithText("See offers").assertIsDisplayed()
    }

    @Test
    fun theMigrationLinkOpensTheENewspaperTabWhichShowsTheFormerPrintReaderOnboarding() {
        // Firebase's init provider is set up by hand under the app's authority before the deep
        // link is handled.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, app.packageName + ".firebaseinitprovider")
        val link = Robolectric.buildActivity(ActivityDeepLink::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("https://www.news.example/enewspaper/?utm_campaign=quadevia_migration"))).setup().get()
        // ActivityDeepLink finishes after starting the next screen, and that started intent is
        // then used to build ActivityNavigation.
        turnMainLooperUntil { link.isFinishing }
        val main = Robolectric.buildActivity(ActivityNavigation::class.java, shadowOf(link).nextStartedActivity).setup().get()
        // ActivityNavigation in turn finishes after sending the former print reader on to
        // onboarding.
        turnMainLooperUntil { main.isFinishing }

        // The onboarding intent must carry the flag, and building ActivityOnBoard from that intent
        // shows the print-reader welcome.
        val onboarding = shadowOf(main).nextStartedActivity
        assertTrue(onboarding.getBooleanExtra(StringTags.FORMER_PRINT_USER, false))
        Robolectric.buildActivity(ActivityOnBoard::class.java, onboarding).setup()
        compose.onNodeWithText("Welcome, print reader").assertIsDisplayed()
    }
}
