/*
 * Checks where the launcher screen sends the user: to onboarding on a first launch, and once
 * onboarding is acknowledged, to the main screen on its home module. Before each test Firebase's
 * init provider is set up and the content API is pointed at a new server. launch() builds
 * ActivityLoading, waits for it to finish and returns the intent it started. The second test
 * builds ActivityNavigation from that same intent, so the module it checks is the one the launch
 * chose.
 */
package com.alravik.android.news.features.splash

import com.alravik.android.news.EuclidApp
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.onboarding.ActivityOnBoard
import com.alravik.android.news.features.onboarding.OnBoardingView
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.android.utils.StringTags
import com.alravik.stubs.server.ContentServer
import com.google.firebase.provider.FirebaseInitProvider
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

/** A package with no classes: listing it gives this class a sandbox, and static state (the cached navigation), of its own. */
private const val SANDBOX = "com.alravik.android.news.features.splash.launch.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class LaunchTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        // Android starts the app's content providers, Firebase's among them, before the app.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, app.packageName + ".firebaseinitprovider")
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // Content API calls go to this server's /api/ tree, with "test-key" as the key and "news"
        // as the site.
        initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
    }

    @After
    fun stop() {
        server.stop()
    }

    /** Launches the app's launcher screen and returns the screen it goes on to. */
    private fun launch(): Intent {
        val loading = Robolectric.buildActivity(ActivityLoading::class.java).setup().get()
        // The configuration's own load may take its ten seconds' timeout before the launch goes on.
        repeat(3) { turnMainLooperUntil { loading.isFinishing } }
        // The intent of the next activity started, or null if none was started. Callers
        // dereference its component, so a launch that starts nothing fails the test there.
        return shadowOf(loading).nextStartedActivity
    }

    @Test
    fun firstLaunchGoesToOnboarding() {
        val next = launch()

        assertEquals(ActivityOnBoard::class.java.name, next.component!!.className)
        // The extra has to be present and true; the false default makes a missing extra fail.
        assertTrue(next.getBooleanExtra(StringTags.FROM_INITIAL_LAUNCH, false))
    }

    @Test
    fun launchAfterOnboardingOpensTheMainScreenOnTopStories() {
        // Records onboarding as acknowledged, so the launch goes past it.
        OnBoardingView.setOnBoardingAcknowledged(app)
        val next = launch()
        assertEquals(ActivityNavigation::class.java.name, next.component!!.className)

        Robolectric.buildActivity(ActivityNavigation::class.java, next).setup()
        // getCurrentModule is read statically after the screen is set up from the launch intent.
        assertEquals("home", ActivityNavigation.getCurrentModule().name)
    }
}
