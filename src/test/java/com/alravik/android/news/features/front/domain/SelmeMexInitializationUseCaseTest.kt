/*
 * Tests SelmeMexInitializationUseCase, which starts or stops the ATS helper from a consent flag,
 * an email and the stored privacy string. The first test calls the use case directly on
 * Dispatchers.Unconfined, so its work starts on the calling thread straight away. The second
 * starts subscriptions against a local ContentServer and builds the main screen. It then saves and
 * logs out a GUP user, turning the main looper until ATS follows sign-in and sign-out.
 */
package com.alravik.android.news.features.front.domain

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.ads.SelmeMexManager
import com.alravik.android.content.Parser
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.startSubscriptions
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import com.selmemex.ats.LRAtsManagerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class SelmeMexInitializationUseCaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val useCase = SelmeMexInitializationUseCase(context, SelmeMexManager(), Dispatchers.Unconfined)

    @Test
    fun atsStartsForASignedInReaderWhoConsentsAndStopsWhenConsentOrSignInGoes() = runBlocking {
        // A consenting call with an email registers that email as the only identifier.
        useCase(true, "reader@example.com")
        assertEquals(listOf("reader@example.com"), LRAtsManagerHelper.databaseManager.getIdentifiers().map { it.userId })

        // With this privacy string stored, a consenting call with the same email leaves ATS
        // stopped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABUSPrivacy_String", "1YYN").commit()
        useCase(true, "reader@example.com")
        assertEquals(false, LRAtsManagerHelper.isStarted)

        // With the other string stored, withheld consent still leaves ATS stopped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABUSPrivacy_String", "1YNN").commit()
        useCase(false, "reader@example.com")
        assertEquals(false, LRAtsManagerHelper.isStarted)
        // A blank email counts as no email and leaves ATS stopped.
        useCase(true, " ")
        assertEquals(false, LRAtsManagerHelper.isStarted)
    }

    @Test
    fun theMainScreenStartsAtsWhenAReaderWithAnEmailSignsInAndResetsItWhenTheySignOut() {
        val server = ContentServer.start(0, Paths.get("stubs/server/data"))
        try {
            (context as Application).startSubscriptions(server)
            Robolectric.buildActivity(ActivityNavigation::class.java).setup()
            // The sign-in's answer: GUP's user is saved, then the signed-in state follows it.
            val user = """{"guid":"guid-1","anonymousId":"anon-1","email":"reader@example.com","licenseType":"none"}"""
            SubscriptionManager.getInstance()!!.saveUserData(Parser.objectMapper.readValue(user, GupUser::class.java), user)
            // ATS starts in reaction to the saved user, not to a direct call, so the looper is
            // turned until it has started.
            turnMainLooperUntil { LRAtsManagerHelper.isStarted }
            assertEquals(listOf("reader@example.com"), LRAtsManagerHelper.databaseManager.getIdentifiers().map { it.userId })
            // Logging out alone must stop ATS again.
            SubscriptionManager.logout()
            turnMainLooperUntil { !LRAtsManagerHelper.isStarted }
            assertEquals(false, LRAtsManagerHelper.isStarted)
        } finally {
            // disable runs even when an assertion fails, so the started subscriptions do not
            // outlast the test.
            SubscriptionManager.disable()
            server.stop()
        }
    }
}
