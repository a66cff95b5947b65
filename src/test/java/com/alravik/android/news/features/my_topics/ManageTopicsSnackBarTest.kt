/*
 * Uses ManageTopicsSnackBar on its own, outside any screen, to check that undo puts a removed
 * topic back at its old index with its old status and then calls the listener. Politics is removed
 * from the preferences before the snackbar is created, so the snackbar gets the topic's details
 * only from the setTopicInfo call.
 */
package com.alravik.android.news.features.my_topics

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.local_storage.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManageTopicsSnackBarTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun undoPutsTheRemovedTopicBackInItsPlaceWithItsStatus() {
        // Three topics with politics in the middle, so putting it back at the end would fail the
        // order check.
        PreferencesManager.addFollowedTopic(app, "sports", "Sports", 1)
        PreferencesManager.addFollowedTopic(app, "politics", "Politics", 1)
        PreferencesManager.addFollowedTopic(app, "opinion", "Opinion", 0)
        PreferencesManager.removeFollowedTopic(app, "politics")

        var undone = false
        val snackBar = ManageTopicsSnackBar(app)
        snackBar.undoClickListener = object : ManageTopicsSnackBar.UndoClickListener {
            override fun onUndoClicked() { undone = true }
        }
        // The message is built from the display name passed here, as the next assertion shows.
        snackBar.setTopicInfo("politics", "Politics", 1, 1, "mytopics")
        assertEquals("\"Politics\" has been removed from your topics.",
            snackBar.findViewById<TextView>(R.id.snack_bar_message).text.toString())

        // A single click on undo both rewrites the stored list and calls onUndoClicked.
        snackBar.findViewById<View>(R.id.snack_bar_undo).performClick()
        val topics = PreferencesManager.getFollowedTopicsList(app)
        assertEquals(listOf("sports", "politics", "opinion"), topics.map { it.id })
        assertEquals(1, topics[1].followedStatus)
        assertTrue(undone)
    }
}
