/*
 * Runs the app's config loading against a local ContentServer serving stubs/server/data, with
 * ToStandInServer redirecting config-server requests to it. Each test starts a server on a free
 * port in @Before and stops it in @After. Loads report through Loaded or Result, and helpers turn
 * the main looper until they finish. Tests that need untouched static config state list a package
 * of their own, and the timeout test advances the looper clock instead of waiting in real time.
 */
package com.alravik.android.configuration

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.getDefaultSiteCode
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.core_networking.ContentRetriever.CachePolicy
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.AppConfigTasks
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.configuration.ConfigLoader
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.MultiLoader
import com.alravik.stubs.server.ContentServer
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestScope
import okhttp3.Interceptor
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.TimeoutException

/**
 * Robolectric shares one sandbox, and with it the app's static state (the config held, the config
 * tasks already run, the HTTP client and its interceptors), among all tests of one configuration.
 * Listing a package that holds no classes among the instrumented ones changes nothing but the
 * configuration, so it gives this class, and each test that needs the app as it starts, a sandbox
 * of its own. The names must be siblings: a sub-package of a listed one makes no new sandbox.
 */
private const val SANDBOX = "com.alravik.android.configuration.sandbox"

/**
 * Sends the requests for the app's config server (R.string.config_server_url, a resource fixed at
 * http://127.0.0.1:8080) to the stand-in server at [target].
 * Installed through the test interceptor ContentRetriever offers.
 */
private object ToStandInServer : Interceptor {
    lateinit var configServer: String

    @Volatile
    var target: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        // Read once, because OkHttp calls this on its own threads while tests reassign target; the
        // volatile field makes each new value visible there.
        val to = target
        // The trailing slash limits the match to paths under the config server.
        if (to == null || !url.startsWith("$configServer/")) return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(to + url.removePrefix(configServer)).build())
    }
}

