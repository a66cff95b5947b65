/*
 * Builds the catch-up view model by hand from its generated factories, with every time source
 * pinned to one fixed UTC clock, and checks its greeting, date string and time-of-day bucket. A
 * second test starts the stub content server and points the content API at it. It then saves two
 * frozen catch-up ids to preferences and expects the gallery use case to return one story headline
 * for each id. The gallery call runs on an IO coroutine while this thread turns the main looper
 * until the call completes.
 */
package com.alravik.android.news.feature.foryou.catchup

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.core.time.TimeRepository
import com.alravik.android.subscriptions.GupUserLegacyRemoteDataSource
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.content.utils.prefs.PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.news.feature.foryou.catchup.domain.useCases.GetCatchUpGallery_Factory
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase_Factory
import com.alravik.android.news.features.caught_up.domain.IsACatchUpEntertainmentDayUseCase_Factory
import com.alravik.android.news.features.caught_up.domain.SaveFrozenCatchUpIdsUseCase_Factory
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.android.utils.CalendarDateTimeUtilityKt
import com.alravik.stubs.server.ContentServer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Clock
import java.time.LocalDateTime
import java.nio.file.Paths
import java.time.ZoneOffset

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class CatchUpGreetingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The catch-up view model as the Hilt graph builds it, for a signed-out reader at [time]. */
    private fun catchUpAt(time: String): CatchUpViewModel {
        // The local date-time is read as UTC and the clock's zone is also UTC, so instant and wall
        // time agree: an input of 08:30 stays 08:30 for every use case.
        val clock = Clock.fixed(LocalDateTime.parse(time).toInstant(ZoneOffset.UTC), ZoneOffset.UTC)
        // The repository's scope uses the unconfined dispatcher, so coroutines it launches start
        // at once on the calling thread instead of waiting to be dispatched.
        val subscriptionRepository = SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(),
            SubscriptionManager, GupLocalDataSource(app), CoroutineScope(Dispatchers.Unconfined))
        // Each use case gets its own TimeRepository over the same fixed clock, so all three read
        // the same instant.
        return CatchUpViewModel_Factory.newInstance(
            GetTimeOfDayUseCase_Factory.newInstance(TimeRepository(clock)),
            GetUserGreetingUseCase_Factory.newInstance(app, GetTimeOfDayUseCase(TimeRepository(clock)), subscriptionRepository),
            GetDateStringUseCase_Factory.newInstance(TimeRepository(clock))
        )
    }

    @Test
    fun greetingFollowsTheTimeOfDay() {
        val morning = catchUpAt("2026-12-14T08:30:00")
        assertEquals("Good morning", morning.greeting)
        assertEquals("Monday, December 14", morning.date)

        // The test expects an 20:00 instant to fall in the evening bucket.
        assertEquals("Good evening", catchUpAt("2026-12-14T20:00:00").greeting)
        // An instant at 02:00 is still expected to be EVENING, so the evening bucket covers the
        // early hours after midnight.
        assertEquals(GetTimeOfDayUseCase.TimeOfDay.EVENING, catchUpAt("2026-12-15T02:00:00").timeOfDay)
    }

    @Test
    fun galleryIsTheDaysFrozenStoriesFromTheContentApi() {
        // Port 0 is passed, so the base URL has to be read back from server.url() rather than
        // assumed.
        val server = ContentServer.start(0, Paths.get("stubs/server/data"))
        try {
            // The content API service is set up globally, so this has to happen before the gallery
            // use case issues any request.
            initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
            val preferences = PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory
                .provideStringListPreferenceLocalSource(app, Dispatchers.Unconfined)
            // runBlocking makes the save finish before anything reads the frozen ids from the same
            // preference source.
            runBlocking { SaveFrozenCatchUpIdsUseCase_Factory.newInstance(preferences)(listOf("109001", "100002"), emptyList()) }
            val notEntertainmentDay = IsACatchUpEntertainmentDayUseCase_Factory.newInstance(ApplicationConfigurationImpl(), CalendarDateTimeUtilityKt)
            // The environment reports production with the news.example hostname, and the
            // repository is built over it.
            val environment = object : IApiEnvironment {
                override val isProduction = true
                override val hostname = "news.example"
            }
            val gallery = GetCatchUpGallery_Factory.newInstance(
                CatchUpRepository(environment, GetFrozenCatchUpIdsUseCase_Factory.newInstance(preferences, notEntertainmentDay)))
            // gallery() runs on an IO coroutine rather than in runBlocking on this thread, because
            // this thread has to keep turning the main looper while it waits.
            val stories = CoroutineScope(Dispatchers.IO).async { gallery() }
            // The looper is turned until the deferred completes; getCompleted throws if called
            // before then.
            turnMainLooperUntil { stories.isCompleted }
            // Two headlines are expected, one for each saved id, compared as an ordered list.
            assertEquals(listOf("Festival opens with a sold-out premiere", "Council passes the new transit budget"),
                stories.getCompleted().map { it.headline })
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running for later tests.
            server.stop()
        }
    }
}
