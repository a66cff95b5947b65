/*
 * Tests the analytics tracker and the repositories fed by analytics data. One ContentServer serves
 * the whole class from a temporary copy of the data directory, so a test can move a file away and
 * put it back without touching the sources. Before each test, the app and the content service are
 * pointed at that server and a fresh PixelRecorder is started on loopback, with
 * ParselyTracker.rootUrl aimed at it. Suspending calls go through await, which runs them on
 * Dispatchers.IO while turning the main looper. content wraps the callback-based loadContent so
 * tests can await it.
 */
package com.alravik.android.euclid_repository

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.euclid_repository.parsely.topposts.TopPostRepository
import com.alravik.android.news.di.ParseLyModule
import com.alravik.android.news.di.TopPostsModule
import com.alravik.android.news.di.repository.RelatedContentModule
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.subscriptions.routeAppServerTo
import com.alravik.android.utils.ParselyUtility
import com.alravik.android.utils.parselyandroid.ParselyTracker
import com.alravik.stubs.server.ContentServer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Parse.ly analytics (the tracker, through ParselyUtility) and the data loaded from Parse.ly (top
 * posts, related content), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsDataTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Made new in each setUp and stopped in tearDown, so events from one test never reach another.
     */
    private lateinit var pixel: PixelRecorder

    companion object {
        /**
         * Used as the tracker's site id, the top-posts configuration hostname and the
         * related-content environment hostname, so all three agree.
         */
        private const val HOST = "news.example"

        /** A copy of the stand-in data, so a test can take a Parse.ly answer away. */
        private lateinit var data: Path
        private lateinit var server: ContentServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The temporary copy lets aMissingTopPostsAnswerFailsWith404AndIsFetchedAgainLater
            // rename a file without changing stubs/server/data.
            data = Files.createTempDirectory("analytics-data")
            File("stubs/server/data").copyRecursively(data.toFile())
            server = ContentServer.start(0, data)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            runCatching { server.stop() }
            // Deletes the copy after the server stops, so the files are no longer being served
            // when they are removed.
            data.toFile().deleteRecursively()
        }
    }

    /** Where the tracker posts its events: keeps each post's events, in order. */
    private class PixelRecorder {
        /**
         * Blocking queue: the server thread adds each post, and events() waits on the test thread
         * for the next one.
         */
        private val posts = LinkedBlockingQueue<JsonNode>()
        /**
         * Port 0 lets the system choose a free port, which url then reads back from http.address.
         */
        private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                posts.add(ObjectMapper().readTree(ex.requestBody))
                // A length of -1 tells HttpServer that the response has no body.
                ex.sendResponseHeaders(200, -1)
                ex.close()
            }
            start()
        }
        /**
         * The "/" context matches every path, so /mobileproxy is only the path the tracker is
         * given; the handler does not check it.
         */
        val url = "http://127.0.0.1:${http.address.port}/mobileproxy"

        /** The events of the next post. */
        fun events(): List<JsonNode> {
            // poll returns null if nothing arrives within ten seconds, which the next assertion
            // turns into a "nothing posted" failure.
            val post = posts.poll(10, TimeUnit.SECONDS)
            assertNotNull("nothing posted", post)
            // path returns a missing node when "events" is absent, so such a post gives an empty
            // list rather than an error.
            return post!!.path("events").toList()
        }

        fun stop() = http.stop(0)
    }

    @Before
    fun setUp() {
        app.routeAppServerTo(server)
        initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
        ContentRetriever.getRetrofit()
        pixel = PixelRecorder()
        // Set after the recorder exists, because its port is only known once the server has
        // started.
        ParselyTracker.rootUrl = pixel.url
    }

    @After
    fun tearDown() {
        pixel.stop()
    }

    /** The outcome of [block], run off the main thread while the main looper turns. */
    private fun <T> await(block: suspend () -> T): Result<T> {
        // Runs on the IO pool because the block may wait on callbacks that only the main looper,
        // turned below on this thread, can deliver.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Fails the test on timeout; without this, runBlocking below would wait on the unfinished
        // job with no time limit.
        assertTrue("timed out", job.isCompleted)
        // runCatching turns an exception thrown by the block into a failed kotlin.Result, which
        // lets tests inspect the failure with exceptionOrNull.
        return runCatching { runBlocking { job.await() } }
    }

    /**
     * Bridges the listener into a coroutine: onResponse resumes with the content and onError
     * resumes with the exception, and getOrThrow then rethrows it here.
     */
    private fun content(id: String): Content = await {
        suspendCancellableCoroutine { c ->
            loadContent(true, id, listener = object : ContentRetrievalListener<Content> {
                override fun onResponse(data: Content) = c.resume(data)
                override fun onError(e: Exception) = c.resumeWithException(e)
            })
        }
    }.getOrThrow()

    /**
     * Each call builds a new repository, so any caching it does starts empty in every test.
     */
    private fun topPosts() = TopPostRepository(
        TopPostsModule.provideTopPostRemoteSource(
            ParseLyModule.provideParseLyApi(ParseLyModule.provideParseLyRetrofit(app)),
            ParseLyModule.provideParseLyItemRemoteMapper()
        ),
        ApplicationConfigurationImpl().transform(mapOf("fireflyConfig" to mapOf("hostname" to HOST, "uaid" to "1")))
    )

    /**
     * Each call builds a new repository against HOST, with isProduction set to true.
     */
    private fun related(): RelatedContentRepository = RelatedContentModule.provideRelatedContentRepository(
        RelatedContentModule.provideRelatedIdsRemoteSource(
            ParseLyModule.provideParseLyApi(ParseLyModule.provideParseLyRetrofit(app)),
            ParseLyModule.provideParseLyItemRemoteMapper()
        ),
        object : IApiEnvironment {
            override val isProduction = true
            override val hostname = HOST
        }
    )

    @Test
    fun pageViewsArePostedToTheRootUrlWhenTheActivityGoesAway() {
        ParselyUtility.initialize(app, HOST, "Alravik")
        // create() only, with no start or resume; destroying this activity later is what the test
        // expects to flush the queued page views.
        val activity = Robolectric.buildActivity(Activity::class.java).create()
        val article = content("100001")

        // Tracking by URL string alone; the first event is later expected to have no metadata.
        ParselyUtility.trackPageView(article.url)
        ParselyUtility.trackPageView("https://www.$HOST/popular")
        // No events are expected until this point, when the activity goes away and one post
        // carries both page views.
        activity.destroy()

        val events = pixel.events()
        assertEquals(listOf("pageview", "pageview"), events.map { it["action"].asText() })
        assertEquals(listOf(article.url, "https://www.$HOST/popular"), events.map { it["url"].asText() })
        assertTrue(events.all { it["idsite"].asText() == HOST })
        assertFalse(events[0].has("metadata"))
        assertEquals("Popular", events[1]["metadata"]["section"].asText())
        assertEquals("Alravik Android App", events[1]["metadata"]["authors"][0].asText())
    }

    @Test
    fun pausingEndsThePagesHeartbeatsWhileAPlayingVideoKeepsBeating() {
        ParselyUtility.initialize(app, HOST, "Alravik")
        // setup() takes the activity through to resumed, so pause() below is a real change of
        // lifecycle state.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val article = content("100001")
        val video = content("100201") as Video

        // The start time is taken before tracking begins, so the 11.5 s wait below counts from
        // about when engagement starts.
        val start = System.currentTimeMillis()
        ParselyUtility.trackPageView(article)
        ParselyUtility.onVideoPlaying(video)
        Thread.sleep(1_500)
        // Pausing at 1.5 s, before the 10.5 s mark, is what should end the page's heartbeats,
        // while the playing video is expected to keep sending its own.
        activity.pause()
        // Past the first heartbeat (10.5 s after engagement starts).
        Thread.sleep((start + 11_500 - System.currentTimeMillis()).coerceAtLeast(0))
        ParselyUtility.onVideoPause()
        activity.stop().destroy()

        val events = pixel.events()
        val actions = events.map { it["action"].asText() }
        // Filters out other actions, so the check only requires that the page view comes before
        // the video start and that each appears once.
        assertEquals(listOf("pageview", "videostart"), actions.filter { it == "pageview" || it == "videostart" })
        val heartbeats = events.filter { it["action"].asText() == "heartbeat" }
        assertEquals("only the last heartbeat, sent on pause", 1, heartbeats.size)
        assertEquals(article.url, heartbeats[0]["url"].asText())
        // inc is expected to be 1, the one engaged second between the start of tracking and the
        // pause at 1.5 s.
        assertEquals(1, heartbeats[0]["inc"].asInt())
        val videoBeats = events.filter { it["action"].asText() == "vheartbeat" }
        assertTrue(videoBeats.isNotEmpty())
        assertTrue(videoBeats.all { it["url"].asText() == video.url })
        assertEquals(125, videoBeats[0]["metadata"]["duration"].asInt())
    }

    @Test
    fun topPostsComeInParselyOrderAndAreKeptPerSection() {
        val repository = topPosts()
        // The first get fetches from the server; afterSite records the request count once that
        // fetch is done.
        assertEquals(listOf("100002", "100001", "100003"), await { repository.get() }.getOrThrow().map { it.id })
        val afterSite = server.requestCount()
        assertEquals(listOf("100002", "100001", "100003"), await { repository.get() }.getOrThrow().map { it.id })
        // An unchanged count shows the second get was answered without any request.
        assertEquals(afterSite, server.requestCount())

        await { repository.getSection("sports") }.getOrThrow()
        await { repository.getSection("sports") }.getOrThrow()
        // Two reads of "sports" cost one request, so section results are kept per section name.
        assertEquals(afterSite + 1, server.requestCount())
        await { repository.getSection("news") }.getOrThrow()
        // A different section name adds a second request: afterSite + 2.
        assertEquals(afterSite + 2, server.requestCount())
    }

    @Test
    fun aMissingTopPostsAnswerFailsWith404AndIsFetchedAgainLater() {
        val repository = topPosts()
        val posts = data.resolve("parsely/analytics/posts")
        val away = data.resolve("parsely/analytics/posts.away")
        // With the posts file renamed, the server is expected to answer that path with 404.
        Files.move(posts, away)
        val failure = try {
            await { repository.get() }.exceptionOrNull()
        } finally {
            // finally puts the file back even when await throws or times out, so later tests still
            // find it.
            Files.move(away, posts)
        }
        assertEquals(404, (failure as HttpException).code())

        // The earlier failure must not be kept, so the next get fetches again and gets all three
        // posts.
        assertEquals(3, await { repository.get() }.getOrThrow().size)
    }

    @Test
    fun relatedContentIsLoadedInParselyOrder() {
        // Expects the content ids in the order the related ids were served, with each item loaded
        // as its own content type.
        val contents = await { related().getByUuid("reader-1") }.getOrThrow()
        assertEquals(listOf("100003", "100201", "100001"), contents.map { it.id })
        assertTrue(contents[1] is Video)
    }

    @Test
    fun relatedContentFailsWhenTheContentApiAnswers404() {
        // Points the content service at an unserved prefix for this test only; the next setUp
        // points it back at /api.
        initContentApiService(app, server.url() + "/gone/%s", "test-key", "news")
        val failure = await { related().getByUuid("reader-1") }.exceptionOrNull()
        assertEquals("Not Found", failure?.message)
    }
}
