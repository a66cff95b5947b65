/*
 * Tests two parts of the main screen's frame without building an activity: the bottom bar chosen
 * from a configuration, and the breaking-news feed. bottomBar turns a raw config map into a
 * configuration and runs GetBottomBarUseCase on it. The breaking-news test points the content API
 * at a local ContentServer and collects the shared flow while a story is loaded and then closed.
 * It then shows that a new BreakingNews over the same preferences keeps the closed story hidden.
 * EEditionConfig is static, so its paper flag is reset after every test.
 */
package com.alravik.android.news.features.front

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource
import com.alravik.android.configuration.ConfigurationRepository
import com.alravik.android.configuration.impl.EEditionConfig
import com.alravik.android.content.Parser
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.front.domain.BottomBarItem.ENewspaper
import com.alravik.android.news.features.front.domain.BottomBarItem.Saved
import com.alravik.android.news.features.front.domain.BottomBarItem.Sections
import com.alravik.android.news.features.front.domain.BottomBarItem.Topics
import com.alravik.android.news.features.front.domain.BottomBarItem.TopStories
import com.alravik.android.news.features.front.domain.GetBottomBarUseCase
import com.alravik.android.news.features.front.utils.BreakingNews
import com.alravik.android.news.features.front.utils.BreakingNewsRemoteDataSourceImpl
import com.alravik.stubs.server.ContentServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.front.shell.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class FrontShellTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun resetEEdition() {
        // paperEnabled is static and the second bar config turns the paper on, so it is reset to
        // keep it from carrying into later tests.
        EEditionConfig.paperEnabled = false
    }

    /**
     * Each call gets fresh scopes and a fresh repository, so the items depend only on the map
     * passed.
     */
    private fun bottomBar(config: Map<String, Any?>) = ApplicationConfigurationImpl().transform(config).let {
        GetBottomBarUseCase(ConfigurationRepository(app, CoroutineScope(SupervisorJob()),
            ApplicationConfigurationLegacyDataSource()), it).invoke(it, CoroutineScope(SupervisorJob())).items
    }

    @Test
    fun phoneBottomBarFollowsTheConfigAndTheENewspaperTakesTheSavedTab() {
        val phone = mapOf("isFollowTopicsEnabled" to true, "isTopicsFrontEnabledOnPhone" to true,
            "isSavedFrontEnabledOnPhone" to true)
        // With saved fronts on and no paper, the fourth tab is Saved.
        assertEquals(listOf(TopStories, Sections, Topics, Saved), bottomBar(phone))

        val paper = mapOf("paperEnabled" to true, "blocker" to mapOf("toolbarTitle" to "Print Edition"))
        // Turning saved off and the paper on gives the fourth place to ENewspaper, whose title
        // comes from the blocker's toolbarTitle.
        assertEquals(listOf(TopStories, Sections, Topics, ENewspaper),
            bottomBar(phone + mapOf("isSavedFrontEnabledOnPhone" to false, "eNewspaperConfig" to paper)))
        assertEquals("Print Edition", ENewspaper.titleString)
    }

    @Test
    fun breakingNewsShowsTheServersStoryUntilTheReaderClosesIt() = runBlocking {
        val server = ContentServer.start(0, Paths.get("stubs/server/data"))
        try {
            // Points the content API at the server before the retriever builds its Retrofit
            // instance.
            initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
            ContentRetriever.getRetrofit()
            val preferences = PreferencesRepository(PreferencesSynchKeeper(
                app.getSharedPreferences("app", Context.MODE_PRIVATE),
                app.getSharedPreferences("flutter", Context.MODE_PRIVATE)))
            val environment = object : IApiEnvironment {
                override val isProduction = true
                override val hostname = "news.example"
            }
            val breakingNews = BreakingNews(preferences, BreakingNewsRemoteDataSourceImpl(environment), Parser.objectMapper)
            // take(2) expects exactly two values: the story from the load, then null once it is
            // removed.
            val shown = async { breakingNews.breakingArticleSharedFlow.take(2).toList() }
            // yield lets the collector subscribe before loading starts, so the first value is not
            // missed.
            yield()
            breakingNews.loadBreakingNews()
            breakingNews.removeActiveBreakingNews()
            val (story, afterClose) = shown.await()
            assertEquals("100002", story!!.associatedAssetId)
            assertNull(afterClose)

            // A closed story stays hidden when the feed is read again.
            val again = BreakingNews(preferences, BreakingNewsRemoteDataSourceImpl(environment), Parser.objectMapper)
            val next = async { again.breakingArticleSharedFlow.take(1).toList() }
            yield()
            again.loadBreakingNews()
            // The preferences are the only state the two BreakingNews instances share, so the
            // closed story must be remembered there, and the new load emits null.
            assertNull(next.await().single())
        } finally {
            server.stop()
        }
    }
}
