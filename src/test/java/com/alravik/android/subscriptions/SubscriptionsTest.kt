/*
 * Tests SubscriptionManager and GupBucketUtil against a ContentServer serving stubs/server/data.
 * Before each test, startSubscriptions wires the app to that server, and the reader starts signed
 * out. After each test, the manager is disabled and the server is stopped. Each test starts work,
 * then waits with turnMainLooperUntil until the expected request has been logged and httpIdle
 * reports the client drained. Only then does it check the manager's state or the request lines the
 * server recorded. A logged request alone does not mean its response has been handled, so both
 * conditions are needed.
 */
package com.alravik.android.subscriptions

import com.alravik.android.news.EuclidApp
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.Parser
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.news.utils.GupBucketUtil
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
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {
    /**
     * The context is cast to EuclidApp, so the test application must be EuclidApp for
     * startSubscriptions to work on it.
     */
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        // Port 0 lets the server take any free port, so tests use server.url() rather than a fixed
        // address. The data path is relative to the working directory.
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.startSubscriptions(server)
    }

    @After
    fun stop() {
        // SubscriptionManager is reached through static calls, so whatever it holds lives beyond
        // one test. It is disabled before the server it talks to stops.
        SubscriptionManager.disable()
        server.stop()
    }

    /** The requests of the server that went to GUP's user bucket. */
    private fun bucketRequests(method: String) =
        server.requests().filter { it.startsWith("$method /files/gup_t2/user/bucket/") }

    /**
     * Signs a reader in the way the sign-in does: the login page opens, GUP hands the session back
     * to the app, and the user GUP then answers is saved. This reader holds no licence.
     */
    private fun signIn() {
        SubscriptionManager.launchLogin(app)
        // The custom tab path carries the long-lived key lls-1, which the bucket test later finds
        // in its POST, and the session key sk-1. The call must report the path as handled.
        assertTrue(SubscriptionManager.handleCustomTabsPath("${app.packageName}://gup/login-authenticated/?lls-key=lls-1&session-key=sk-1"))
        val user = """{"guid":"guid-1","anonymousId":"anon-1","email":"reader@example.com","licenseType":"none"}"""
        // The user is saved both parsed and as its raw JSON. Its licenseType of none is why a
        // signed-in reader still has no access.
        SubscriptionManager.getInstance()!!.saveUserData(Parser.objectMapper.readValue(user, GupUser::class.java), user)
    }

    @Test
    fun readerWhomGupDoesNotKnowHasNoAccessAndIsNotSignedIn() {
        SubscriptionManager.coldStart()
        // The user request alone is not enough to check state, because its answer must also have
        // been handled, so the wait also requires an idle HTTP client.
        turnMainLooperUntil { server.requests().any { it.startsWith("GET /files/gup_t2/user/?uaid=NEWS") } && httpIdle() }

        assertFalse(SubscriptionManager.isLoggedIn(app))
        assertNull(SubscriptionManager.getGupUser(app))
        assertFalse(SubscriptionManager.hasAccess(app))
        assertFalse(SubscriptionManager.hasKnownAccess(app))
        assertFalse(SubscriptionManager.hasGupAccess(app))
        assertFalse(SubscriptionManager.isFailOpen())
        assertFalse(SubscriptionManager.hasFeatureAccess(app, "ad_free"))
        assertFalse(SubscriptionManager.hasFeatureAccess(app, "puzzle"))
        assertEquals(LicenseType.NONE.value, SubscriptionManager.getLicenseType(app))
        assertEquals(false, SubscriptionManager.hasAccessLiveData.value)
        assertEquals(false, SubscriptionManager.loggedInLiveData.value)
        var native: Boolean? = null
        // The result is asserted right after the call, so the listener must run before
        // hasNativeSubscriptionAccess returns. With a null purchase it must report false.
        SubscriptionManager.hasNativeSubscriptionAccess(app, null, object : SubscriptionManager.PurchaseValidationListener {
            override fun onPurchaseValid(isValid: Boolean) { native = isValid }
        })
        assertEquals(false, native)
    }

    @Test
    fun followingATopicAndSavingAnArticleWhileSignedInUpdateTheReadersBucket() {
        signIn()
        assertTrue(SubscriptionManager.isLoggedIn(app))
        assertFalse(SubscriptionManager.hasAccess(app))

        GupBucketUtil.followTopic(app, FollowedTopic("topic-sports", "Sports", 2))
        turnMainLooperUntil { bucketRequests("POST").size == 1 && httpIdle() }
        val follow = bucketRequests("POST").single()
        // The POST must carry the bucket uaid and the guid and lls-key set by signIn.
        assertTrue(follow, follow.contains("uaid=NEWS-BUCKETS") && follow.contains("guid=guid-1") && follow.contains("lls-key=lls-1"))
        // topic-weather is not followed here, so it comes from the bucket the server returns. This
        // shows the app reads the bucket and adds to it rather than replacing it.
        assertTrue(follow, follow.contains("\"id\":\"topic-weather\"") && follow.contains("\"id\":\"topic-sports\""))

        GupBucketUtil.addBookmark(app, "100002")
        turnMainLooperUntil { bucketRequests("POST").size == 2 && httpIdle() }
        val save = bucketRequests("POST").last()
        // Bookmark 100001 already exists in the server's bucket, and 100002 is appended after it,
        // in order.
        assertTrue(save, save.contains("\"bookmarkPrefs\":{\"news\":[\"100001\",\"100002\"]}"))
        // There are two GETs for two POSTs: each update reads the bucket before writing it.
        assertEquals(2, bucketRequests("GET").size)
    }

    @Test
    fun signedOutReaderFollowingAndSavingSendsNothing() {
        assertFalse(SubscriptionManager.isLoggedIn(app))
        // Nothing signs in here, so the count taken before and after idling must match. Even one
        // bucket GET or POST would fail the test.
        val before = server.requestCount()
        GupBucketUtil.followTopic(app, FollowedTopic("topic-sports", "Sports", 2))
        GupBucketUtil.addBookmark(app, "100002")
        turnMainLooperUntil(::httpIdle)
        assertEquals(before, server.requestCount())
    }
}
