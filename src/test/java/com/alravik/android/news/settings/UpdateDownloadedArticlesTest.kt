/*
 * Runs the offline download job against the content server and checks the server's request log. It
 * expects the job to have fetched the fronts of the bundled navigation and stories from them. The
 * job is built from the nav_config navigation, the app, a completion callback and an API
 * environment. The test runs it, turns the main looper until the callback sets done, and then
 * looks for each expected path.
 */
package com.alravik.android.news.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.news.R
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class UpdateDownloadedArticlesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun offlineDownloadFetchesEachFrontOfTheNavigationAndItsStories() {
        var done = false
        // The callback is the only completion signal the test waits for.
        UpdateDownloadedArticles(NewsContent.getNavigation(app, R.raw.nav_config, null), app, { done = true },
            object : IApiEnvironment {
                // A production environment with a fixed hostname.
                override val isProduction = true
                override val hostname = "news.example"
            }).run()
        turnMainLooperUntil { done }

        assertTrue(done)
        val requests = server.requests()
        // These are the fronts and two of the assets the job must have requested; other requests
        // are allowed.
        listOf("/api/fronts/news", "/api/fronts/sports", "/api/assets/100001", "/api/assets/100003").forEach { path ->
            assertTrue("$path in $requests", requests.any { it.substringBefore('?').endsWith(" $path") })
        }
    }
}
