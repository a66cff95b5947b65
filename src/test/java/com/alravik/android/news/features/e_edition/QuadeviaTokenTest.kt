/*
 * Checks GetQuadeviaTokenUseCase, built by hand over a SubscriptionRepository, the preferences and
 * the app configuration. The native eEdition URL points at a local ContentServer. The token
 * depends on the lls-key stored in the GUP preferences and on the shared access flag in
 * SubscriptionStore. The test walks through one reader, a second reader, an unknown key and lost
 * access in turn. It counts server requests to show that a repeated call for the same reader makes
 * no new request.
 */
package com.alravik.android.news.features.e_edition

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.configuration.impl.EEditionConfig
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.subscriptions.GupUserLegacyRemoteDataSource
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.subscriptions.SubscriptionStore
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource
import com.alravik.stubs.server.ContentServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class QuadeviaTokenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: ContentServer
    /**
     * One repository is shared by the use case and by the final eEditionTokenCombo check, so both
     * see the same cached token.
     */
    private val subscriptions by lazy {
        SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(), SubscriptionManager,
            GupLocalDataSource(app), CoroutineScope(SupervisorJob()))
    }
    private val getToken by lazy {
        val preferences = PreferencesRepository(PreferencesSynchKeeper(app.getSharedPreferences("app", Context.MODE_PRIVATE),
            app.getSharedPreferences("flutter", Context.MODE_PRIVATE)))
        GetQuadeviaTokenUseCase(GetNativeEEditionUrlUseCase(AppConfigRepository(app), subscriptions, preferences), subscriptions)
    }

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        ApplicationConfiguration.getAppConfig(app)
        // Points the native eEdition URL at the local server, so the requests counted below reach
        // it.
        EEditionConfig.nativeUrl = server.url() + "/eedition/native"
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Signing in here only writes the lls-key into the GUP preferences, and commit writes it
     * synchronously so the next token call sees it.
     */
    private fun signIn(llsKey: String) =
        app.getSharedPreferences(GupLocalDataSource.GUP_PREF, Context.MODE_PRIVATE).edit().putString("lls-key", llsKey).commit()

    @Test
    fun tokenComesFromTheSignInRedirectForSignedInReadersAndIsKeptForTheSameReaderOnly() = runBlocking {
        SubscriptionStore.hasAccessLiveData.value = true
        signIn("reader-one")
        val token = getToken()
        // The token must have the shape the server's redirect gives: sixteen lower-case hex
        // characters followed by a fixed suffix.
        assertTrue(token, token.matches(Regex("[0-9a-f]{16}_4407_20250314")))
        // A second call for the same reader must return the same token without a single new
        // request.
        val requests = server.requestCount()
        assertEquals(token, getToken())
        assertEquals(requests, server.requestCount())

        // A different key must not be handed the first reader's token.
        signIn("reader-two")
        assertNotEquals(token, getToken())

        // A key the server does not recognise yields an empty token.
        signIn("not-a-reader")
        assertEquals("", getToken())

        // Once access is gone the token is empty, and the repository's cached token combo is
        // cleared.
        SubscriptionStore.hasAccessLiveData.value = false
        assertEquals("", getToken())
        assertNull(subscriptions.eEditionTokenCombo.value)
    }
}
