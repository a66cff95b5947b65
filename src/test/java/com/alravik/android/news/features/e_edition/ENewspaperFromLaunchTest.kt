/*
 * Follows the e-newspaper from an app started the way the launcher starts it, with the app's
 * server calls routed to the stub server. The test opens the e-edition tab on the navigation
 * screen and waits for the blocker. It then completes a sign-in by handing the login redirect and
 * a licensed user to SubscriptionManager, and waits until the web edition loads. After each test,
 * SubscriptionManager is disabled before the server stops.
 */
package com.alravik.android.news.features.e_edition

import android.view.View
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.Parser
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.news.EuclidApp
import com.alravik.android.news.R
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.findWebView
import com.alravik.android.subscriptions.launchFromLauncher
import com.alravik.android.subscriptions.routeAppServerTo
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.e_edition.launch.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX], qualifiers = "w411dp-h891dp")
class ENewspaperFromLaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // Routing is set before launch so that the app's first requests already reach the stub
        // server.
        app.routeAppServerTo(server)
    }

    @After
    fun stop() {
        SubscriptionManager.disable()
        server.stop()
    }

    /** Waits until [done]: the view model works out the reader's access off the main thread. */
    private fun waitUntil(done: () -> Boolean) = repeat(100) {
        // Real sleeps are needed here: the work runs on background threads, and waitForIdle only
        // syncs the UI.
        Thread.sleep(100)
        compose.waitForIdle()
        if (done()) return
    }

    @Test
    fun startedAppsENewspaperTabShowsTheBlockerThenTheEditionToAReaderWhoSignsInWithALicence() {
        val screen = app.launchFromLauncher().get()
        assertEquals(ActivityNavigation::class.java, screen.javaClass)
        screen.findViewById<View>(R.id.e_edition_tab).performClick()
        // The offer button appearing means the access check has finished with no access.
        waitUntil { compose.onAllNodesWithText("See offers").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Today's paper, page by page").assertIsDisplayed()

        // The sign-in hands the reader's session back to the app; GUP's user holds a licence.
        SubscriptionManager.launchLogin(app)
        // launchLogin comes first so that a login is waiting when this redirect, carrying the
        // session keys in its query, arrives.
        SubscriptionManager.handleCustomTabsPath("${app.packageName}://gup/login-authenticated/?lls-key=reader-one&session-key=sk-1")
        val user = """{"guid":"guid-1","licenseType":"mobile_subscriber","licenses":[{"marketId":"news"}]}"""
        // Saving a user with a licence for the news market is what grants access; after that the
        // screen replaces the blocker with the web view.
        SubscriptionManager.getInstance()!!.saveUserData(Parser.objectMapper.readValue(user, GupUser::class.java), user)
        waitUntil { findWebView(screen.window.decorView) != null }
        // The expected edition URL is built from the app's config_server_url string, not from
        // server.url().
        assertEquals(app.getString(R.string.config_server_url) + "/eedition/", shadowOf(findWebView(screen.window.decorView)).lastLoadedUrl)
    }
}
