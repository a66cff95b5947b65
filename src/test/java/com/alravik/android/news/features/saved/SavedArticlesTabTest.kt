/*
 * Saves two stories from the Top Stories front, opens the Saved tab, unsaves one there, and checks
 * the saved list again after switching tabs. Setup points the content API at a ContentServer,
 * turns on the Saved front for phone and gives the home front an ad module. It also resets
 * SavedContent after start-up, so every test begins with nothing saved. The reader is signed out,
 * so each save tap raises an account popup that tapSave dismisses. Views are reached through
 * fragment managers and view holders, with waits on the main looper until each list has the
 * expected rows.
 */
package com.alravik.android.news.features.saved

import com.alravik.android.news.EuclidApp
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.news.PhoneSectionNewsListAdapter
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.front.domain.BottomBarItem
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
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
            "isSavedFrontEnabledOnPhone" to true,
            // Top Stories lists its stories as cards with an ad row (the front's modules).
            "frontConfigs" to mapOf("1" to mapOf("home" to mapOf("moduleConfigs" to listOf(mapOf("type" to "ad", "position" to 99))))))))
        // clear runs after start-up, so nothing that start-up loaded is still saved.
        SavedContent.onAppStartUp(app)
        SavedContent.clear()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** Taps [icon], a card's save button, as a signed-out reader: the account prompt shows, and the tap counts once it closes. */
    private fun tapSave(icon: View) {
        icon.performClick()
        shadowOf(app).latestPopupWindow.dismiss()
    }

    private fun savedCards(screen: ActivityNavigation, count: Int): List<View> {
        // lateinit because it is assigned inside the wait lambda; the return below runs only after
        // the wait has ended, so it is set by then.
        lateinit var saved: SavedArticlesFragment
        turnMainLooperUntil {
            // Returns false from the lambda until the Saved tab's fragment has taken the
            // navigation content.
            saved = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as? SavedArticlesFragment ?: return@turnMainLooperUntil false
            // Both the attached children and the adapter must reach count, because the adapter can
            // hold rows before they are laid out.
            saved.recyclerView.childCount == count && saved.frontAdapter?.itemCount == count
        }
        // Children are taken by index, so the views come back in on-screen order.
        return (0 until count).map { saved.recyclerView.getChildAt(it) }
    }

    private fun headlines(cards: List<View>) = cards.map { it.findViewById<TextView>(R.id.main_text).text.toString() }

    @Test
    fun storiesSavedFromFrontCardsAreListedOnTheSavedTabUntilUnsaved() {
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        var front: SectionNewsListFragment? = null
        // Waits until the first front page inside the section pager has displayed its data.
        turnMainLooperUntil {
            val pager = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as? SectionPagerFragment
            front = pager?.childFragmentManager?.fragments?.filterIsInstance<SectionNewsListFragment>()?.firstOrNull()
            front?.isDataDisplayed == true
        }
        // Position 0 holds the hero card, which has a holder type of its own.
        val hero = front!!.recyclerView.findViewHolderForAdapterPosition(0) as PhoneSectionNewsListAdapter.HeroContentViewHolder
        // The position of story 100002 is looked up in the model, because the ad row and other
        // rows can shift it.
        val second = front!!.frontAdapter!!.model.newsListItems.indexOfFirst { (it as? NewsListViewModel.NewsListContentItem)?.content?.id == "100002" }
        // Scrolling brings that row on screen so a holder exists for it; the wait covers the
        // layout pass.
        front!!.recyclerView.scrollToPosition(second)
        turnMainLooperUntil { front!!.recyclerView.findViewHolderForAdapterPosition(second) != null }
        val card = front!!.recyclerView.findViewHolderForAdapterPosition(second) as PhoneSectionNewsListAdapter.ContentViewHolder
        tapSave(hero.frontArticle.findViewById(R.id.icon_2))
        tapSave(card.frontArticle.findViewById(R.id.icon_2))
        // Saved ids keep the order of the taps.
        assertEquals(listOf("100001", "100002"), SavedContent.getSavedArticles().savedArticlesIds.toList())
        assertTrue(card.frontArticle.findViewById<View>(R.id.icon_2).isSelected)

        screen.selectTab(BottomBarItem.Saved)
        val cards = savedCards(screen, 2)
        // The Saved tab lists the later save first, 100002 above 100001, so cards[0] below is
        // 100002.
        assertEquals(listOf("Council passes the new transit budget", "City wins the derby in stoppage time"), headlines(cards))

        val icon = cards[0].findViewById<View>(R.id.icon_2)
        // Unsaving from the Saved tab deselects the icon at once. The test switches tabs away and
        // back before expecting the list to show one card.
        tapSave(icon)
        assertFalse(SavedContent.isFavorite("100002"))
        assertFalse(icon.isSelected)
        screen.selectTab(BottomBarItem.TopStories)
        screen.selectTab(BottomBarItem.Saved)
        assertEquals(listOf("City wins the derby in stoppage time"), headlines(savedCards(screen, 1)))
    }
}
