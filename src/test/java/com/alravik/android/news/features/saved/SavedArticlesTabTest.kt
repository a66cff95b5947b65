package com.alravik.android.news.features.saved

import com.alravik.android.news.EuclidApp
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.saved.tab.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class SavedArticlesTabTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s", "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS"),
            "isSavedFrontEnabledOnPhone" to true)))
        SavedContent.onAppStartUp(app)
        SavedContent.clear()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun savedTabListsTheSavedStoriesNewestFirstAndTheirSaveIconUnsavesAndSavesAgainAfterTheAccountPrompt() {
        SavedContent.put("100001")
        SavedContent.put("100002")
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        screen.navigateToSavedArticles()
        turnMainLooperUntil { screen.supportFragmentManager.findFragmentById(R.id.navigation_content) is SavedArticlesFragment }
        val saved = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as SavedArticlesFragment
        turnMainLooperUntil { saved.recyclerView.childCount == 2 }

        val cards = (0 until 2).map { saved.recyclerView.getChildAt(it) }
        assertEquals(listOf("Council passes the new transit budget", "City wins the derby in stoppage time"),
            cards.map { it.findViewById<TextView>(R.id.main_text).text.toString() })

        // A signed-out reader is offered an account first; the save goes through once that closes.
        val saveIcon = cards[0].findViewById<View>(R.id.icon_2)
        saveIcon.performClick()
        assertTrue(SavedContent.isFavorite("100002"))
        shadowOf(app).latestPopupWindow.dismiss()
        assertFalse(SavedContent.isFavorite("100002"))
        assertFalse(saveIcon.isSelected)
        saveIcon.performClick()
        shadowOf(app).latestPopupWindow.dismiss()
        assertTrue(SavedContent.isFavorite("100002"))
        assertTrue(saveIcon.isSelected)
        assertEquals(listOf("100001", "100002"), SavedContent.getSavedArticles().savedArticlesIds.toList())
    }
}
