/*
 * Runs FeaturedTopicsFrontView against the content server. The view is given a topics item naming
 * two topics, fetches each topic's latest story, and shows them in a carousel followed by a
 * see-all card. Setup points the content API at the server and sets a firefly config with an empty
 * featureUAID map. Teardown stops the server. The test waits until both headlines show, then taps
 * the card after them. It checks that the intent opens the featured topics screen with the item's
 * tag.
 */
package com.alravik.android.news.features.base.view

import com.alravik.android.news.EuclidApp
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.news.articles.entities.Topic
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListViewModel
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.my_topics.ActivitySuggestedTopics
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class FeaturedTopicsModuleTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s",
            "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS", "featureUAID" to emptyMap<String, String>()))))
    }

    @After
    fun stop() = server.stop()

    /**
     * Only the id and display name are set, enough for the module to request content for the
     * topic.
     */
    private fun topic(id: String, name: String) = Topic().apply { this.id = id; displayName = name }

    @Test
    fun featuredTopicsModuleShowsEachTopicsLatestStoryAndSeeAllOpensTheFeaturedSet() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val module = FeaturedTopicsFrontView(screen)
        screen.setContentView(module)
        // elections is the tag the see-all intent must carry later.
        module.requestFeaturedContent(SectionNewsListViewModel.NewsListTopicsItem(0, "Elections",
            listOf(topic("sports", "Sports"), topic("politics", "Politics")), 0, "elections", "See all Elections"))

        val carousel = module.findViewById<RecyclerView>(R.id.topics_rv)
        // Children without a headline view, such as the see-all card, give null and are dropped.
        fun headlines() = (0 until carousel.childCount).mapNotNull {
            carousel.getChildAt(it).findViewById<TextView>(R.id.topic_article_headline)?.text?.toString()
        }
        // Measuring and laying out the carousel on each turn, 4000 by 1000 pixels, lets the
        // RecyclerView create children for the rows that have arrived. The wait ends once two
        // headlines show.
        turnMainLooperUntil {
            carousel.measure(0, 0)
            carousel.layout(0, 0, 4000, 1000)
            headlines().size == 2
        }
        // Sports' story comes first and Politics' second, in the order the topics were given.
        assertEquals(listOf("City wins the derby in stoppage time", "Council passes the new transit budget"), headlines())

        // Child 2 is the card after the two stories.
        carousel.getChildAt(2).performClick()
        val seeAll = shadowOf(screen).nextStartedActivity
        assertEquals(ActivitySuggestedTopics::class.java.name, seeAll.component?.className)
        assertEquals(ActivitySuggestedTopics.TYPE_FEATURED, seeAll.getIntExtra(ActivitySuggestedTopics.EXTRA_TYPE, 0))
        assertEquals("elections", seeAll.getStringExtra(ActivitySuggestedTopics.EXTRA_FEATURED_TOPICS_TAG))
    }
}
