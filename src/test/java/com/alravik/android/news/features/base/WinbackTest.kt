/*
 * Checks how WinbackUtils answers as the saved subscription status of a reader changes. Each test
 * starts a content server on the shared data folder and the subscription layer first. Afterwards
 * it disables the subscription manager, then stops the server. The status helper writes straight
 * into the manager's subscription store, and WinbackUtils reads that value on its next call. The
 * single test walks several statuses in turn, so each group of assertions sees only the status
 * saved just before it.
 */
package com.alravik.android.news.features.base

import com.alravik.android.news.EuclidApp
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.gup.impl.SubscriptionStatus
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.WinbackUtils
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.startSubscriptions
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.base.winback.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class WinbackTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        // The data folder is read in place, since nothing here writes to it.
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.startSubscriptions(server)
    }

    @After
    fun stop() {
        // The manager is a singleton reached through getInstance, so it is disabled here to keep
        // its state out of the next test.
        SubscriptionManager.disable()
        server.stop()
    }

    /**
     * Saves the given status, or none for null, with null as the second argument. Every assertion
     * below reads the result back through WinbackUtils.
     */
    private fun status(status: SubscriptionStatus?) =
        SubscriptionManager.getInstance()!!.subscriptionStore.saveSubscriptionStatus(status, null)

    @Test
    fun winbackPromptFollowsTheSubscriptionStatusOfAReaderWithoutAccess() {
        // With no status saved there is no prompt and no view model at all.
        status(null)
        assertFalse(WinbackUtils.shouldShowWinbackPrompt(app))
        assertNull(WinbackUtils.getWinbackViewModel(app))

        status(SubscriptionStatus.IN_GRACE_PERIOD)
        assertTrue(WinbackUtils.shouldShowWinbackPrompt(app))
        assertEquals(app.getString(R.string.winback_grace_period_header), WinbackUtils.getWinbackViewModel(app)!!.header)

        // A cancelled subscription asks to resubscribe but leaves the entry point as it was given.
        status(SubscriptionStatus.CANCELLED)
        assertTrue(WinbackUtils.getWinbackViewModel(app)!!.resubscribe)
        assertEquals("toolbar", WinbackUtils.winbackAdjustedEntryPoint(app, "toolbar"))

        // An expired one asks for a new subscription and turns the toolbar entry point into
        // winback.
        status(SubscriptionStatus.EXPIRED)
        assertTrue(WinbackUtils.shouldShowWinbackPrompt(app))
        assertTrue(WinbackUtils.getWinbackViewModel(app)!!.newSubscription)
        assertEquals("winback", WinbackUtils.winbackAdjustedEntryPoint(app, "toolbar"))

        // ON_HOLD gets the same header as an expired subscription.
        status(SubscriptionStatus.ON_HOLD)
        assertEquals(app.getString(R.string.winback_expired_header), WinbackUtils.getWinbackViewModel(app)!!.header)
    }
}
