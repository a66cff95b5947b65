/*
 * Maps the hour of the time repository's current moment to one of three parts of the day.
 */
package com.alravik.android.news.feature.foryou.catchup

import com.alravik.android.news.core.time.TimeRepository
import javax.inject.Inject

/**
 * The part of the reader's day: morning from 5:00, afternoon from 12:00, evening from 17:00 until
 * 5:00.
 */
class GetTimeOfDayUseCase @Inject constructor(
    private val timeRepository: TimeRepository
) {
    /**
     * Hours run from 0 to 23, and any hour outside both ranges falls to evening: hour 4 gives
     * EVENING, hour 11 gives MORNING and hour 16 gives AFTERNOON.
     */
    operator fun invoke(): TimeOfDay = when (timeRepository.now().hour) {
        in 5..11 -> TimeOfDay.MORNING
        in 12..16 -> TimeOfDay.AFTERNOON
        else -> TimeOfDay.EVENING
    }

    enum class TimeOfDay { MORNING, AFTERNOON, EVENING }
}
