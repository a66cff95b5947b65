/*
 * Reports whether the given calendar's weekday is one of the configured catch-up entertainment
 * days. It returns false when no such config is present.
 */
package com.alravik.android.news.features.caught_up.domain

import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.entities.CatchUpEntertainmentConfig
import com.alravik.android.utils.CalendarDateTimeUtilityKt

import java.util.Calendar

import javax.inject.Inject

class IsACatchUpEntertainmentDayUseCase @Inject constructor(
    private val applicationConfiguration: IApplicationConfiguration,
    private val calendarDateTimeUtilityKt: CalendarDateTimeUtilityKt
) {
    operator fun invoke(calendar: Calendar = Calendar.getInstance()): Boolean {
        val catchUpEntertainment: CatchUpEntertainmentConfig =
            applicationConfiguration.catchUpEntertainment ?: return false
        // The day name is lowercased before the lookup, so only lowercase entries in availableDays
        // can match.
        val currentDayOfTheWeek = calendarDateTimeUtilityKt.getDayOfWeek(calendar).lowercase()
        return catchUpEntertainment.availableDays.contains(currentDayOfTheWeek)
    }
}
