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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Clock
import java.time.LocalDateTime
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class CatchUpGreetingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The catch-up view model as the Hilt graph builds it, for a signed-out reader at [time]. */
    private fun catchUpAt(time: String): CatchUpViewModel {
        val clock = Clock.fixed(LocalDateTime.parse(time).toInstant(ZoneOffset.UTC), ZoneOffset.UTC)
        val subscriptionRepository = SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(),
            SubscriptionManager, GupLocalDataSource(app), CoroutineScope(Dispatchers.Unconfined))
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

        assertEquals("Good evening", catchUpAt("2026-12-14T20:00:00").greeting)
        assertEquals(GetTimeOfDayUseCase.TimeOfDay.EVENING, catchUpAt("2026-12-15T02:00:00").timeOfDay)
    }
}
