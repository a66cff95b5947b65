/*
 * Maps a Calendar's day of week to an English day name.
 */
package com.alravik.android.utils

import java.util.Calendar

object CalendarDateTimeUtilityKt {
    /**
     * Retrieves the day of week as a string
     */
    fun getDayOfWeek(calendar: Calendar = Calendar.getInstance()): String {

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes days; an
        // out-of-range value yields null, which becomes "".
        val day = days.getOrNull(calendar.get(Calendar.DAY_OF_WEEK) - 1)

        return day ?: ""
    }

    val days = listOf(
        "Sunday",
        "Monday",
        "Tuesday",
        "Wednesday",
        "Thursday",
        "Friday",
        "Saturday"
    )
}
