/*
 * Opens the topic screen for the "politics" tag. It checks that the list shows the stories the
 * content API returns for that tag and that the title is the display name passed in. Before each
 * test the app configuration is replaced so that content requests go to that test's server. The
 * test turns the looper until the list's adapter has items, then reads the story ids from the
 * adapter's model.
 */
package com.alravik.android.news.features.topic_front

import com.alravik.android.news.EuclidApp
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.my_topics.TopicsContentAdapter
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class TopicFrontTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // transform turns the map into a configuration: the site code, the content URL pattern on
        // this server, and the fireflyConfig block. The result is set on the app before any screen
        // is built.
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s",
            "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS", "featureUAID" to emptyMap<String, String>()))))
    }

    @After
    fun stop() = server.stop()

    @Test
    fun topicFrontListsTheTopicsStoriesFromTheContentApi() {
        val screen = Robolectric.buildActivity(ActivityTopic::class.java,
            ActivityTopic.getTopicTagIntent(app, "politics", "Politics")).setup().get()
        var list: RecyclerView? = null
        // The list is looked up again on every turn because it may not exist yet or may have no
        // adapter; either case counts as zero items.
        turnMainLooperUntil {
            list = screen.findViewById(R.id.front)
            (list?.adapter?.itemCount ?: 0) > 0
        }
        val stories = (list!!.adapter as TopicsContentAdapter).model.newsListItems
            .filterIsInstance<NewsListViewModel.NewsListContentItem>().map { it.content.id }
        assertEquals(listOf("100002"), stories)
        // The title is the display name "Politics" given in the intent, not the tag "politics".
        assertEquals("Politics", screen.title.toString())
    }
}
