/*
 * Checks where TaboolaUtils places Taboola rows on a front, using an app configuration with three
 * groupings set before each test. mid names home and gives its positions out of order. feed is an
 * exclude grouping for sports with standard positioning. more names home for load-more pages. rows
 * renders each result as id@position, adding bottom for the standard group, so one string list
 * compares a whole page.
 */
package com.alravik.android.news.features.base.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A package with no classes: listing it gives this class a sandbox, and an app configuration, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.base.utils.taboolatest"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class TaboolaUtilsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun configure() {
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "taboolaFrontsConfig" to mapOf("enabled" to true, "groupings" to listOf(
                mapOf("id" to "mid", "enabled" to true, "fronts" to listOf("home"), "positions" to listOf(8, 3, 30)),
                mapOf("id" to "feed", "enabled" to true, "type" to "exclude", "fronts" to listOf("sports"),
                    "positioning" to "standard"),
                mapOf("id" to "more", "enabled" to true, "fronts" to listOf("home"), "positions" to listOf(2),
                    "positioning" to "loadMore"))))))
    }

    private fun List<TaboolaUtils.SinglePositionTaboolaConfig>.rows() =
        map { "${it.config.id}@${it.adjustedPosition}${if (it.isStandardTaboolaGroup) " bottom" else ""}" }

    @Test
    fun firstPageGetsItsFrontsRowsAtTheirPositionsAndTheFeedAtTheBottomUnlessEndless() {
        // mid's positions come back sorted: 3, then 8 shown as 9 after the row at 3, while 30 lies
        // past the 20 stories and is dropped. feed excludes only sports, so Home, capitalised
        // here, gets it at the bottom, at 20.
        assertEquals(listOf("mid@3", "mid@9", "feed@20 bottom"),
            TaboolaUtils.createPreLoadMoreNewsListItems(app, "Home", false, 20).rows())
        // With endless set to true, the bottom feed row is left off.
        assertEquals(listOf("mid@3", "mid@9"), TaboolaUtils.createPreLoadMoreNewsListItems(app, "home", true, 20).rows())
        // sports matches nothing: mid and more name home only, and feed excludes it.
        assertEquals(emptyList<String>(), TaboolaUtils.createPreLoadMoreNewsListItems(app, "sports", false, 20).rows())
    }

    @Test
    fun loadMorePageGetsRowsCountedFromItsFirstStoryPastTheHeader() {
        // The first load-more page starts at 20 and gets more at 23. The next page starts at 30
        // and gets it at 32.
        assertEquals(listOf("more@23"), TaboolaUtils.createPostLoadMoreNewsListItems(app, "home", 20, 30, 20).rows())
        assertEquals(listOf("more@32"), TaboolaUtils.createPostLoadMoreNewsListItems(app, "home", 30, 40, 20).rows())
        // news matches neither home grouping, and feed's standard row is not placed on load-more
        // pages.
        assertEquals(emptyList<String>(), TaboolaUtils.createPostLoadMoreNewsListItems(app, "news", 20, 30, 20).rows())
    }
}
