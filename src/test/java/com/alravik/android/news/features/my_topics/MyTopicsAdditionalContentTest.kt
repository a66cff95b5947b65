/*
 * Checks that MyTopicsPagerFragmentViewModel fills a short topics list with stories from
 * configured topics the reader does not follow. The setup order matters. First the server starts.
 * Then Retrofit is initialised and the configuration is downloaded from the server's
 * topics_config.json, with the test waiting on the main looper until it arrives. Only then is the
 * content API service pointed at the same server. The view model's result comes through
 * additionalContentLiveData.
 */
package com.alravik.android.news.features.my_topics

import com.alravik.android.news.EuclidApp
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and a configuration, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.my_topics.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class MyTopicsAdditionalContentTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // Retrofit is set up before loadAppConfig, which fetches the configuration from the server
        // over HTTP.
        ContentRetriever.initRetrofit(app)
        // Holds whichever comes back, the configuration or the exception. The wait ends on either,
        // so a failed load does not hang here.
        var loaded: Any? = null
        ApplicationConfiguration.loadAppConfig(app, server.url() + "/files/topics_config.json",
            object : ContentRetrievalListener<IApplicationConfiguration> {
                override fun onResponse(data: IApplicationConfiguration) { loaded = data }
                override fun onError(e: Exception) { loaded = e }
            })
        turnMainLooperUntil { loaded != null }
        // Points content requests at the same server, after the configuration has loaded.
        initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun shortTopicsListIsFilledWithStoriesOfConfiguredTopicsNotFollowed() {
        // The view model does its work on Dispatchers.IO, so the result is not there when the call
        // returns and the test waits on the observer.
        val viewModel = MyTopicsPagerFragmentViewModel(AppConfigRepository(app), Dispatchers.IO)
        val added = mutableListOf<List<Content>>()
        // observeForever needs no lifecycle owner. Each emitted list is appended, so single below
        // also checks that the live data emitted only once.
        viewModel.additionalContentLiveData.observeForever { added.add(it) }

        // sports is followed, so only stories of the other configured topics may fill the list;
        // the first argument is empty.
        viewModel.loadAdditionalContent(emptyList(), listOf(FollowedTopic("sports", "Sports", 1)), app)
        turnMainLooperUntil { added.isNotEmpty() }
        assertEquals(listOf("109001", "109002"), added.single().map { it.id })
    }
}