/**
 * Tests without an instrumentedPackages override of their own share this class's sandbox, and with
 * it the config and HTTP client left behind by earlier tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["$SANDBOX.tests"])
class ConfigurationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: ContentServer

    /** Hears the end of a config load. */
    private class Loaded : MultiLoader.MultiLoaderListener {
        /**
         * done becomes true on either outcome; error stays null on success, which is what the
         * tests assert.
         */
        var done = false
        var error: Exception? = null
        override fun onResponse(loader: MultiLoader) { done = true }
        override fun onError(loader: MultiLoader, e: Exception) { done = true; error = e }

        /**
         * Returns this listener, so a load can be started and awaited in one expression; it fails
         * after 10 s of real time.
         */
        fun await(): Loaded = also { until("the load ends") { done } }
    }

    /** Holds one result or error. */
    private class Result<T> : ContentRetrievalListener<T> {
        var data: T? = null
        var error: Exception? = null
        override fun onResponse(data: T) { this.data = data }
        override fun onError(e: Exception) { error = e }
    }

    @Before
    fun startServer() {
        startServerOnAFreePort()
        ToStandInServer.configServer = app.getString(R.string.config_server_url).trimEnd('/')
        ContentRetriever.useTestInterceptors = true
        ContentRetriever.addTestInterceptor(ToStandInServer)
        // The HTTP client, built once per sandbox, takes the interceptor when it is built.
        if (ContentRetriever.retrofitInitializer == null) ContentRetriever.initRetrofit(app)
    }

    @After
    fun stopServer() {
        // runCatching keeps a failing stop, or a server never started because @Before failed, from
        // hiding the test's own result.
        runCatching { server.stop() }
    }

    private fun startServerOnAFreePort() {
        // Port 0 lets the system pick a free port, so a restart gets a new URL, which target
        // follows.
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        ToStandInServer.target = server.url()
    }

    /** Loads every config feed as the app does and waits for the load to end. */
    private fun loadConfigs() = Loaded().also { ApplicationConfiguration.ensureRemoteConfigLoaded(app, true, it) }.await()

    @Test
    @Config(instrumentedPackages = ["$SANDBOX.fallback"])
    fun appConfigFallsBackToTheBundledOneWhileTheServerIsDownThenLoadsFromIt() {
        // Stopped before any load, so the load that follows can only end on the bundled config.
        server.stop()
        assertNull(loadConfigs().error)
        val bundled = ApplicationConfiguration.getAppConfig()
        assertEquals("Alravik News", bundled.publicationName)
        assertEquals(60, bundled.appConfigRefreshTimeInMin)
        assertFalse(ApplicationConfiguration.isRemoteConfigLoaded())
        assertFalse("a signed-out reader has no access on the bundled config", SubscriptionManager.hasAccess(app))

        // A fresh server on a new port; the next load fetches from it and replaces the bundled
        // values, with 60 minutes becoming 15.
        startServerOnAFreePort()
        assertNull(loadConfigs().error)
        val remote = ApplicationConfiguration.getAppConfig()
        assertEquals("Alravik News East", remote.publicationName)
        assertEquals(15, remote.appConfigRefreshTimeInMin)
        assertEquals("www.news.example", remote.website)
        assertTrue(ApplicationConfiguration.isRemoteConfigLoaded())
        assertFalse("a signed-out reader has no access on the served config", SubscriptionManager.hasAccess(app))
    }

    @Test
    fun refreshComesAfterTheConfiguredMinutesAndAnEqualConfigDoesNotRestartIt() {
        // The repository's timers run on this TestScope's virtual clock, which the test advances
        // by hand below.
        val scope = TestScope()
        val repository = ConfigurationRepository(app, scope, ApplicationConfigurationLegacyDataSource())
        val config = ApplicationConfigurationImpl().transform(
            mapOf("publicationName" to "Set by the test", "appConfigRefreshTimeInMin" to 30)
        )
        runBlocking { repository.setAppConfig(config) }
        assertSame(config, repository.applicationConfiguration.value)

        // Trace with 30 minutes: the config is first set at 0, the equal config is set again at 20
        // minutes, and the clock then stands at 30 minutes less 1 ms. No request by then shows the
        // second set did not restart the timer, which would have moved the refresh to 50 minutes.
        scope.testScheduler.advanceTimeBy(minutes(20))
        scope.testScheduler.runCurrent()
        runBlocking { repository.setAppConfig(config) }
        scope.testScheduler.advanceTimeBy(minutes(10) - 1)
        scope.testScheduler.runCurrent()
        // Allows 300 ms of real time for any request already started to reach the server before
        // requests are counted.
        turnFor(300)
        assertEquals(0, server.requestCount())
        assertSame(config, ApplicationConfiguration.getAppConfig())

        // The final millisecond reaches 30 minutes after the first set, and the refresh fetches
        // the server's config.
        scope.testScheduler.advanceTimeBy(1)
        scope.testScheduler.runCurrent()
        until("the refresh brings the server's config") {
            ApplicationConfiguration.getAppConfig().publicationName == "Alravik News East"
        }
        assertTrue(server.requestCount() > 0)
    }

    @Test
    @Config(instrumentedPackages = ["$SANDBOX.startup"])
    fun tasksQueuedBeforeTheConfigRunWithItOnceLoadedAndTheContentApiFollowsIt() {
        val queued = mutableListOf<ApplicationConfiguration>()
        // Added before any config is loaded, so the task waits; the empty list shows it did not
        // run without a config.
        AppConfigTasks.addTask(app) { _, config -> queued.add(config) }
        assertTrue(queued.isEmpty())

        loadConfigs()
        val loaded = ApplicationConfiguration.getAppConfig()
        assertEquals("Alravik News East", loaded.publicationName)
        assertEquals(listOf(loaded), queued)

        val late = mutableListOf<ApplicationConfiguration>()
        // Added after the load, it runs at once with the current config, with no looper turn
        // needed.
        AppConfigTasks.addTask(app) { _, config -> late.add(config) }
        assertEquals(listOf(loaded), late)

        assertEquals("news", getDefaultSiteCode())
        val front = Result<ContentFeed>().also {
            loadFront(true, "news", it, null, CachePolicy.REFRESH, 0L, null, false)
            until("the front loads") { it.data != null || it.error != null }
        }
        assertTrue(front.data!!.contents!!.isNotEmpty())
    }

    @Test
    fun missingFeedsDoNotFailTheLoadButFeedsUnansweredInTimeDo() {
        // The stand-in server has no local properties, targeting or atoms config: those feeds 404.
        val loaded = Loaded().also {
            ConfigLoader.Builder(app).withLocalPropsConfig().withTargetingConfig().withTimeout(10_000).build().load(it)
        }.await()
        assertNull(loaded.error)

        // A server that takes the requests and never answers.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            ToStandInServer.target = "http://127.0.0.1:${silent.localPort}"
            val timedOut = Loaded().also { ConfigLoader.Builder(app).withTimeout(10_000).build().load(it) }
            // The timeout counts on the main looper's clock: after 9,999 ms the load is still
            // running, and the one further millisecond, reaching 10,000, ends it with a
            // TimeoutException naming AppConfigRetriever.
            idleFor(Duration.ofMillis(9_999))
            assertFalse(timedOut.done)
            idleFor(Duration.ofMillis(1))
            assertTrue(timedOut.error is TimeoutException)
            assertTrue(timedOut.error!!.message!!.contains("AppConfigRetriever"))
        }
    }

    private companion object {
        fun minutes(n: Int) = n * 60_000L

        /** Runs the main looper's tasks, advancing its clock by [duration]. */
        fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

        /** Turns the main looper for [millis] ms of real time, for network answers to come in. */
        fun turnFor(millis: Long) {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                // idle only runs what is already queued, so the sleep gives other threads time to
                // post their answers.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }

        /** Turns the main looper until [condition] holds, failing after 10 s. */
        fun until(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            // Checks the condition once more, so a timeout reports the final state.
            assertTrue("Timed out waiting until $what", condition())
        }
    }
}
