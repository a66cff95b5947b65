/*
 * Drives the media front's presenter and the nav-module loader against a ContentServer serving
 * stubs/server/data, and checks what reaches a recording screen. Each test first installs an app
 * configuration whose content API pattern is built from server.url(), so setup must run before any
 * load, and the server is stopped afterwards. Screen stores every setData call as a new entry in
 * shown, so a test knows how many loads have finished by waiting on that list's size.
 * turnMainLooperUntil turns the main looper until its condition holds, and asynchronous responses
 * reach the screen that way.
 */
package com.alravik.android.news.features.media_news_list

import com.alravik.android.news.EuclidApp
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.nav.impl.NavModuleImpl
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.utils.NavModuleContentLoader
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.subscriptions.httpIdle
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.android.utils.MultiLoader
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and an app configuration, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.media_news_list.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class VideosListTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    /** The media front's screen as its presenter drives it. */
    private inner class Screen : MediaPresenter.MediaListView {
        /**
         * Holds one entry per setData call, so its size counts the loads that have finished; a
         * null list is stored as an empty entry, not skipped.
         */
        val shown = mutableListOf<List<Content>>()
        /**
         * Only the latest headlines are kept, since each setData overwrites them.
         */
        var headlines: Map<String, String>? = null
        var error: Exception? = null
        var loading = false
        override fun getContext(): Context = app
        override fun setData(contents: List<Content>?, frontHeadlines: Map<String, String>?) {
            shown += contents.orEmpty()
            headlines = frontHeadlines
        }
        /**
         * The gallery callbacks do nothing, so these tests check only the story list and its
         * headlines.
         */
        override fun setDayGalleryData(galleries: MutableList<AssetGallery>?) {}
        override fun makeGalleryCalls(dayGalleryElements: Array<Content>) {}
        /**
         * loading mirrors the progress bar, so a test can see whether a load is still running.
         */
        override fun showProgressBar() { loading = true }
        override fun hideProgressBar() { loading = false }
        override fun showError(e: Exception?) { error = e }
        override fun hideError() { error = null }
    }

    @Before
    fun start() {
        // The server starts before the configuration is set because the content API URL pattern is
        // built from the URL the server reports.
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s",
            "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS"))))
    }

    @After
    fun stop() {
        server.stop()
    }

    /** The nav module of the stand-in server's front [name]. */
    private fun front(name: String) = NavModuleImpl().apply { this.name = name; url = name }

    @Test
    fun videosFrontListsItsVideosLargeFirstAndReloadsOnPullToRefresh() {
        val videos = front("videos")
        val screen = Screen()
        // The view is set before loadNavModule, so the presenter has a screen to report to when
        // the response arrives.
        val presenter = MediaPresenter().apply { view = screen }
        presenter.loadNavModule(videos, false)
        // Waits for exactly the first setData. The ids below are checked in the order the
        // presenter passed them.
        turnMainLooperUntil { screen.shown.size == 1 }

        assertEquals(listOf("100201", "100202"), screen.shown[0].map { it.id })
        assertFalse(screen.loading)
        // Builds the list rows from the same contents and headlines the list screen would use: two
        // stories give view types 0 then 1, the first being the large one.
        val rows = MediaNewsListViewModel(app, screen.shown[0], screen.headlines).newsListItems
        assertEquals(listOf(0, 1), rows.map { it.viewType })
        // The second row's frontHeadline comes from the headlines that setData passed along.
        assertEquals("Watch: the budget vote", (rows[1] as NewsListViewModel.NewsListContentItem).frontHeadline)

        presenter.onRefresh()
        // onRefresh shows the progress bar at once, before the looper turns, so loading is checked
        // before the wait.
        assertTrue(screen.loading)
        turnMainLooperUntil { screen.shown.size == 2 }
        // The refresh adds a second entry instead of replacing the first, so the two loads can be
        // compared id by id.
        assertEquals(screen.shown[0].map { it.id }, screen.shown[1].map { it.id })
    }

    @Test
    fun aFrontThatDoesNotLoadShowsTheErrorAndRetryTriesAgain() {
        val missing = front("gone")
        val screen = Screen()
        val presenter = MediaPresenter().apply { view = screen }
        // The server has nothing under gone, so this load ends in showError rather than setData.
        presenter.loadNavModule(missing, false)
        turnMainLooperUntil { screen.error != null }
        assertFalse(screen.loading)

        presenter.onRetryClicked()
        // Retry hides the error at once, before the new request has been answered.
        assertEquals(null, screen.error)
        turnMainLooperUntil { screen.error != null }
        // setData was never called, by either the first attempt or the retry.
        assertTrue(screen.shown.isEmpty())
    }

    @Test
    fun aReloadOfTheSameStoriesIsNoChangeAndACanceledLoadIsNotReported() {
        // The loader is built directly, with no presenter, so its own flags can be checked.
        val loader = NavModuleContentLoader.Builder(app, front("news"), null).build()
        var answers = 0
        // Both outcomes are counted alike, so answers is the number of loads that reported
        // anything.
        val listener = object : MultiLoader.MultiLoaderListener {
            override fun onResponse(loader: MultiLoader) { answers++ }
            override fun onError(loader: MultiLoader, e: Exception) { answers++ }
        }
        loader.load(ContentRetriever.CachePolicy.PREFER_FRESH, listener)
        turnMainLooperUntil { answers == 1 }
        // The first load finds nothing earlier to compare against, so it counts as changed, and
        // the loader ends complete and idle.
        assertTrue(loader.isChanged && loader.isComplete && !loader.isInProgress)
        loader.load(ContentRetriever.CachePolicy.REFRESH, listener)
        turnMainLooperUntil { answers == 2 }
        // REFRESH returns the same stories again, so the load is reported but isChanged is false.
        assertFalse(loader.isChanged)

        loader.load(ContentRetriever.CachePolicy.REFRESH, listener)
        // cancel follows load at once, before the looper turns, so no response has been delivered
        // yet.
        loader.cancel()
        // The wait is on httpIdle rather than on answers, because a canceled load calls neither
        // listener method; answers staying at 2 shows that.
        turnMainLooperUntil { httpIdle() }
        assertEquals(2, answers)
        assertFalse(loader.isInProgress)
    }
}
