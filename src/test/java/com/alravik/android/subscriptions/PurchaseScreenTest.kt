/*
 * Opens the subscription purchase screen from the paywall and ad-free entry points. It checks
 * which product buttons show and that buying with no store available grants nothing. Setup starts
 * the subscription manager against the test's server and adds a tracker that records every failed
 * purchase in failedPurchases. Teardown disables the manager before stopping the server. openFrom
 * goes through showPreview from a plain activity and builds the screen from the intent that
 * started, so the screen gets the same extras the app passes.
 */
package com.alravik.android.subscriptions

import com.alravik.android.news.EuclidApp
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class PurchaseScreenTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    /** The purchase failures the subscription manager reports: the feature, or "content". */
    private val failedPurchases = mutableListOf<String>()

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.startSubscriptions(server)
        // The content overload records "content" and the feature overload records the feature's
        // name, so the tests can tell the two apart.
        SubscriptionManager.addTracker(object : SubscriptionTracker() {
            override fun onSubscribeFailed(context: Context) { failedPurchases.add("content") }
            override fun onSubscribeFailed(featureName: String, context: Context) { failedPurchases.add(featureName) }
        })
    }

    @After
    fun stop() {
        SubscriptionManager.disable()
        server.stop()
    }

    /** Opens the purchase screen from another screen of the app, as the app opens it. */
    private fun openFrom(entryPoint: String): ActivitySubscriptionSelection {
        // A bare Activity whose only job is to start the screen, so its next started intent can be
        // read.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivitySubscriptionSelection.showPreview(from, entryPoint = entryPoint)
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(ActivitySubscriptionSelection::class.java, intent).setup().get()
    }

    /** The screen's product buttons, in order. */
    private fun productButtons(screen: Activity): List<Button> {
        val found = mutableListOf<Button>()
        // Depth-first with the parent before its children, so buttons come in layout order. Hidden
        // buttons are collected too, which is why the tests assert visibility.
        fun collect(v: View) {
            if (v is Button) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(screen.window.decorView)
        return found
    }

    private fun shows(screen: Activity, text: Int): Boolean {
        val found = ArrayList<View>()
        // Matches the string resource's text; a view that has the text but isn't shown does not
        // count.
        screen.window.decorView.findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT)
        return found.any { it.isShown }
    }

    @Test
    fun screenOffersTheConfiguredProductsAndAPurchaseWithNoStoreGrantsNothing() {
        val screen = openFrom("paywall")
        // The configuration names three content products; the screen offers the first two, at no
        // store price since Play Billing is unavailable here.
        val offers = productButtons(screen)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), offers.map { it.visibility })
        // Both buttons carry the generic subscription label and no price.
        assertEquals(List(2) { app.getString(R.string.subscription_button) }, offers.map { it.text.toString() })
        assertTrue(shows(screen, R.string.subscription_selection_bullet_secondary))
        assertTrue(shows(screen, R.string.subscription_selection_sign_in))

        // Each click tries a purchase. With no store every attempt fails, and the tracker adds one
        // entry per click.
        offers.forEach { it.performClick() }
        turnMainLooperUntil(::httpIdle)

        assertEquals(listOf("content", "content"), failedPurchases)
        assertFalse(screen.isFinishing)
        // No kind of access is granted, whether content, subscription, native subscription or the
        // store's own record.
        assertFalse(SubscriptionManager.hasAccess(app))
        assertFalse(SubscriptionManager.hasSubscriptionAccess(app))
        assertFalse(SubscriptionManager.hasNativeSubscriptionAccess(app))
        assertFalse(SubscriptionStore.hasSubscriptionAccess(app))
        listOf("news_premium_monthly", "news_premium_annual", "news_premium_plus_monthly").forEach {
            assertFalse(it, SubscriptionManager.hasPurchase(it))
        }
        // With no purchase, nothing provides plain content (null feature).
        assertNull(SubscriptionManager.determinePurchaseProviding(null))
        // The license type stays NONE.
        assertEquals(LicenseType.NONE.value, SubscriptionManager.getLicenseType(app))
    }

    @Test
    fun adFreeEntryOffersTheConfiguredAdFreeProductAndItsFailedPurchaseGrantsNoAdFree() {
        val screen = openFrom("adfree")
        // One ad-free product is configured, so only the first button shows.
        val offers = productButtons(screen)
        // The second button is still in the tree but set to GONE.
        assertEquals(listOf(View.VISIBLE, View.GONE), offers.map { it.visibility })

        // Only the visible button is clicked, so exactly one failure is expected.
        offers[0].performClick()
        turnMainLooperUntil(::httpIdle)

        // The purchase tried was the ad-free feature's, and it failed.
        assertEquals(listOf("ad_free"), failedPurchases)
        // Neither the feature check nor the known-feature check grants ad-free, and no product is
        // found that provides it.
        assertFalse(SubscriptionManager.hasFeatureAccess(app, "ad_free"))
        assertFalse(SubscriptionManager.hasKnownFeatureAccess(app, "ad_free"))
        assertFalse(SubscriptionManager.hasPurchase("news_ad_free_monthly"))
        assertNull(SubscriptionManager.determinePurchaseProviding("ad_free"))
    }
}
