/*
 * Drives the caught-up feature end to end in Robolectric, with a stub content server behind the
 * app's content API and three story ids frozen before the screen starts. The test taps the
 * caught-up entry on the navigation activity. The first tap goes through the modal, whose button
 * records that it was seen and opens the deck fragment. The deck's pager adapter then holds the
 * frozen stories in order between an intro card and an end card. Showing the first story marks it
 * consumed in Realm, and a second tap after back skips the modal.
 */
package com.alravik.android.news.features.caught_up

import com.alravik.android.subscriptions.stringLists
import com.alravik.android.news.EuclidApp
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.R
import com.alravik.android.news.features.base.modal.CaughtUpDialogFragment
import com.alravik.android.news.features.caught_up.domain.SaveFrozenCatchUpIdsUseCase
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.caught_up.deck.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class CaughtUpDeckTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        // Port 0 lets the server pick a free port, so every URL below is built from server.url()
        // rather than fixed.
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // The config must be in place before the activity is built, because its content API
        // pattern is what points the app at the stub server.
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s",
            "fireflyConfig" to mapOf("hostname" to "gup.invalid", "uaid" to "NEWS"))))
        // Realm is set up here because the deck's read tracking and the RealmDb.isConsumed checks
        // below both use it.
        RealmDb.initializeRealmInstance(app)
        // runBlocking waits for the suspend save, so the three ids are stored before the test
        // builds the screen; the cards assertion expects exactly these ids in this order.
        runBlocking { SaveFrozenCatchUpIdsUseCase(app.stringLists)(listOf("100001", "100002", "100003"), emptyList()) }
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun caughtUpTapShowsTheModalOnceThenTheDayDeckWhichSwipesAndMarksStoriesRead() {
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        screen.onCaughtUpViewClicked()
        ShadowLooper.idleMainLooper()
        // single() fails if the modal is missing or was added more than once.
        val modal = screen.supportFragmentManager.fragments.filterIsInstance<CaughtUpDialogFragment>().single()
        modal.goToCaughtUpButton.performClick()
        ShadowLooper.idleMainLooper()
        // This saved flag is what the second tap at the end relies on to skip the modal.
        assertTrue(PreferencesManager.hasCaughtUpModalSeen(app))

        val deck = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as CaughtUpFragment
        // No ad comes here: the deck waits out its ad's time, then loads the stories.
        turnMainLooperUntil { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); deck.pager.adapter != null }
        // The intro card, the day's stories in their frozen order, the end card.
        val cards = (deck.pager.adapter as CaughtUpPagerAdapter).contents
        assertEquals(listOf(100, 101, 101, 101, 102), cards.map { it.viewType })
        // mapNotNull drops the intro and end cards, which carry no content, leaving only the story
        // ids.
        assertEquals(listOf("100001", "100002", "100003"), cards.mapNotNull { it.content?.id })

        // Index 1 is the first story, because index 0 is the intro card; showing it is what marks
        // 100001 read while 100002 stays unread.
        deck.pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        // The lookup expects each page view to be tagged with its position, so tag 1 is the first
        // story's view.
        val card = deck.pager.findViewWithTag<CaughtUpView>(1)
        assertEquals("City wins the derby in stoppage time", card.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(RealmDb.isConsumed("100001"))
        assertFalse(RealmDb.isConsumed("100002"))
        // Three frozen stories minus the one just shown gives 2 unread.
        assertEquals(2, deck.getUnreadArticlesCount())

        // Back leaves the deck; a second tap opens it again without the modal.
        screen.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        screen.onCaughtUpViewClicked()
        ShadowLooper.idleMainLooper()
        // The deck is back in the content slot and no modal fragment exists, because the seen flag
        // was saved on the first tap.
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.navigation_content) is CaughtUpFragment)
        assertTrue(screen.supportFragmentManager.fragments.none { it is CaughtUpDialogFragment })
    }
}
