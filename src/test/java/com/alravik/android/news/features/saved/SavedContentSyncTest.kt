/*
 * Checks that saved articles reach the signed-in reader's bucket on the content server. Before
 * each test the server starts, subscriptions are pointed at it and SavedContent is started, so
 * puts and removes run against that setup. A save made while signed out sends no bucket POST.
 * After login through the custom-tabs callback and saveUserData, each put and remove sends one
 * POST carrying the whole saved list. Teardown disables the subscription manager before stopping
 * the server.
 */
package com.alravik.android.news.features.saved

import com.alravik.android.news.EuclidApp
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.Parser
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.httpIdle
import com.alravik.android.subscriptions.startSubscriptions
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class SavedContentSyncTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.startSubscriptions(server)
        SavedContent.onAppStartUp(app)
    }

    @After
    fun stop() {
        SubscriptionManager.disable()
        server.stop()
    }

    /**
     * Keeps only bucket uploads from the server's request log, so the sizes asserted below count
     * syncs and nothing else.
     */
    private fun bucketPosts() = server.requests().filter { it.startsWith("POST /files/gup_t2/user/bucket/") }

    @Test
    fun signedInReadersSavesAndRemovalsReachTheirBucket() {
        SavedContent.put("100003")
        turnMainLooperUntil(::httpIdle)
        // While signed out the save stays local and no upload is sent.
        assertEquals(0, bucketPosts().size)

        SubscriptionManager.launchLogin(app)
        assertTrue(SubscriptionManager.handleCustomTabsPath("${app.packageName}://gup/login-authenticated/?lls-key=lls-1&session-key=sk-1"))
        val user = """{"guid":"guid-1","anonymousId":"anon-1","licenseType":"none"}"""
        SubscriptionManager.getInstance()!!.saveUserData(Parser.objectMapper.readValue(user, GupUser::class.java), user)

        SavedContent.put("100002")
        // Waits for exactly one upload and an idle HTTP queue, so the body read next is the
        // finished first sync.
        turnMainLooperUntil { bucketPosts().size == 1 && httpIdle() }
        // The body holds the whole list and not just the new id: 100001 already there, then
        // 100002. The message argument prints the body if the check fails.
        assertTrue(bucketPosts().last(), bucketPosts().last().contains("\"bookmarkPrefs\":{\"news\":[\"100001\",\"100002\"]}"))
        SavedContent.remove("100002")
        turnMainLooperUntil { bucketPosts().size == 2 && httpIdle() }
        // After the removal the second upload carries the list without 100002.
        assertTrue(bucketPosts().last(), bucketPosts().last().contains("\"bookmarkPrefs\":{\"news\":[\"100001\"]}"))
    }
}
