/*
 * Checks what PaywallBlockerModal shows a signed-out reader of a metered story as the count of
 * viewed premium stories changes, and which callbacks its buttons raise. Each test starts the
 * content server and the subscription layer, and disables subscriptions before stopping the server
 * afterwards. blocker builds a fresh modal each time, so the count saved to PreferencesManager
 * before the call decides which state the modal binds. taps records each callback as one string,
 * so a whole sequence of clicks compares in one assertion.
 */
package com.alravik.android.news.features.base.view

import com.alravik.android.news.EuclidApp
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.startSubscriptions
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.base.view.paywall.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class PaywallBlockerModalTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer
    /**
     * Filled by interactions, in click order.
     */
    private val taps = mutableListOf<String>()

    /**
     * Each callback writes its name followed by its arguments in the order they are declared.
     */
    private val interactions = object : PaywallView.InteractionHandler {
        override fun onSubscribeClicked(entryPoint: String, isUpsell: Boolean, action: String, label: String, placement: String) {
            taps += "subscribe $entryPoint $isUpsell $action $label $placement"
        }
        override fun onSignInClicked(entryPoint: String, placement: String) { taps += "signin $entryPoint $placement" }
        override fun onRegisterClicked(entryPoint: String, placement: String) { taps += "register $entryPoint $placement" }
    }

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.startSubscriptions(server)
    }

    @After
    fun stop() {
        SubscriptionManager.disable()
        server.stop()
    }

    /** A blocker for a metered story that asks a reader to register, as the article screen binds it. */
    private fun blocker(): PaywallBlockerModal {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return PaywallBlockerModal(activity).apply {
            setData(PaywallBlockerModal.ViewModel.Mapper.map(ApplicationConfiguration.getAppConfig(app).fireFlyConfig,
                false, true, true, activity))
            setInteractionHandler(interactions)
        }
    }

    /**
     * Checks only for VISIBLE, so both GONE and INVISIBLE count as not shown.
     */
    private fun PaywallBlockerModal.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun PaywallBlockerModal.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun signedOutReaderPastTheMeterIsAskedToSubscribeOrWatchAnAd() {
        // The reader is signed out from the start, and nothing here signs in.
        assertFalse(SubscriptionManager.isLoggedIn(app))
        // Two viewed stories use up the meter. That moves the modal from asking to register to
        // asking to subscribe, as the next test shows by contrast.
        PreferencesManager.addViewedPremiumContentId(app, "story-1")
        PreferencesManager.addViewedPremiumContentId(app, "story-2")

        val modal = blocker()

        assertEquals("You have read your free stories", modal.text(R.id.paywall_title))
        assertEquals("Already a subscriber? Sign in", modal.text(R.id.paywall_sign_in))
        // Once the meter is used up, registration is hidden, while the ad offer and its not-ready
        // text both show.
        assertFalse(modal.shown(R.id.paywall_register))
        assertEquals(listOf(true, true), listOf(modal.shown(R.id.not_ready_text), modal.shown(R.id.paywall_view_ad)))
        modal.findViewById<View>(R.id.paywall_subscribe).performClick()
        modal.findViewById<View>(R.id.paywall_sign_in).performClick()
        // Subscribe raises entry point articlesnippet, not an upsell, followed by action, label
        // and placement. Sign in raises the same entry point and placement.
        assertEquals(listOf("subscribe articlesnippet false subscribe_prompt roadblock articleRoadblockMetered",
            "signin articlesnippet articleRoadblockMetered"), taps)
    }

    @Test
    fun meterNotUsedUpOffersRegistrationAndAnAdThatFailsGoesBackToThePaywall() {
        // With no stories viewed, the modal offers registration and no ad.
        val registering = blocker()
        assertEquals("Register to keep reading", registering.text(R.id.paywall_title))
        assertEquals(listOf(true, false), listOf(registering.shown(R.id.paywall_register), registering.shown(R.id.paywall_view_ad)))

        PreferencesManager.addViewedPremiumContentId(app, "story-1")
        PreferencesManager.addViewedPremiumContentId(app, "story-2")
        val modal = blocker()
        modal.findViewById<View>(R.id.paywall_view_ad).performClick()
        // Tapping the ad hides the paywall and shows the player at once.
        assertEquals(listOf(false, true), listOf(modal.shown(R.id.paywall_view), modal.shown(R.id.player_view)))
        // The ad does not play through here, so the looper turns until the paywall is shown again.
        turnMainLooperUntil { modal.shown(R.id.paywall_view) }
        // Back on the paywall, the ad offer shows again and the player is hidden.
        assertEquals(listOf(true, false), listOf(modal.shown(R.id.paywall_view_ad), modal.shown(R.id.player_view)))
    }
}
