/*
 * Exercises the content layer against a local ContentServer that serves the files under
 * stubs/server/data. It covers navigation loading with its bundled fallback and on-disk cache,
 * fronts, single articles, tag search, not-found errors and the cache policies of raw loads. Each
 * test gets a new server on a free port and points the content API service at it first. The Result
 * listener turns the main looper, so callbacks delivered there arrive while the test waits.
 */
package com.alravik.android.content

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.core_networking.ContentRetriever.CachePolicy
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.R
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and a cached navigation, of its own. */
private const val SANDBOX = "com.alravik.android.content.api.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class ContentApiTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: ContentServer

    /** Collects one result or error, turning the main looper until it arrives. */
    private open class Result<T> : ContentRetrievalListener<T> {
        var data: T? = null
        var error: Exception? = null
        override fun onResponse(data: T) { this.data = data }
        override fun onError(e: Exception) { error = e }

        /**
         * Polls for up to ten seconds, idling the main looper on each pass, and returns even on
         * timeout, so a callback that never came shows up as null data and null error in the
         * caller's assertion.
         */
        fun await(): Result<T> {
            val end = System.currentTimeMillis() + 10_000
            while (data == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            return this
        }
    }

    @Before
    fun startServer() {
        // Port 0 lets the server pick a free port; server.url() then carries it.
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // Points the content API at the server's /api/ path; the %s slot is filled per request.
        initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
        ContentRetriever.getRetrofit()
    }

    @After
    fun stopServer() {
        // The stale-read test stops the server itself, so stop can run twice here; runCatching
        // keeps teardown from failing on that.
        runCatching { server.stop() }
    }

    @Test
    fun navigationFallsBackToTheBundledConfigThenLoadsFromTheServer() {
        // Nothing listens on port 1 of localhost, so the download fails and loadNav must report an
        // error.
        NewsContent.setNavConfigUrl("http://127.0.0.1:1/nav_config.js")
        assertNotNull(Result<Navigation>().also { NewsContent.loadNav(app, it, R.raw.nav_config) }.await().error)
        // After the failed download getNavigation still yields modules, from the bundled
        // R.raw.nav_config.
        val bundled = NewsContent.getNavigation(app, R.raw.nav_config)
        assertTrue(bundled.allModules.isNotEmpty())

        NewsContent.setNavConfigUrl(server.url() + "/nav_config.js")
        val remote = Result<Navigation>().also { NewsContent.loadNav(app, it, R.raw.nav_config) }.await().data!!
        // The server's navigation has more modules than the bundled one, which tells the two
        // apart; getNavigation then returns the downloaded one.
        assertTrue(remote.allModules.size > bundled.allModules.size)
        assertEquals(remote, NewsContent.getNavigation(app, R.raw.nav_config))
    }

    @Test
    fun aDownloadedNavigationThatDoesNotParseDeletesTheCachedCopy() {
        // Seeds a cached copy that parses, so its deletion can be seen.
        val cached = File(app.filesDir, NewsContent.navConfigFileName)
        cached.writeText("""{"modules": []}""")
        val data = Files.createTempDirectory("nav")
        // "modules" as a string instead of an array makes the downloaded navigation fail to parse.
        Files.writeString(data.resolve("nav_config.json"), """{"modules": "none"}""")
        val bad = ContentServer.start(0, data)
        try {
            NewsContent.setNavConfigUrl(bad.url() + "/nav_config.js")
            var cachedAtError: Boolean? = null
            val result = object : Result<Navigation>() {
                // Captures whether the cached file still exists at the moment the error is
                // delivered, so the check shows the deletion happens before onError.
                override fun onError(e: Exception) { cachedAtError = cached.exists(); super.onError(e) }
            }.also { NewsContent.loadNav(app, it, R.raw.nav_config) }.await()
            assertTrue(result.error is InvalidEntityException)
            assertEquals(false, cachedAtError)
        } finally {
            bad.stop()
        }
    }

    @Test
    fun frontArticleAndSearchLoadFromTheContentApi() {
        val front = Result<ContentFeed>().also {
            loadFront(true, "news", it, null, CachePolicy.PREFER_FRESH, 0L, null, false)
        }.await().data!!
        assertTrue(front.contents!!.size >= 3)

        // Article 100001 is in the server data; the cast to Article fails the test if another
        // Content type comes back.
        val article = Result<Content>().also { loadContent(true, "100001", listener = it) }.await().data as Article
        assertEquals("100001", article.id)
        assertTrue(article.assets!!.isNotEmpty())

        val found = Result<Array<Content>>().also {
            loadAssetSearch(true, null, "asset_by_tag_id", SearchParameters(tags = listOf("sports")), retrievalListener = it)
        }.await().data!!
        assertTrue(found.isNotEmpty())
    }

    @Test
    fun unknownContentIsReportedAsAnError() {
        val missing = Result<Content>().also { loadContent(true, "999999", listener = it) }.await()
        // A missing asset arrives as an error whose message is "Not Found", not as empty data.
        assertEquals("Not Found", missing.error!!.message)
    }

    @Test
    fun staleReadIsServedFromTheCacheWhenTheServerIsDownButUncachedIsNot() {
        val url = server.url() + "/api/assets/100002"
        // REFRESH fetches from the server and leaves a cached copy for the later reads.
        assertNotNull(Result<ByteArray>().also { ContentRetriever.loadRawResult(url, CachePolicy.REFRESH, it) }.await().data)
        server.stop()
        // With the server stopped, STALE_READ still returns bytes, from that cached copy.
        assertNotNull(Result<ByteArray>().also { ContentRetriever.loadRawResult(url, CachePolicy.STALE_READ, it) }.await().data)
        // UNCACHED does not fall back to the cache, so with the server stopped it ends in an
        // error.
        assertNotNull(Result<ByteArray>().also { ContentRetriever.loadRawResult(url, CachePolicy.UNCACHED, it) }.await().error)
    }
}
