/*
 * Checks that a second launch of the app gives a main screen whose front shows stories. The first
 * launch is taken through pause, stop and destroy, as when backing out. For every test,
 * routeAppServerTo sends the app's requests to a local ContentServer. The test waits until the
 * first section list in the pager has data, then checks that the list belongs to the new activity
 * and has rows.
 */
package com.alravik.android.news.features.front

import androidx.test.core.app.ApplicationProvider
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.EuclidApp
import com.alravik.android.news.R
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.subscriptions.launchFromLauncher
import com.alravik.android.subscriptions.routeAppServerTo
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.front.launch.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class MainScreenFromLaunchTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.routeAppServerTo(server)
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun theAppStartedAgainAfterBackShowsTheFrontsStoriesOnItsNewMainScreen() {
        app.launchFromLauncher().pause().stop().destroy()
        val screen = app.launchFromLauncher().get() as ActivityNavigation
        var front: SectionNewsListFragment? = null
        // The pager and its list are created after launch, so both are looked up again on every
        // turn until the list reports its data displayed.
        turnMainLooperUntil {
            val pager = screen.supportFragmentManager.findFragmentById(R.id.navigation_content) as? SectionPagerFragment
            front = pager?.childFragmentManager?.fragments?.filterIsInstance<SectionNewsListFragment>()?.firstOrNull()
            front?.isDataDisplayed == true
        }
        // The list's unwrapped context must be the new screen, not the destroyed one from the
        // first launch.
        assertSame(screen, front!!.requireView().context.unwrap())
        assertTrue(front!!.recyclerView.childCount > 0)
    }
}
