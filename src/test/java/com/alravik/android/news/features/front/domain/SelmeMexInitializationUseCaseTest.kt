package com.alravik.android.news.features.front.domain

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.ads.SelmeMexManager
import com.selmemex.ats.LRAtsManagerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelmeMexInitializationUseCaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val useCase = SelmeMexInitializationUseCase(context, SelmeMexManager(), Dispatchers.Unconfined)

    @Test
    fun atsStartsForASignedInReaderWhoConsentsAndStopsWhenConsentOrSignInGoes() = runBlocking {
        useCase(true, "reader@example.com")
        assertEquals(listOf("reader@example.com"), LRAtsManagerHelper.databaseManager.getIdentifiers().map { it.userId })

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABUSPrivacy_String", "1YYN").commit()
        useCase(true, "reader@example.com")
        assertEquals(false, LRAtsManagerHelper.isStarted)

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABUSPrivacy_String", "1YNN").commit()
        useCase(false, "reader@example.com")
        assertEquals(false, LRAtsManagerHelper.isStarted)
        useCase(true, " ")
        assertEquals(false, LRAtsManagerHelper.isStarted)
    }
}
