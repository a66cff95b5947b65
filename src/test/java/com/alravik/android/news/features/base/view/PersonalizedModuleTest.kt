/*
 * Binds PersonalizeContentView directly, without a server. Two stories are read from the data
 * folder's asset files with the shared object mapper. They are shown as two standard cards and an
 * add-topic card for sports. The test lays the list out by hand and checks the second headline. It
 * then taps that card and checks the article intent's id and its list of ids. Last, it taps the
 * follow button and reads the followed topics back from PreferencesManager. The app configuration
 * is set first so that the views find a site code and a firefly config.
 */
package com.alravik.android.news.features.base.view

import com.alravik.android.news.EuclidApp
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.Parser
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.impl.ArticleImpl
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.PersonalizeContentAdapter
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.local_storage.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PersonalizedModuleTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()

    @Test
    fun topicModuleListsItsStoriesOpensOneAmongThemAndFollowsItsTopic() {
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf("siteCode" to "news",
            "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS", "featureUAID" to emptyMap<String, String>()))))
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val module = PersonalizeContentView(screen)
        screen.setContentView(module)
        module.setAnalyticsTag("topic")
        // Each id names a file such as stubs/server/data/assets/100001.json.
        val stories = listOf("100001", "100003").map {
            Parser.objectMapper.readValue(File("stubs/server/data/assets/$it.json"), ArticleImpl::class.java)
        }
        // One view type per row: two story cards, then the add-topic card, giving three children.
        module.showContents(stories, listOf(PersonalizeContentAdapter.VIEW_TYPE_STANDARD, PersonalizeContentAdapter.VIEW_TYPE_STANDARD,
            PersonalizeContentAdapter.VIEW_TYPE_ADD_TOPIC), FollowedTopic("sports", "Sports", 0),
            numberedCards = false, sectionLink = null, viewAllFront = null)

        val list = module.findViewById<RecyclerView>(R.id.content_rv)
        // Measuring and laying out with a wide frame makes the RecyclerView create its children,
        // so getChildAt finds them.
        list.measure(0, 0)
        list.layout(0, 0, 4000, 1000)
        assertEquals("Why the league should expand the playoffs",
            list.getChildAt(1).findViewById<TextView>(R.id.headline).text.toString())

        // Tapping the second card opens its own story.
        list.getChildAt(1).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals("100003", opened.getStringExtra(ActivityArticle.EXTRA_CONTENT_ID))
        // Along with the tapped id, the intent carries every story id of the module, in order.
        assertEquals(listOf("100001", "100003"), opened.getStringArrayListExtra(ActivityArticle.EXTRA_CONTENT_IDS))

        // The follow button sits on the add-topic card, the third row, and follows the topic given
        // to showContents.
        list.getChildAt(2).findViewById<FollowTopicButton>(R.id.follow_topic_button).performClick()
        // Robolectric gives each test fresh preferences, so the list holds only the topic just
        // followed.
        assertEquals(listOf("sports"), PreferencesManager.getFollowedTopicsList(app).map { it.id })
    }
}
