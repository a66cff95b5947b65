/*
 * Checks following and unfollowing topics through the suggested-topics screen, through the follow
 * button on its own, and through the manage-topics screen, reading each result back from
 * PreferencesManager's followed-topics list. The configuration set before each test turns follow
 * topics on and lists sports as suggested, with sports and politics as trending, so Politics is
 * reachable only as a trending row. The tests click real inflated views. RecyclerViews are
 * measured and laid out by hand so that their rows exist as children before being searched or
 * clicked.
 */
package com.alravik.android.news.features.my_topics

import com.alravik.android.news.EuclidApp
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.FollowTopicButton
import com.alravik.android.news.features.base.view.TopicNotificationsSnackBar
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.local_storage.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FollowTopicsTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()

    @Before
    fun configure() {
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "isFollowTopicsEnabled" to true, "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS", "featureUAID" to emptyMap<String, String>()),
            "suggestedTopicsConfig" to mapOf(
                "suggestedTopics" to listOf(mapOf("id" to "sports", "displayName" to "Sports")),
                "trendingTopics" to listOf(mapOf("id" to "sports", "displayName" to "Sports"),
                    mapOf("id" to "politics", "displayName" to "Politics"))))))
    }

    /**
     * Measures the list and lays it out in a 1080 by 2000 box so its visible rows exist as
     * children. first throws NoSuchElementException if no visible row shows name as its topic
     * name.
     */
    private fun RecyclerView.rowOf(name: String): View {
        measure(0, 0)
        layout(0, 0, 1080, 2000)
        return (0 until childCount).map { getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.suggested_topic_name)?.text == name }
    }

    @Test
    fun followingASuggestedTopicKeepsItWithAlertsOffAndPromptsForItsAlerts() {
        val screen = Robolectric.buildActivity(ActivitySuggestedTopics::class.java,
            ActivitySuggestedTopics.getLaunchIntent(app)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.suggested_topics_rv)
        val button = list.rowOf("Politics").findViewById<FollowTopicButton>(R.id.suggested_topic_follow_button)
        assertEquals("Follow", button.text.toString())

        // The first click follows. A single topic is stored with followedStatus 0, the label
        // changes to Following, and the alert prompt snackbar is added to the screen.
        button.performClick()
        val topic = PreferencesManager.getFollowedTopicsList(app).single()
        assertEquals("politics" to 0, topic.id to topic.followedStatus)
        assertEquals("Following", button.text.toString())
        assertNotNull(screen.findViewById<TopicNotificationsSnackBar>(R.id.topic_alert_prompt))

        // A second click on the same button unfollows, and the stored list is empty again.
        button.performClick()
        assertTrue(PreferencesManager.getFollowedTopicsList(app).isEmpty())
    }

    @Test
    fun aPreconditionHoldsTheFollowUntilItLetsItThrough() {
        // Holds the precondition's continuation, so the test decides when the follow may go
        // through.
        var proceed: (() -> Unit)? = null
        val button = FollowTopicButton(app)
        // The lambda is the precondition: it gets the listener, and the follow is stored only once
        // listener.onComplete runs.
        button.setTopic("sports", "Sports", "topic", false) { _, listener -> proceed = { listener.onComplete() } }

        button.performClick()
        // Nothing is stored while the precondition is holding the follow.
        assertTrue(PreferencesManager.getFollowedTopicsList(app).isEmpty())
        proceed!!()
        assertEquals(listOf("sports"), PreferencesManager.getFollowedTopicsList(app).map { it.id })
    }

    @Test
    fun managedTopicIsRemovedUntilTheUndo() {
        // Stores two topics with statuses 2 and 0, in that order, so the undo can be checked for
        // restoring both position and status.
        PreferencesManager.addFollowedTopic(app, "sports", "Sports", 2)
        PreferencesManager.addFollowedTopic(app, "politics", "Politics", 0)
        val screen = Robolectric.buildActivity(ManageFollowTopicsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.manage_topics_rv)
        // Laid out by hand as in rowOf, so the first row, sports, exists and can be clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.getChildAt(0).findViewById<View>(R.id.topic_remove).performClick()
        assertEquals(listOf("politics"), PreferencesManager.getFollowedTopicsList(app).map { it.id })
        // Removing drops the row from the adapter as well as from the preferences.
        assertEquals(1, list.adapter!!.itemCount)

        // Undo puts sports back first with status 2, and the snackbar is hidden again.
        screen.findViewById<View>(R.id.snack_bar_undo).performClick()
        assertEquals(listOf("sports" to 2, "politics" to 0),
            PreferencesManager.getFollowedTopicsList(app).map { it.id to it.followedStatus })
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.manage_topics_snack_bar).visibility)
    }
}
